package com.weltaria.common.utils;

/**
 * Number conversion for config values: a value that is missing or not a number gives the default.
 */
public class ConfigParser {

    public static int toInt(Object value, int def) {
        if (value == null) {
            return def;
        }
        try {
            // Takes any object by its String form, trimmed: " 42 " gives 42, while "4.2" gives
            // def.
            return Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static int toInt(double value) {
        // Truncates toward zero (2.9 gives 2, -2.9 gives -2). Out-of-range values clamp to the int
        // bounds.
        return (int) value;
    }

    /** A config id as a long, 0 when it is not a number. */
    public static long toLong(String value) {
        try {
            // A null value throws inside the try and so also gives 0.
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static long toLong(double value) {
        return (long) value;
    }
}
