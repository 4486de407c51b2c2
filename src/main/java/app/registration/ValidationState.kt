/*
 * Field validation states: empty, in progress, valid, or invalid.
 */
package app.registration

enum class ValidationState {

    EMPTY,

    VALIDATING,

    VALID,

    INVALID
}
