package cf;

/**
 * A request: its body (a form, any object sent as JSON, or null) and its headers.
 */
public class HttpEntity<T> {

    private final T body;
    private final RequestHeaders headers;

    public HttpEntity(T body, RequestHeaders headers) {
        this.body = body;
        this.headers = headers;
    }

    public HttpEntity(RequestHeaders headers) {
        this(null, headers);
    }

    public T getBody() {
        return body;
    }

    public RequestHeaders getHeaders() {
        return headers;
    }
}
