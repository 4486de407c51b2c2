/*
 * Contact method choices as plain constants with no fields or methods.
 */
package app.maintenance

enum class ContactMethod {
    PHONE, PHONE_WITH_SINGLE_EMAIL, PHONE_BEFORE_EMAIL, SINGLE_EMAIL, EMAIL, UNSPECIFIED
}
