/*
 * Null and zero-length strings count as empty; blank ones do not.
 */
package com.lc.ibps.base.core.util.string;

/**
 * Stand-in for the IBPS string utilities.
 */
public final class StringUtil {

    private StringUtil() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }
}
