/*
 * Holds two fixed int constants, titleStringId and subtitleStringId, as compile-time values.
 */
package app.ids.text;

public final class StringIds {
    public static final int titleStringId = 2131034171;
    public static final int subtitleStringId = 2131034179;
}
