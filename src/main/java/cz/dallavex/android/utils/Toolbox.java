/*
 * Reports whether any varargs argument is null, stopping at the first one found.
 */
package cz.dallavex.android.utils;

public class Toolbox {
    public static boolean isAnyNull(Object... values) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == null) {
                return true;
            }
        }
        return false;
    }
}
