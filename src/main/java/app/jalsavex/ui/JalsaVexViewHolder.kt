package app.jalsavex.ui

import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ids.misc.ResourceId

/**
 * The radio button shows the benefit name, and infoView shows the eligibility message.
 */
class JalsaVexViewHolder(view: View) : RecyclerView.ViewHolder(view) {
  val radioButton: RadioButton = itemView.findViewById(ResourceId.name)
  val infoView: TextView = itemView.findViewById(ResourceId.info)
}
