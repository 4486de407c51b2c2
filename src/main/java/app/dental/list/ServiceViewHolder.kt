/*
 * Holds a service row's radio button, single-name label, positive and warning info texts and
 * action button. Each field is typed non-null, so a view missing from the layout makes
 * construction throw.
 */
package app.dental.list

import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selnovo.dovera.mp.R
import com.google.android.material.button.MaterialButton

class ServiceViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val radioButton: RadioButton = itemView.findViewById(R.id.name)
    val singleNameView: TextView = itemView.findViewById(R.id.singleName)
    val infoPositiveView: TextView = itemView.findViewById(R.id.infoPositive)
    val infoWarningView: TextView = itemView.findViewById(R.id.infoWarning)
    val actionButton: MaterialButton = itemView.findViewById(R.id.button)
}
