/*
 * Offers one static, null-tolerant blank check that trims before measuring length.
 */
package com.torvovan.ibmcu.utils;

/**
 * String checks.
 */
public class JStringUtils {

    /**
     * True for null, "" and text made only of whitespace.
     */
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }
}
