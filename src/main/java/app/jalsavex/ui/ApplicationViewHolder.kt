/*
 * Holds the views of one application row, found once when the holder is created so that each bind
 * reuses them.
 */
package app.jalsavex.ui

import com.selnovo.dovera.mp.R
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class ApplicationViewHolder(view: View) : RecyclerView.ViewHolder(view) {
  val titleView = view.findViewById<TextView>(R.id.status)
  /**
   * This field is backed by the date view; ApplicationAdapter writes the submission date into it.
   */
  val nameView = view.findViewById<TextView>(R.id.date)
  val infoView = view.findViewById<TextView>(R.id.description)
  val iconView = view.findViewById<ImageView>(R.id.icon)
  val buttonView = view.findViewById<TextView>(R.id.button)
  val outlineButtonView = view.findViewById<TextView>(R.id.outline_button)
}
