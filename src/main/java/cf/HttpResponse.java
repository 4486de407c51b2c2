package cf;

/**
 * A response: its status and its parsed body.
 */
public interface HttpResponse<T> {

    HttpStatus getStatus();

    T getBody();
}
