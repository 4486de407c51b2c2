package cf;

/**
 * HTTP request methods.
 */
public enum HttpMethod {
    GET,
    POST,
    PUT,
    DELETE
}
