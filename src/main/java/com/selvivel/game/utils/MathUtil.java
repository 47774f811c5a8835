/*
 * Integer division via floating point, rounded up or to nearest: divideCeil(7, 2) is 4 and
 * divideRound(5, 2) is 3.
 */
package com.selvivel.game.utils;

/**
 * @ClassName:     MathUtil
 * @Description:  计算数字工具类
 */
public class MathUtil {
    public static int divideCeil(int a, int b) {
        double result = (a * 1.0) / b;
        return (int) Math.ceil(result);
    }

    public static int divideRound(int a, int b) {
        float result = (a * 1.0f) / b;
        return Math.round(result);
    }
}
