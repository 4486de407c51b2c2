/*
 * Binds a text row by copying the item's title, subtitle and amount into their text views.
 */
package com.selnovo.dovera.mp.ui.payment.detail

import android.view.View
import android.widget.TextView
import com.selnovo.dovera.mp.R.id as ViewIds

internal class TextItemViewHolder(val containerView: View) : ItemViewHolder(containerView) {
    override fun bind(item: AdvancePremiumItem) {
        containerView.findViewById<TextView>(ViewIds.itemTitle).run {
            text = item.title
        }
        containerView.findViewById<TextView>(ViewIds.itemSubtitle).run {
            // Subtitle and amount may be null, which leaves those views with no text.
            text = item.subtitle
        }
        containerView.findViewById<TextView>(ViewIds.itemAmount).run {
            text = item.amount
        }
    }
}
