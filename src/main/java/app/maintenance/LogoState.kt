/*
 * Ordered logo animation stages. isAfter compares declaration order, so reordering the constants
 * changes its results.
 */
package app.maintenance

enum class LogoState {
    INITIAL_ZERO_SCALE,
    LOGO_IDLE,
    LOGO_PULSING,
    LOGO_WITH_TEXT_CENTERED_WRAPPED,
    LOGO_WITH_TEXT_CENTERED_UNWRAPPED,
    LOGO_WITH_TEXT_TOP,
    LOGO_WITH_TEXT_TOP_HIDDEN;

    fun isAfter(state: LogoState) = this.ordinal > state.ordinal
}
