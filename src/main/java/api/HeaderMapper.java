/*
 * Flattens a map of header names to value lists into OkHttp Headers, adding one header line per
 * value, and turns Headers back into such a map.
 */
package api;

import java.util.List;
import java.util.Map;

import okhttp3.Headers;

/**
 * Converts between OkHttp headers and header maps of name to values.
 */
public final class HeaderMapper {

    private HeaderMapper() {
    }

    public static Headers toMultiValueMap(Map<String, List<String>> headers) {
        Headers.Builder builder = new Headers.Builder();
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            for (String value : entry.getValue()) {
                // Repeated values under one name stay separate entries rather than being joined.
                builder.add(entry.getKey(), value);
            }
        }
        return builder.build();
    }

    public static Map<String, List<String>> map(Headers headers) {
        return headers.toMultimap();
    }
}
