/*
 * Builds and reads an authority token. encode packs the activation key, user and ticket into a
 * 32-character plain string and encodes its bytes with Bubble32. It then applies Vigenere with a
 * key derived from FIXED_KEY and four random characters, which are appended as the last four.
 * decode reverses these steps and returns the plain string, which getActivationKey, getUser and
 * getTicket then slice by position.
 */
package cz.dallavex.mydlinka.protocol;

import cz.dallavex.bublinka.Bubble32;
import cz.dallavex.bublinka.Bublinka;
import cz.dallavex.bublinka.BublinkaException;
import cz.dallavex.bublinka.Vigenere;

import java.util.Random;

public class ProtocolAuthority {

    /**
     * Added to user and ticket in encode and subtracted again in getUser and getTicket; for
     * example, user 1 is written as 0000000C and read back as 12 − 11 = 1.
     */
    private final static int AUTHORITY_OFFSET = 0x0B;

    private final static String FIXED_KEY = "SKQLA7NUZ3BHDR8E";

    /**
     * 8 characters of key, 8 hex digits of user and 16 hex digits of ticket.
     */
    private final static int AUTHORITY_STR_LEN =
          8 + 8 + 16;

    /**
     * Returns four characters taken from Bublinka.ALPHABET. They travel in clear at the end of the
     * token, so decode can rebuild the same Vigenere key.
     */
    protected static String getMagic() {
        byte[] bytes = new byte[4];
        Random random = new Random();
        random.nextBytes(bytes);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // widened to short so that -128 turns positive
            short nibble = bytes[i];
            if (nibble < 0) {
              nibble *= -1;
            }
            nibble %= Bublinka.ALPHABET.length;
            builder.append(Bublinka.ALPHABET[nibble]);
        }
        return builder.toString();
    }

    /**
     * Vraci autorizacni token
     * @param user Je identifikace uzivatele
     * @param ticket Je cislo jizdenky v ramci 'user'
     * @param activationKey Aktivacni klic.
     * @return Tokem je zpocitany
     * retezec, automaticky prava, jeho vystupni format je Bubliny32
     * @throws cz.dallavex.bublinka.BublinkaException
     */
    public static String encode(int user, int ticket, String activationKey)
          throws BublinkaException {
        // %8S upper-cases the key and left-pads it with spaces to 8 characters. A longer key is
        // not cut, so the plain string grows past 32 characters and the getters then return their
        // defaults.
        String authority = String.format("%8S%08X%016X",
                                         activationKey,
                                         user + AUTHORITY_OFFSET,
                                         ticket + AUTHORITY_OFFSET);
        String result = Bubble32.encode(authority.getBytes());
        String magic = getMagic();        
        String vigenereKey = Vigenere.encode(FIXED_KEY, magic);
        result = Vigenere.encode(result, vigenereKey);
        return result + magic;
    }

    public static String decode(String authority) throws BublinkaException {
        // Expects at least four characters; shorter input makes substring throw
        // StringIndexOutOfBoundsException.
        String magic = authority.substring(authority.length() - 4,
                                           authority.length());
        String auth = authority.substring(0, authority.length() - 4);
        String vigenereKey = Vigenere.encode(FIXED_KEY, magic);
        auth = Vigenere.decode(auth, vigenereKey);
        byte[] bytes = Bubble32.decode(auth);
        return new String(bytes);        
    }

    /**
     * Works on decode output. For null or any length other than 32 it returns an empty string, and
     * getUser and getTicket return 0.
     */
    public static String getActivationKey(String authority) {
        if ((authority != null) && (authority.length() == AUTHORITY_STR_LEN)) {
            return authority.substring(0, 8);
        } else {
            return "";
        }
    }

    public static int getUser(String authority) {
        if ((authority != null) && (authority.length() == AUTHORITY_STR_LEN)) {            
            return Integer.valueOf(authority.substring(8, 16), 16)
                  - AUTHORITY_OFFSET;
        } else {
            return 0;
        }
    }

    public static int getTicket(String authority) {
        if ((authority != null) && (authority.length() == AUTHORITY_STR_LEN)) {
            // Non-hex text, or a value outside the int range, makes Integer.valueOf throw
            // NumberFormatException.
            return Integer.valueOf(authority.substring(16, 32), 16)
                  - AUTHORITY_OFFSET;
        } else {
            return 0;
        }
    }

}
