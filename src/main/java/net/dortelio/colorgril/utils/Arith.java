/*
 * Multiplies and rounds doubles through BigDecimal values built from each number's decimal string,
 * which avoids binary-fraction drift in the result.
 */
package net.dortelio.colorgril.utils;

import java.math.BigDecimal;

/**
 * 精确的浮点运算
 */
public class Arith {

    /**
     * 乘法
     */
    public static double mul(double v1, double v2) {
        return new BigDecimal(Double.toString(v1)).multiply(new BigDecimal(Double.toString(v2))).doubleValue();
    }

    /**
     * 四舍五入，保留scale位小数
     */
    public static double round(double v, int scale) {
        // round(2.345, 2) works on the text "2.345", and HALF_UP gives 2.35. The binary double
        // itself lies slightly below 2.345.
        return new BigDecimal(Double.toString(v)).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
