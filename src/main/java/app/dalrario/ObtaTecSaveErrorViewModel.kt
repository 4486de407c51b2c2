/*
 * Turns a save failure into an error message. An invalid legal representative error gets its own
 * plain text, and any other result gets an HTML-derived message with a clickable call-center span.
 * Clicking the span stores a call-center redirect intent and finishes the activity.
 */
package app.dalrario

import android.app.Activity
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import app.base.BaseViewModel
import app.obtatec.NavigationTask
import app.obtatec.PackageCache
import com.selnovo.dovera.mp.R
import app.util.toSpannedHtml
import com.selnovo.dovera.mp.core.data.DentalBenefitSaveResult
import com.selnovo.dovera.mp.core.data.exception.ErrorCode
import com.selnovo.dovera.mp.core.domain.Data
import com.selnovo.dovera.mp.core.domain.DataError
import com.selnovo.dovera.mp.core.domain.ForegroundActivityHolder
import com.selnovo.dovera.mp.core.domain.RedirectIntentRepository
import com.selnovo.dovera.mp.core.model.RedirectIntent
import io.reactivex.Observable

class ObtaTecSaveErrorViewModel(
    activityHolder: ForegroundActivityHolder,
    private val saveRepo: PackageCache,
    private val redirectIntentRepository: RedirectIntentRepository,
) : BaseViewModel() {

    private fun getCallCenterSpan(activity: Activity): ClickableSpan {
        return object : ClickableSpan() {
            override fun onClick(widget: View) {
                redirectToCallCenter(activity)
            }
        }
    }

    private fun getErrorMessage(activity: Activity, result: Data<DentalBenefitSaveResult>): CharSequence {
        // A result that is not a DataError, success included, makes dataError null and so falls
        // through to the spanned message.
        val dataError = result as? DataError
        return if (dataError?.error == ErrorCode.INVALID_LEGAL_REPRESENTATIVE) {
            activity.getString(R.string.eye_benefit_save_error_legal_rep_description)
        } else {
            with (
                SpannableString(activity.getString(R.string.dental_package_exam_upload_error_text).toSpannedHtml())
            ) {
                // Characters 53 to 68 of the message act as a link to the call center
                setSpan(
                    getCallCenterSpan(activity),
                    53,
                    68,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                // with returns its last expression, so the spanned string itself becomes the
                // message.
                this
            }
        }
    }

    /**
     * Each save result emitted by the cache is rebuilt into a fresh message for the given
     * activity.
     */
    fun observeErrorMessage(activity: Activity): Observable<CharSequence> {
        return saveRepo.observe().map { getErrorMessage(activity, it) }
    }

    fun redirectToCallCenter(activity: Activity) {
        // The redirect intent is stored first, and the activity is finished afterwards.
        redirectIntentRepository.store(RedirectIntent.CallCenterRedirect)
        activity.finish()
    }

    fun openHelpScreen(activity: Activity) {
        NavigationTask(activity).execute()
    }
}
