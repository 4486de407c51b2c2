/*
 * Lets each key report the named preference group it belongs to.
 */
package app.storage;

public interface PreferenceKey {
    String getPreferenceName();
}
