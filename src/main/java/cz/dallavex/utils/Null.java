/*
 * Null-substitution helpers: value returns the given fallback, empty returns "" and zero returns 0
 * or 0.0 for a null argument, otherwise the argument or, for empty, its String.valueOf text.
 */
package cz.dallavex.utils;

public class Null {

    public static String value(String value, String nullValue) {
        return value != null ? value : nullValue;
    }

    /**
     * Unlike the String overload, this and the Double version are instance methods and need a Null
     * object.
     */
    public Integer value(Integer value, Integer nullValue) {
        return value != null ? value : nullValue;
    }

    public Double value(Double value, Double nullValue) {
        return value != null ? value : nullValue;
    }

    public static String empty(String value) {
        return value != null ? value : "";
    }

    public static String empty(Integer value) {
        return value != null ? String.valueOf(value) : "";
    }

    public static String empty(Double value) {
        return value != null ? String.valueOf(value) : "";
    }

    public static Integer zero(Integer value) {
        return value != null ? value : 0;
    }

    public static Double zero(Double value) {
        return value != null ? value : 0.0;
    }

}
