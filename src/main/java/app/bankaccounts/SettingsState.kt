/*
 * Holds mutable visible and checked flags, compared by value.
 */
package app.bankaccounts

data class SettingsState(
    var visible: Boolean,
    var checked: Boolean
)
