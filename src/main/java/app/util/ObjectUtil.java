/*
 * Offers a static non-null test that can be used as a method reference.
 */
package app.util;

public final class ObjectUtil {

    private ObjectUtil() {
    }

    public static boolean isNotNull(Object object) {
        return object != null;
    }
}
