package cf;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Request headers, each name holding one or more values in the order they were added.
 */
public class RequestHeaders {

    private final Map<String, List<String>> headers = new LinkedHashMap<>();

    public void setBodyType(BodyType bodyType) {
        setHeader("Content-Type", bodyType.getContentType());
    }

    /**
     * Replaces the values held under the name.
     */
    public void setHeader(String name, String value) {
        List<String> values = new ArrayList<>();
        values.add(value);
        headers.put(name, values);
    }

    public void addHeader(String name, String value) {
        List<String> values = headers.get(name);
        if (values == null) {
            values = new ArrayList<>();
            headers.put(name, values);
        }
        values.add(value);
    }

    public Map<String, List<String>> toMap() {
        return headers;
    }
}
