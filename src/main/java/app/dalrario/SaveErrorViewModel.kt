/*
 * Provides the text for the save error screen and its actions. Each save result from the cache is
 * mapped to a message. An invalid legal representative gets a plain string, and every other result
 * gets the upload error text with a clickable call center link. The link calls
 * redirectToCallCenter, which stores a redirect and closes the activity. launchSaveTask starts the
 * submission again.
 */
package app.dalrario

import android.app.Activity
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View

import app.base.BaseViewModel
import app.obtatec.PackageCache
import app.obtatec.SubmitApplicationTask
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

class SaveErrorViewModel(
  activityHolder: ForegroundActivityHolder,
  private val saveRepo: PackageCache,
  private val redirectIntentRepository: RedirectIntentRepository,
) : BaseViewModel() {
  /**
   * The span holds the activity it was created for and redirects through it when clicked.
   */
  private fun callCenterSpan(activity: Activity): ClickableSpan {
    return object : ClickableSpan() {
      override fun onClick(widget: View) {
        redirectToCallCenter(activity)
      }
    }
  }

  /**
   * Only a DataError with INVALID_LEGAL_REPRESENTATIVE gets the plain string. Non-error data and
   * every other error code fall through to the else branch.
   */
  private fun mapErrorMessage(activity: Activity, data: Data<DentalBenefitSaveResult>): CharSequence {
    return when ((data as? DataError)?.error) {

      ErrorCode.INVALID_LEGAL_REPRESENTATIVE -> activity.getString(R.string.eye_benefit_save_error_legal_rep_description)
      else -> {
        // The HTML is copied into a SpannableString so that the click span can be added to it.
        val htmlMessage = SpannableString(
          activity.getString(
            R.string.dental_package_exam_upload_error_text,
          ).toSpannedHtml(),
        )
        // fixed character range of the call center link within the message
        htmlMessage.setSpan(
          callCenterSpan(activity),
          53, 68,
          Spanned.SPAN_INCLUSIVE_EXCLUSIVE,
        )
        htmlMessage
      }
    }
  }

  /**
   * Each emission is mapped with the activity passed here, so the spans refer to that activity.
   */
  fun observeErrorMessage(activity: Activity): Observable<CharSequence> {
    return saveRepo.observe().map { mapErrorMessage(activity, it) }
  }

  /**
   * The redirect is stored first, and then the activity is finished.
   */
  fun redirectToCallCenter(activity: Activity) {
    redirectIntentRepository.store(RedirectIntent.CallCenterRedirect)
    activity.finish()
  }

  /**
   * Starts the task with the activity as its context; nothing here handles its result.
   */
  fun launchSaveTask(activity: Activity) {
    SubmitApplicationTask(activity).execute()
  }

}
