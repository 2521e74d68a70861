/*
 * Converts money between yuan and cents with BigDecimal, scaling by the shared factor of 100. The
 * yuan-to-cent methods take decimal text and return a primitive, and the cent-to-yuan methods take
 * a non-negative count and return a BigDecimal.
 */
package com.elrevan.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 金额util类
 */
public final class MoneyUtil {

    //一元等于100分
    private static final BigDecimal YUAN_CENT = new BigDecimal("100");

    private MoneyUtil() {
    }

    /**
     * 将元转换为分转换成long类型
     *
     * @param yuan 元
     */
    public static long convertYuan2Cent(String yuan) {
        long ret = 0;
        if (!TextUtils.isEmpty(yuan)) {
            // A null or empty string skips this and yields 0. Any other text must parse as a
            // decimal, or BigDecimal throws NumberFormatException.
            BigDecimal y = new BigDecimal(yuan.toString());
            BigDecimal c = y.multiply(YUAN_CENT);
            // longValue drops the fraction rather than rounding, so "12.345" gives 1234.5 and then
            // 1234.
            ret = c.longValue();
        }

        return ret;
    }

    /**
     * 将元转换为分转换成int类型
     *
     * @param yuan 元
     */
    public static int convertYuan2CentInt(String yuan) {
        int ret = 0;
        if (!TextUtils.isEmpty(yuan)) {
            BigDecimal y = new BigDecimal(yuan.toString());
            BigDecimal c = y.multiply(YUAN_CENT);
            // intValue keeps only the low 32 bits, so amounts above about 21.47 million yuan come
            // back changed.
            ret = c.intValue();
        }
        return ret;
    }

    /**
     * 将分转换为元
     *
     * @param cent 分
     */
    public static BigDecimal convertCent2Yuan(int cent) {
        if (cent < 0) {
            throw new IllegalArgumentException("cent value must be greater than 0");
        }
        BigDecimal c = new BigDecimal(cent);
        // Dividing by 100 always gives a finite decimal, so this exact divide cannot throw; for
        // example, 1234 gives 12.34.
        BigDecimal y = c.divide(YUAN_CENT);
        return y;
    }

    /**
     * 将分转换为元
     *
     * @param cent 分
     */
    public static BigDecimal convertCent2Yuan(long cent) {
        if (cent < 0) {
            throw new IllegalArgumentException("cent value must be greater than 0");
        }
        BigDecimal c = new BigDecimal(cent);
        BigDecimal y = c.divide(YUAN_CENT);
        return y;
    }

    public static BigDecimal convertCentToYuan(long cent){
        if (cent < 0) {
            throw new IllegalArgumentException("cent value must be greater than 0");
        }
        BigDecimal c = new BigDecimal(cent);
        // setScale on a whole number never rounds and only raises the scale, so 1200 returns 12.00
        // where convertCent2Yuan returns 12.
        c = c.setScale(2, RoundingMode.HALF_UP);
        BigDecimal y = c.divide(YUAN_CENT);
        return y;
    }
}
