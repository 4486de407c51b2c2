/*
 * A Matcher that tests any value, including null, for a match.
 */
package app.rx.types

interface ValueMatcher<T> : Matcher {

    fun matches(value: Any?): Boolean

    override fun hashCode(): Int
}
