package com.mm.common.util;

/**
 * The one class behind the StringUtils names that the code imports from several packages:
 * StringBuilder factories and concat.
 */
public final class StringUtils {
    private StringUtils() {
    }

    public static StringBuilder startBuilder(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder newStringBuilder(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder builder(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder builderOf(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder createBuilder(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder builderOfChar(char start) {
        return new StringBuilder().append(start);
    }

    /** Appends each part to the builder and returns the whole text. */
    public static String concat(StringBuilder builder, Object... parts) {
        for (Object part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }
}
