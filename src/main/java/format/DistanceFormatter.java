package format;

import java.util.Locale;

public final class DistanceFormatter {
    private static final double EARTH_RADIUS_KM = 6371.0;

    private DistanceFormatter() {
    }

    /**
     * Turns the cosine of an angular distance into kilometres on the Earth's surface.
     */
    public static double toDistance(double cosine) {
        return Math.acos(Math.max(-1.0, Math.min(1.0, cosine))) * EARTH_RADIUS_KM;
    }

    /**
     * Kilometres as text: whole metres below 1 km, else kilometres with one decimal.
     */
    public static String formatDistance(double km) {
        if (km < 1.0) {
            return Math.round(km * 1000) + " m";
        }
        return String.format(Locale.getDefault(), "%.1f km", km);
    }
}
