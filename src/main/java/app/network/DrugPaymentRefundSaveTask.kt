/*
 * Submits a drug-payment refund application to a URL given by the caller. The request carries the
 * temporary request ID, the insuree ID and the chosen bank connection's IBAN and ID. It also
 * carries the legal representative's details when one is given. On success the decoded
 * SaveRefundApplicationResult is stored in payload, and the task reports ACTION as its action to
 * the notifying base class.
 */
package app.network

import android.content.Context
import com.selnovo.dovera.mp.app.content.BaseNotifyAsyncTask
import com.selnovo.dovera.mp.core.data.MOABankConnection
import com.selnovo.dovera.mp.core.data.ProfileRefundSummary
import com.selnovo.dovera.mp.core.data.RequestParams
import com.selnovo.dovera.mp.core.model.LegalRepresentative
import com.selnovo.dovera.mp.model.rest.SaveRefundApplicationResult

class DrugPaymentRefundSaveTask(
    context: Context, url: String,
    profileRefundSummary: ProfileRefundSummary, refundIban: MOABankConnection,
    legalRepresentative: LegalRepresentative?
) : BaseNotifyAsyncTask<SaveRefundApplicationResult>(context) {

    /**
     * Takes its value from the companion constant, so the action string is defined in one place.
     */
    override val action = ACTION
    private val url: String = url
    private val profileRefundSummary: ProfileRefundSummary = profileRefundSummary
    private val refundIban: MOABankConnection = refundIban
    private val legalRepresentative: LegalRepresentative? = legalRepresentative

    override fun call(): SaveRefundApplicationResult {
        val connector = connector
        val requestParams = RequestParams()
        requestParams.run {
            add("temporaryRequestID", profileRefundSummary.getTemporaryRequestID())
            add("insureeID", profileRefundSummary.getSubjectID())
            add("iban", refundIban.iban)
            add("id", refundIban.id)

            // With no representative, none of these keys are sent. With one, each null field is
            // left out, so a partly filled representative sends only the fields it has.
            legalRepresentative?.run {
                name?.let { add("name", it) }
                birthNumber?.let { add("birthNumber", it) }
                surname?.let { add("surname", it) }
            }
        }

        return connector.post(
            url,
            requestParams,
            SaveRefundApplicationResult::class.java
        )
    }

    override fun onSuccess(response: SaveRefundApplicationResult) {
        // Stores the response in payload and does not call super.onSuccess.
        payload = response
    }

    companion object {
        /**
         * JvmField exposes ACTION to Java as a plain static field with no getter.
         */
        @JvmField
        val ACTION = "DrugPaymentRefundSaveTask"
    }
}
