package model

/**
 * Kind of an EU digital COVID certificate, as the server names it in dgcType; the title is shown
 * on the certificate's card.
 */
enum class DgcType(val value: String?, val title: String) {
    VACCINATION("v", "Potvrdenie o očkovaní"),
    TEST("t", "Potvrdenie o teste"),
    RECOVERY("r", "Potvrdenie o prekonaní ochorenia"),
    UNKNOWN(null, "Potvrdenie");

    companion object {
        fun fromValue(value: String?): DgcType =
            values().firstOrNull { it.value != null && it.value.equals(value, ignoreCase = true) } ?: UNKNOWN
    }
}
