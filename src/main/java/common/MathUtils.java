/*
 * Degree-to-radian conversion, delegating to Math.toRadians, used by GeoUtils.distance.
 */
package common;

public final class MathUtils {
    private MathUtils() {
    }

    public static double toRadians(double degrees) {
        return Math.toRadians(degrees);
    }
}
