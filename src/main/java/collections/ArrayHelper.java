package collections;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import functional.Predicate;

/**
 * List helpers for Java callers.
 */
public final class ArrayHelper {

    private ArrayHelper() {
    }

    /**
     * A new list of the items the predicate maps to true, in their order.
     */
    public static <T> List<T> filter(List<T> items, Predicate<T, Boolean> predicate) {
        List<T> result = new ArrayList<>();
        for (T item : items) {
            if (predicate.apply(item)) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * A new modifiable list of the given items, in their order.
     */
    @SafeVarargs
    public static <T> List<T> listOf(T... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    /**
     * A new modifiable list holding the items of the collection, in its order.
     */
    public static <T> List<T> toList(Collection<? extends T> items) {
        return new ArrayList<>(items);
    }
}
