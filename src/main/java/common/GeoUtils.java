package common;

import format.DistanceFormatter;

public final class GeoUtils {
    private GeoUtils() {
    }

    /**
     * Great-circle distance in kilometres between two points given in degrees (law of cosines,
     * the same formula PoiSyncRepository.distanceSqlExpression runs in SQL).
     */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double cosine = Math.cos(MathUtils.toRadians(lat1)) * Math.cos(MathUtils.toRadians(lat2))
                * Math.cos(MathUtils.toRadians(lng1) - MathUtils.toRadians(lng2))
                + Math.sin(MathUtils.toRadians(lat1)) * Math.sin(MathUtils.toRadians(lat2));
        return DistanceFormatter.toDistance(cosine);
    }
}
