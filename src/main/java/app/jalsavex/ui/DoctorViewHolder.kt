package app.jalsavex.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selnovo.dovera.mp.R

/**
 * Row of a found doctor or optics shop: its name and address.
 */
class DoctorViewHolder(view: View) : RecyclerView.ViewHolder(view) {
  val nameView: TextView = view.findViewById(R.id.name)
  val addressView: TextView = view.findViewById(R.id.address)
}
