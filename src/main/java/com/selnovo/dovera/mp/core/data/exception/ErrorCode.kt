/*
 * Maps each known failure to the string that ErrorMessage searches for in its toString text, so
 * lookups match substrings rather than whole codes. parseErrorCode walks the entries in
 * declaration order and returns the first one whose string appears. UNKNOWN_ERROR_CODE works as
 * the fallback only because it is declared last. For example, "ErrorMessage [code=APP-123,
 * message=null]" resolves to ACCOUNT_ALREADY_EXISTS.
 */
package com.selnovo.dovera.mp.core.data.exception

/**
 * Enum of possible error codes and error messages
 *
 */
enum class ErrorCode(val code: String) {
    //Connection error
    INTERNET_CONNECTION_ERROR("Android-000"),
    SAFE_STORAGE_CREATION_ERROR("Android-001"),
    FIRST_LOGIN_INVALID_PIN("Android-002"),
    MAINTENANCE_INFO_INVALID("Android-003"),
    LOGIN_WRONG_PIN_LAST_THREE_ATTEMPTS("Android-004"),

    //OAuth
    OAUTH_WRONG_PIN("OAU-001"),
    OAUTH_UNSPECIFIED_ERROR("OAU-002"),
    OAUTH_SECRET_EXPIRED("OAU-004"),
    OAUTH_OLD_APP_VERSION("OAU-005"),
    OAUTH_CREDENTIALS_CHANGED("OAU-007"),
    OAUTH_TOO_MANY_ATTEMPTS("OAU-008"),

    //Device
    DEVICE_BLOCKED("APP-028"),

    //Login - Account creation
    WRONG_CREDENTIALS("APP-112"),
    PHONE_NUMBER_NOT_REGISTERED("APP-115"),
    INSURANCE_PAYER_NOT_SET("APP-118"),
    ACCOUNT_DOESNT_EXIST("APP-122"),
    ACCOUNT_ALREADY_EXISTS("APP-123"),
    INVALID_EMAIL("APP-133"),
    ACCOUNT_CREATION_ERROR("APP-207"),
    EVALUATE_ANSWERS_WRONG_ANSWER("APP-232"),
    REGISTRATION_TOO_MANY_ATTEMPTS("APP-233"),


    /**
     * These entries hold full message text rather than a short code, so they match only when the
     * server's message contains that text.
     */
    CHILD_OVER_18("Poistenec(rodinný príslušník) je starší ako 18 rokov."),
    CHILD_ADDED_TO_THIS_USER("Poistenec(rodinný príslušník) so zadanym RC a ICP uz patri medzi rodinnych prislusnikov poistenca."),
    CHILD_USER_NOT_INSURED("APP-114"),
    CHILD_ADDED_TO_ANOTHER_USER("Nastala chyba pri ukladani zakonneho zastupcu do txs"),
    CHILD_MAX_ATTEMPTS("Prekročili ste maximálny počet pokusov o pridanie dieťaťa. Zavoláme Vám a s pridaním dieťaťa pomôžeme."),
    INVALID_LEGAL_REPRESENTATIVE("APP-413"),

    //For non-existing codes
    UNKNOWN_ERROR_CODE("");
}
