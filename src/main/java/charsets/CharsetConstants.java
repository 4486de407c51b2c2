package charsets;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * The charset the app uses where it turns text into bytes.
 */
public final class CharsetConstants {

    public static final Charset DEFAULT_CHARSET = StandardCharsets.UTF_8;

    private CharsetConstants() {
    }
}
