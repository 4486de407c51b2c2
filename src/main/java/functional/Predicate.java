package functional;

/**
 * A function from one value to a result; ArrayHelper.filter keeps the values it maps to true.
 */
public interface Predicate<T, R> {
    R apply(T t);
}
