/*
 * Sealed base of the adapter's row holders; each subclass fills its views from one item in bind.
 */
package com.selnovo.dovera.mp.ui.payment.detail

import android.view.View
import androidx.recyclerview.widget.RecyclerView

internal sealed class ItemViewHolder(private val containerView: View) : RecyclerView.ViewHolder(containerView) {
    abstract fun bind(item: AdvancePremiumItem)
}
