/*
 * Steps of a verification flow, including a repeat of the first step.
 */
package app.registration

enum class VerificationStep {
    FIRST, SECOND, FIRST_AGAIN
}
