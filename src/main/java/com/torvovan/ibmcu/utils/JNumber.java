/*
 * Formats a double with exactly two decimals and at least one integer digit, so 3.456 becomes 3.46
 * and 0.5 becomes 0.50.
 */
package com.torvovan.ibmcu.utils;

import java.text.DecimalFormat;

public class JNumber {
    /**
     * 保留两位小数
     * @param number
     * @return
     */
    public static String get2(double number){
        DecimalFormat df = new DecimalFormat("######0.00");
        return df.format(number);
    }
}
