/*
 * Shows one error row whose retry button reloads certificates for the selected insuree. A click
 * marks that insuree's entry in the certificate repository as loading, then starts a background
 * list task. With no selected insuree, the click does nothing.
 */
package app.certificate.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selnovo.dovera.mp.certificate.data.CertificateListTask
import com.selnovo.dovera.mp.core.domain.Data
import com.selnovo.dovera.mp.core.domain.InsureeManager
import com.selnovo.dovera.mp.core.model.Insuree
import org.koin.core.component.KoinComponent
import repository.CertificateRepository
import com.selnovo.dovera.mp.R
import kotlin.LazyThreadSafetyMode

class CertificateErrorAdapter : RecyclerView.Adapter<ErrorViewHolder>(), KoinComponent {

    /**
     * Resolved from Koin on first use rather than at construction; NONE adds no synchronization,
     * so access stays on one thread.
     */
    private val insureeManager by lazy(LazyThreadSafetyMode.NONE) { getKoin().get<InsureeManager>() }
    private val certificateStore: CertificateRepository by lazy(LazyThreadSafetyMode.NONE) { getKoin().get() }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ErrorViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.certificate__list_error, parent, false)
        return ErrorViewHolder(view)
    }

    override fun onBindViewHolder(holder: ErrorViewHolder, position: Int) {
        holder.retryButton.setOnClickListener { view -> onRetryClick(holder, view) }
    }

    private fun onRetryClick(holder: ErrorViewHolder, view: View) {
        val insuree: Insuree = insureeManager.selectedInsuree ?: return
        // The Loading state is written before the task starts; a null subject id falls back to an
        // empty-string key.
        certificateStore.addCertificateData(insuree.subjectId ?: "", Data.Companion.Loading)
        CertificateListTask(insuree, holder.itemView.context).execute()
    }

    override fun getItemCount(): Int {
        return 1
    }
}
