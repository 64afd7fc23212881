/*
 * Static helpers: mapRange scales the offset from sourceStart by sourceRange and adds targetStart,
 * so mapRange(5, 2, 3, 10) gives 19.
 */
package app.util;

public final class NumberUtil {
    public static float mapRange(float value, float sourceStart, float sourceRange, float targetStart) {
        return (((value - sourceStart) * sourceRange) + targetStart);
    }

    public static StringBuffer numberThenText(int number, String text) {
        return new StringBuffer().append(number).append(text);
    }
}
