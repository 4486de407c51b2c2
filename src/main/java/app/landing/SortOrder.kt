/*
 * Enum with two orderings, normal and reversed.
 */
package app.landing

enum class SortOrder {
    NORMAL, REVERSED
}
