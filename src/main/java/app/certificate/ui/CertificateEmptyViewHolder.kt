/*
 * Plain holder for the empty-state row; it looks up no child views.
 */
package app.certificate.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class CertificateEmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
