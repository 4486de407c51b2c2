package app.dental.list

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selnovo.dovera.mp.R

/**
 * Holds the title, value, detail and icon views of a benefit row, each looked up by id once when
 * the holder is created.
 */
class BenefitViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val titleView = view.findViewById<TextView>(R.id.title)
    val valueView = view.findViewById<TextView>(R.id.value)
    val detailView = view.findViewById<TextView>(R.id.detail)
    val iconView = view.findViewById<ImageView>(R.id.icon)
}
