/*
 * Binds a check row by setting the title text and painting the icon background with the checked or
 * unchecked vector drawable.
 */
package com.selnovo.dovera.mp.ui.payment.detail

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.selnovo.dovera.mp.R.id as ViewIds
import com.selnovo.dovera.mp.R

internal class CheckedItemViewHolder(val containerView: View) : ItemViewHolder(containerView) {
    override fun bind(item: AdvancePremiumItem) = containerView.findViewById<TextView>(ViewIds.checkedItemTitle).run {
        text = item.title
        containerView.findViewById<ImageView>(ViewIds.checkedItemIcon).run {
            background = VectorDrawableCompat.create(
                containerView.resources,
                if (item.isChecked!!)
                    R.drawable.ic_checked
                else
                    R.drawable.ic_unchecked, null
            )
        }
    }
}
