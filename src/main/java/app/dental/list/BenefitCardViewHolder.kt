package app.dental.list

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import res.IdRes

/**
 * Same ids as BenefitViewHolder. ApplicationAdapter reads these fields with safe calls because a
 * lookup can return null.
 */
class BenefitCardViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val titleView = view.findViewById<TextView>(IdRes.title)
    val valueView = view.findViewById<TextView>(IdRes.value)
    val detailView = view.findViewById<TextView>(IdRes.detail)
    val iconView = view.findViewById<ImageView>(IdRes.icon)
}
