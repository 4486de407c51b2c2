package jalsavex.ui

import android.app.Activity
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View

import com.selnovo.dovera.mp.core.data.exception.ErrorCode.INVALID_LEGAL_REPRESENTATIVE
import com.selnovo.dovera.mp.core.domain.Data
import com.selnovo.dovera.mp.core.domain.DataError
import com.selnovo.dovera.mp.core.domain.ForegroundActivityHolder
import com.selnovo.dovera.mp.core.domain.RedirectIntentRepository
import com.selnovo.dovera.mp.core.model.RedirectIntent

import app.base.BaseViewModel

import jalsavex.FlagRepository
import jalsavex.SaveApplicationTask

import io.reactivex.Observable

import org.koin.android.ext.android.inject

import com.selnovo.dovera.mp.R

import app.util.toSpannedHtml

class JalsaVexSaveErrorPresenter(activityHolder: ForegroundActivityHolder, private val saveRepo: FlagRepository, private val redirectIntentRepository: RedirectIntentRepository) : BaseViewModel() {

    /**
     * Resolved lazily from the foreground activity on first access; the !! throws if no activity
     * is in the foreground then.
     */
    private val saveTask: SaveApplicationTask by activityHolder.currentActivity!!.inject()

    fun redirectToCallCenter(activity: Activity) {
        // Stored before finishing, so the redirect is in the repository once the activity closes.
        redirectIntentRepository.store(RedirectIntent.CallCenterRedirect)
        activity.finish()
    }

    fun createCallCenterSpan(activity: Activity): ClickableSpan = object : ClickableSpan() {
        override fun onClick(widget: View) = redirectToCallCenter(activity)
    }

    /**
     * Build the error message for the save task.
     * This logic is based on the error code. If the error is due to an invalid legal representative ([INVALID_LEGAL_REPRESENTATIVE]), it returns a simple string message.
     * Otherwise the message carries a link that redirects to the call center.
     *
     * @param activity The current activity, used to access resources.
     * @return A [CharSequence] representing the error message.
     */
    fun observeErrorMessage(activity: Activity): Observable<CharSequence> =
        saveRepo.observe().map { data: Data<Boolean> ->
            val dataError: DataError? = (data as? DataError)
            // Any non-DataError value, such as a loading state, gets the generic message.
            when (dataError?.error) {
                INVALID_LEGAL_REPRESENTATIVE -> activity.getString(R.string.eye_benefit_save_error_legal_rep_description)
                else -> {
                    val body = activity.getString(R.string.eye_benefit_save_error_description)
                    // Offsets 95–110 index the HTML-converted text, so they must match the link's
                    // position in every translation of the string; shorter text makes setSpan
                    // throw IndexOutOfBoundsException.
                    SpannableString(body.toSpannedHtml()).apply { setSpan(createCallCenterSpan(activity), 95, 110, Spanned.SPAN_INCLUSIVE_EXCLUSIVE) }
                }
            }
        }

    /**
     * Same branching as the message, so title and body always agree.
     */
    fun observeErrorTitleRes() = saveRepo.observe().map { data ->
        when ((data as? DataError)?.error) {
            INVALID_LEGAL_REPRESENTATIVE -> R.string.eye_benefit_save_error_legal_rep_title
            else -> R.string.eye_benefit_save_error_title
        }
    }

    fun retrySave() = saveTask.execute()
}
