/*
 * Lists lens choices, each with display text and a code.
 */
package com.selnovo.dovera.mp.jalsavex.model

enum class LensType(val text: String, val code: String) {
    NOT_SELECTED("Vyberte", ""),
    THREE("O 10103", "O10103"),
    FOUR("O 10104", "O10104"),
    NO_CODE("Bez kódu", "O10103");

    companion object {
        /**
         * Matches either the text or the code in declaration order, so code O10103 resolves to
         * THREE and never to NO_CODE; no match gives NOT_SELECTED.
         */
        fun getType(s: String?) = LensType.values().find { it.text == s || it.code == s } ?: NOT_SELECTED
    }
}
