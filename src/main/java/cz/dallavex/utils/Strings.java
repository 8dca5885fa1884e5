/*
 * Turns null into "" and removes matches of '#', one whitespace char, '#'. Longer text is cut to
 * length chars plus an ellipsis, e.g. "abcdef" with 3 gives "abc…".
 */
package cz.dallavex.utils;

public class Strings {

    public static String trimToLength(String text, int length) {
        String result;

        if (text == null) {
            result = "";

        } else {
            // Odstraní výskyty '#', bílý znak, '#'.
            result = text.replaceAll("#\\s#", "");

            // Omezení délky textu.
            if (result.length() > length) {
                result = result.substring(0, length);
                result = result + '\u2026';
            }
        }

        return result;
    }

}
