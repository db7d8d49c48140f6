/*
 * Static helpers for text: blank checks, parsing amounts with a zero fallback, and two-decimal
 * formatting through BigDecimal.
 */
package com.gartelio.merchant.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Amounts as the server sends them (decimal text) and as the screens show them (two decimals); text checks.
 */
public class MoneyUtil {

    public static boolean isEmpty(String s) {
        // Whitespace-only text counts as empty, so " " is empty too.
        return s == null || s.trim().length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    public static int parseRadix(String s, int radix) {
        // Throws NumberFormatException on bad text; unlike parseAmount it has no fallback.
        return Integer.parseInt(s, radix);
    }

    /** 0 for empty text or text that is no number. */
    public static double parseAmount(String s) {
        if (isEmpty(s)) {
            return 0;
        }
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Two decimals, rounded half up: 12.345 gives "12.35". */
    public static String formatAmount(double amount) {
        // valueOf goes through the double's shortest decimal text, so 12.345 rounds as written
        // rather than by its binary value.
        return BigDecimal.valueOf(amount).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
