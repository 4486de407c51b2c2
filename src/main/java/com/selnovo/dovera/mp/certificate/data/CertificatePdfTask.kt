/*
 * Fetches a certificate PDF for a subject and certificate id, writes it to a file and offers it to
 * any app that can view PDFs. call() posts the request through the inherited connector, and
 * onSuccess receives its response. onSuccess decodes the Base64 content into a file named from the
 * insuree's name and year. It then shares the file through a FileProvider URI with read access
 * granted. Before launching the chooser, it calls skipInvalidateOnGoingBackground on the current
 * foreground activity, if there is one, and calls onStop on the rating controller.
 */
package com.selnovo.dovera.mp.certificate.data

import android.content.Context
import android.content.Intent
import android.util.Base64
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.selnovo.dovera.mp.core.domain.BaseAsyncTask
import com.selnovo.dovera.mp.core.domain.ForegroundActivityHolder
import app.contract.ViewLifecycle
import java.io.File
import java.text.Normalizer

class CertificatePdfTask(
    private val insureeFullName: String?,
    private val insureeYear: String?,
    private val certificateSubjectId: String?,
    private val certificateId: String?,
    context: Context,
) : BaseAsyncTask<CertificatePdfResponse>(context, true) {

    private val activityHolder: ForegroundActivityHolder by lazy(LazyThreadSafetyMode.NONE) { getKoin().get<ForegroundActivityHolder>() }
    private val ratingController: ViewLifecycle by lazy(LazyThreadSafetyMode.NONE) { getKoin().get<ViewLifecycle>() }

    /**
     * Null ids are sent as empty strings rather than left out of the request.
     */
    override fun call(): CertificatePdfResponse {
        return connector.post(
            buildEnvironment.certificatePdf,
            CertificatePdfRequest(
                certificateSubjectId.orEmpty(),
                certificateId.orEmpty()
            ),
            CertificatePdfResponse::class.java
        )
    }

    override fun onSuccess(response: CertificatePdfResponse) {
        // Takes the first external cache directory that is available and falls back to the
        // internal filesDir when none is.
        val externalStorageDir = ContextCompat.getExternalCacheDirs(context).filterNotNull().firstOrNull()
            ?: context.filesDir
        if (externalStorageDir != null) {
            // Diacritics are stripped and spaces replaced so the name is usable as a file name
            val title = "Potvrdenie_" +
                    Normalizer.normalize(insureeFullName, Normalizer.Form.NFD)
                        .replace("[^\\p{ASCII}]".toRegex(), "")
                        .replace(". ", "_")
                        .replace(" ", "_") +
                    "_" + insureeYear + ".pdf"
            // For example, "Ján Novák" and "1980" give Potvrdenie_Jan_Novak_1980.pdf, because NFD
            // splits "á" into "a" plus a combining mark that the ASCII filter removes; an existing
            // file with that name is overwritten.
            val file = File(externalStorageDir, title)
            file.writeBytes(Base64.decode(response.content, Base64.DEFAULT))
            activityHolder.currentActivity?.skipInvalidateOnGoingBackground()
            ratingController.onStop()
            context.startActivity(
                Intent(Intent.ACTION_VIEW).apply {
                    // The authority must match the provider registered as the application id plus
                    // ".provider", or getUriForFile throws.
                    setDataAndTypeAndNormalize(
                        FileProvider.getUriForFile(
                            context,
                            buildEnvironment.applicationId() + ".provider",
                            file
                        ),
                        "application/pdf"
                    )
                    // Without this grant, the chosen viewer could not read the content URI.
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }.let { Intent.createChooser(it, "Otvoriť v aplikácii") }
            )
        }
    }
}
