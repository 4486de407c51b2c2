package collections

/**
 * Small collection helpers for callers written against arrays and lists.
 */
object ArrayHelper {

    /** A new list holding the given items in their order. */
    @JvmStatic
    fun <T> toList(items: Collection<T>): List<T> = ArrayList(items)
}
