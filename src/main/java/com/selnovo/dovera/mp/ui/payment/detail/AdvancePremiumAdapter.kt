/*
 * Shows a fixed list of AdvancePremiumItem rows. Items with a non-null isChecked get a check-icon
 * row and all others get a text row. getItemViewType maps each item to 1 or 0, onCreateViewHolder
 * inflates the matching holder, and onBindViewHolder hands the item to that holder's bind.
 */
package com.selnovo.dovera.mp.ui.payment.detail

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selnovo.dovera.mp.R

internal class AdvancePremiumAdapter(private val items: List<AdvancePremiumItem>) :
    RecyclerView.Adapter<ItemViewHolder>() {

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) =
        holder.bind(items[position])

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        if (viewType == 1)
            LayoutInflater.from(parent.context).inflate(R.layout.list_advance_premium_fajka_item, parent, false).run {
                CheckedItemViewHolder(this)
            }
        else LayoutInflater.from(parent.context).inflate(R.layout.list_advance_premium_item, parent, false).run {
            TextItemViewHolder(this)
        }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = if (items[position].isChecked != null) 1 else 0
}
