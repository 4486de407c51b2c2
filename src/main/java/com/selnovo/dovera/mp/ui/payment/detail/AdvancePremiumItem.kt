/*
 * Holds one breakdown row. A non-null isChecked makes it a check row; otherwise its three texts
 * are shown.
 */
package com.selnovo.dovera.mp.ui.payment.detail

import util.AmountFormatter

internal data class AdvancePremiumItem(
    val title: String,
    val subtitle: String? = null,
    val amount: String? = null,
    val isChecked: Boolean? = null
) {
    override fun toString() =
        "Item(title=$title, subtitle=$subtitle, amount=$amount, isChecked=$isChecked)"

    companion object AdvancePremiumItemFactory {
        /**
         * Builds a text row whose subtitle is "Riadok <line>" and whose amount is formatted by
         * AmountFormatter.
         */
        fun create(title: String, line: Number, d: Double) =
            AdvancePremiumItem(title, "Riadok $line", AmountFormatter.format(d))
    }
}
