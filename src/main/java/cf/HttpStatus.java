package cf;

/**
 * HTTP response statuses that the connector tells apart.
 */
public enum HttpStatus {
    OK(200),
    NO_CONTENT(204),
    UNAUTHORIZED(401);

    private final int value;

    HttpStatus(int value) {
        this.value = value;
    }

    /**
     * The status of the given code, or null for a code not listed here.
     */
    public static HttpStatus resolve(int code) {
        for (HttpStatus status : values()) {
            if (status.value == code) {
                return status;
            }
        }
        return null;
    }
}
