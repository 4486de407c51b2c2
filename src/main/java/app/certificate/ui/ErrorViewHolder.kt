/*
 * Holds an error row and caches its retry button, which the error adapter wires on each bind.
 */
package app.certificate.ui

import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.selnovo.dovera.mp.R

class ErrorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val retryButton: Button = itemView.findViewById(R.id.retryButton)
}
