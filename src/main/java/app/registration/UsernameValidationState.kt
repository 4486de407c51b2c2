/*
 * Username check states: empty, in progress, valid, or invalid by length or taken.
 */
package app.registration

enum class UsernameValidationState {

    EMPTY,

    VALIDATING,

    VALID,

    INVALID_LENGTH,

    INVALID_TAKEN

}
