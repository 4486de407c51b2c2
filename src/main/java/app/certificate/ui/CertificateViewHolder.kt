/*
 * Caches the four child views of a certificate row, looked up once per holder, so each bind skips
 * repeated findViewById calls.
 */
package app.certificate.ui

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selnovo.dovera.mp.R

class CertificateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val titleView: TextView = itemView.findViewById(R.id.title)
    val qrImageView: ImageView = itemView.findViewById(R.id.qrImage)
    val validityView: TextView = itemView.findViewById(R.id.validity)
    val pdfDownloadButton: Button = itemView.findViewById(R.id.pdfDownloadButton)
}
