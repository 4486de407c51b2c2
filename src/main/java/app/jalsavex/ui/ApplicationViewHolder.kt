package app.jalsavex.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ids.misc.ResourceId

/**
 * Field names differ from the view ids. titleView is bound to the status view and nameView to the
 * date view.
 */
class ApplicationViewHolder(view: View) : RecyclerView.ViewHolder(view) {
  val titleView = view.findViewById<TextView>(ResourceId.status)
  val nameView = view.findViewById<TextView>(ResourceId.date)
  val infoView = view.findViewById<TextView>(ResourceId.description)
  val iconView = view.findViewById<ImageView>(ResourceId.icon)
  val buttonView = view.findViewById<TextView>(ResourceId.button)
  val outlineButtonView = view.findViewById<TextView>(ResourceId.outline_button)
}
