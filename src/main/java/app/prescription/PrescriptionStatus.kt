/*
 * Lists the three states a prescription can have.
 */
package app.prescription

enum class PrescriptionStatus {
    EXPIRED, PROVIDED, WAITING
}
