package geo;

/**
 * A location fix: latitude and longitude in degrees and the time it was taken (0 when unknown).
 */
public class Coordinates {
    private final double latitude;
    private final double longitude;
    private final long timestamp;

    public Coordinates(double latitude, double longitude, long timestamp) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.timestamp = timestamp;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
