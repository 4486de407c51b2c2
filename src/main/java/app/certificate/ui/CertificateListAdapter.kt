/*
 * Shows one certificate list's items, filtered once by validity according to the adapter type, as
 * rows with a title, QR image, validity dates and a PDF button. Tapping a QR opens it enlarged in
 * a dialog on the foreground activity. Tapping the PDF button logs an analytics event and starts a
 * download task built from the selected insuree's name and birth year and the list's subject id.
 */
package app.certificate.ui

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selnovo.dovera.mp.certificate.data.CertificatePdfTask
import com.selnovo.dovera.mp.core.domain.ForegroundActivityHolder
import com.selnovo.dovera.mp.core.domain.InsureeManager
import com.google.firebase.analytics.FirebaseAnalytics
import app.contract.ViewLifecycle
import model.Certificate
import model.CertificateList
import org.koin.core.component.KoinComponent
import com.selnovo.dovera.mp.R
import app.ui2.ImageDialogFragment
import app.util.DateUtil
import app.util.toSpannedHtml
import java.util.Calendar
import kotlin.LazyThreadSafetyMode

class CertificateListAdapter(
    private val certificateList: CertificateList,
    adapterType: AdapterType
) : RecyclerView.Adapter<CertificateViewHolder>(), KoinComponent {

    private val foregroundActivityHolder: ForegroundActivityHolder by lazy(LazyThreadSafetyMode.NONE) { getKoin().get() }
    private val insureeManager: InsureeManager by lazy(LazyThreadSafetyMode.NONE) { getKoin().get() }
    private val ratingController: ViewLifecycle by lazy(LazyThreadSafetyMode.NONE) { getKoin().get() }

    /**
     * Filtered once at construction and the adapter type is not kept, so another filter needs a
     * new adapter; with VALID, only items whose isValid() is true remain.
     */
    private val items = certificateList.items.filter { certificate ->
        when (adapterType) {
            AdapterType.ALL -> true
            AdapterType.VALID -> certificate.isValid()
            AdapterType.INVALID -> !certificate.isValid()
        }
    }

    enum class AdapterType {
        ALL, VALID, INVALID
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CertificateViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.certificate__list_item, parent, false)
        return CertificateViewHolder(view)
    }

    override fun onBindViewHolder(holder: CertificateViewHolder, position: Int) {
        val context = holder.itemView.context
        val certificate = items[position]

        holder.titleView.text = certificate.title
        val bitmap = certificate.bitmap
        // Holders are recycled, so the null branch clears both the image and the click listener;
        // otherwise a row without a bitmap would keep the previous certificate's QR and handler.
        if (bitmap != null) {
            holder.qrImageView.setImageBitmap(bitmap)
            holder.qrImageView.setOnClickListener { view -> onQrClick(bitmap, view) }
        } else {
            holder.qrImageView.setImageDrawable(null)
            holder.qrImageView.setOnClickListener(null)
        }

        val fromDate = DateUtil.formatDateDotted(certificate.validFrom)
        val toDate = DateUtil.formatDateDotted(certificate.validTo)
        val validityText = context.getString(R.string.certificate__validity, fromDate, toDate)
        // The string resource takes both dotted dates and is parsed as HTML, so it may carry
        // markup.
        holder.validityView.text = validityText.toSpannedHtml()

        holder.pdfDownloadButton.setOnClickListener { view -> onPdfDownloadClick(context, certificate, view) }
    }

    private fun onQrClick(bitmap: Bitmap, view: View) {
        // The rating controller is stopped before the dialog is shown, even when no activity is in
        // the foreground and no dialog appears.
        ratingController.onStop()
        val activity = foregroundActivityHolder.currentActivity

        activity?.supportFragmentManager?.let { fragmentManager ->
            ImageDialogFragment(bitmap).show(fragmentManager, null)
        }
    }

    private fun onPdfDownloadClick(context: Context, item: Certificate, view: View) {
        FirebaseAnalytics.getInstance(context).logEvent(context.getString(R.string.certificate__analytics_pdf_download), Bundle())
        val fullName = insureeManager.selectedInsuree?.getFullName()
        val calendar = Calendar.getInstance()
        // With no selected insuree the time falls back to 0 ms, the epoch, which gives year 1970
        // in the default time zone, or 1969 west of UTC.
        calendar.timeInMillis = insureeManager.selectedInsuree?.birthDate ?: 0L
        val birthYear = calendar.get(Calendar.YEAR).toString()
        // The subject id comes from the certificate list, not from the selected insuree, and the
        // full name may be null.
        val subjectId = certificateList.subjectId
        val certificateId = item.id
        CertificatePdfTask(fullName, birthYear, subjectId, certificateId, context).execute()
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
