/*
 * A view holder that keeps no references to child views, for rows whose content is never bound.
 */
package app.jalsavex.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class EmptyDoctorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
