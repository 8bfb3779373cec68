/*
 * A single static check for blank payment values.
 */
package com.veltenor.pay.utils;

/**
 * 支付工具
 */
public class PayUtils {

    /** null, "" and "null" count as empty. */
    public static boolean isEmpty(String value) {
        // Because of trim(), "  null " also counts as empty. The comparison is case-sensitive, so
        // "NULL" does not.
        return value == null || value.trim().length() == 0 || "null".equals(value.trim());
    }
}
