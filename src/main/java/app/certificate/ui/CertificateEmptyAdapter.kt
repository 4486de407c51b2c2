/*
 * Fills a list with exactly one row, an inflated empty-state layout that carries no data.
 */
package app.certificate.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selnovo.dovera.mp.R

class CertificateEmptyAdapter : RecyclerView.Adapter<CertificateEmptyViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CertificateEmptyViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.certificate__list_empty, parent, false)
        return CertificateEmptyViewHolder(view)
    }

    /**
     * Nothing to bind, because the layout is static.
     */
    override fun onBindViewHolder(holder: CertificateEmptyViewHolder, position: Int) = Unit

    /**
     * Always one row, so the empty view appears once.
     */
    override fun getItemCount() = 1
}
