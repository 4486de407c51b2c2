package di;

import org.koin.java.KoinJavaComponent;

/**
 * Lets Java code take the objects that the Koin modules define.
 */
public final class ServiceLocator {

    private ServiceLocator() {
    }

    public static <T> T get(Class<T> clazz) {
        return KoinJavaComponent.get(clazz);
    }
}
