package cz.dallavex.utils;

import cz.dallavex.bublinka.Base64;

import java.util.Random;

public class SmallShifter {

    private static final String ALFABET =
            // Abecedy.
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz"
            // Číslice.
            + "0123456789"
            // Symboly.
            + "@#$%^&*+-*/(){}[]~;:,!.?";

    // Pro shiftování se použije string tohoto počtu znaků (znak délky,
    // base 64 vstupu a doplnění náhodnými znaky).
    private static final int SHIFTED_LENGTH = 42;

    public static String shift(String input) {
        String result;

        if (input == null) {
            result = null;

        } else {
            // Uděláme z inputu base 64.
            String base64 = Base64.encode(input.getBytes());

            // Length marker is code 65 plus the inner Base64 length. For example, input "abc"
            // gives "YWJj", length 4, code 69.
            char sizeChar = (char) (65 + base64.length());

            StringBuilder sb = new StringBuilder();
            // Random padding fills the string to 42 chars; for the example that is 1 marker + 4
            // Base64 + 37 random. The padding makes each call's output differ.
            sb.append(sizeChar).append(base64).append(genString(SHIFTED_LENGTH - base64.length() - 1));

            String shifted = sb.toString();

            // Z toho uděláme base 64.
            result = Base64.encode(shifted.getBytes());
        }

        return result;
    }

    public static String unshift(String shifted) {
        String result = null;

        if (shifted != null) {
            String base64toDecode = null;

            // Shiftnutý string. Dekódujeme base 64 aby vznikl string s
            // délkou a přeshiftovaným jménem.
            String base64 = null;

            try {
                base64 = new String(Base64.decode(shifted));
            } catch (Base64.Base64Exception e) {
                // Nelze rozkódovat base 64.
            }

            // Rozparsujeme uvedený string.
            if ((base64 != null) && (base64.length() != 0)) {
                char sizeChar = base64.charAt(0);

                // Any decode failure or a length marker outside the string leaves the result null.
                int size = sizeChar - 65;

                // Keeps the substring end within the string. Padding after the length given by the
                // marker is ignored.
                if (size >= 0 && size <= base64.length() - 1) {
                    base64toDecode = base64.substring(1, 1 + size);

                    try {
                        result = new String(Base64.decode(base64toDecode));
                    } catch (Base64.Base64Exception e) {
                        // Nelze rozkódovat base 64.
                    }
                }
            }
        }

        return result;
    }

    private static String genString(int size) {
        Random gen = new Random();
        StringBuilder sb = new StringBuilder(size);

        for (int i = 0; i < size; i++) {
            int num = gen.nextInt(ALFABET.length());
            sb.append(ALFABET.charAt(num));
        }

        return sb.toString();
    }

}
