package app.dental.list

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import res.IdRes

/**
 * Each lookup runs once per holder; an id missing from the layout yields null.
 */
class BenefitViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val titleView = view.findViewById<TextView>(IdRes.title)
    val valueView = view.findViewById<TextView>(IdRes.value)
    val detailView = view.findViewById<TextView>(IdRes.detail)
    val iconView = view.findViewById<ImageView>(IdRes.icon)
}
