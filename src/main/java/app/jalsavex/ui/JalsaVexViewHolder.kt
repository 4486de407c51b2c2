/*
 * Holds the radio button and info text of one benefit row, found once when the holder is created.
 */
package app.jalsavex.ui

import com.selnovo.dovera.mp.R
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class JalsaVexViewHolder(view: View) : RecyclerView.ViewHolder(view) {
  val radioButton: RadioButton = itemView.findViewById(R.id.name)
  val infoView: TextView = itemView.findViewById(R.id.info)
}
