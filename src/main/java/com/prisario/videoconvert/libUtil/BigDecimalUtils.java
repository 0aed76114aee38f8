/*
 * Static float division helpers that differ only in result scale, plus a one-decimal rounder; a
 * zero divisor yields 0 instead of an exception.
 */
package com.prisario.videoconvert.libUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class BigDecimalUtils {
    public static float divide_5(float v1, float v2) {
        if (v2 == 0) {
            return 0f;
        }
        // String.valueOf keeps the float's short decimal text, so 0.1f enters as 0.1, and UP
        // rounds away from zero, making 1 / 3 equal 0.33334.
        BigDecimal b1=new BigDecimal(String.valueOf(v1));
        BigDecimal b2=new BigDecimal(String.valueOf(v2));
        float res = b1.divide(b2, 5, RoundingMode.UP).floatValue();
        return res;
    }

    public static float divide_1(float v1, float v2) {
        if (v2 == 0) {
            return 0f;
        }
        BigDecimal b1=new BigDecimal(String.valueOf(v1));
        BigDecimal b2=new BigDecimal(String.valueOf(v2));
        float res = b1.divide(b2, 1, RoundingMode.UP).floatValue();
        return res;
    }

    public static float divide_long(long v1, long v2) {
        if (v2 == 0) {
            return 0f;
        }
        BigDecimal b1=new BigDecimal(String.valueOf(v1));
        BigDecimal b2=new BigDecimal(String.valueOf(v2));
        float res = b1.divide(b2, 2, RoundingMode.UP).floatValue();
        return res;
    }

    /**
     * 参数1 按 HALF_DOWN 保留1位小数
     * 参数2 小于0的时候 返回0
     * @param origin
     * @param digit
     * @return
     */
    public static float getRoundValue(float origin,int digit){
        if(digit<0){
            return 0f;
        }
        // digit is only checked for sign and the scale stays 1; the float's exact binary value is
        // rounded, so 2.25f gives 2.2.
        return new BigDecimal(origin).setScale(1, BigDecimal.ROUND_HALF_DOWN).floatValue();
    }
}
