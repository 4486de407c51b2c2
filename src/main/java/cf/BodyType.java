package cf;

/**
 * Request body kinds and their content types.
 */
public enum BodyType {
    FORM("application/x-www-form-urlencoded"),
    JSON("application/json");

    private final String contentType;

    BodyType(String contentType) {
        this.contentType = contentType;
    }

    public String getContentType() {
        return contentType;
    }
}
