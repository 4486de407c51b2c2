/*
 * Renders each JalsaVexApplication as a list row whose title, icon, background, detail text and
 * buttons all depend on its applicationStatus. onBindViewHolder runs several parallel when blocks
 * on that status, so a new state has to be added to each block or it lands in their else branches.
 * The two click handlers tell the activity-scoped JalsaVexApplicationRepository which application
 * to reopen and at which StartScreen, then ask NavigationController to show the matching screen.
 * The refusal path is the one action that navigates without reopening the application.
 */
package app.jalsavex.ui

import com.selnovo.dovera.mp.R
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui2.setVisible
import com.selnovo.dovera.mp.core.domain.InsureeManager
import com.selnovo.dovera.mp.jalsavex.model.JalsaVexApplication
import com.selnovo.dovera.mp.jalsavex.model.JalsaVexApplicationState
import com.selnovo.dovera.mp.jalsavex.system.JalsaVexActivity
import jalsavex.JalsaVexApplicationRepository
import jalsavex.NavigationController
import org.koin.android.ext.android.getKoin
import org.koin.androidx.scope.getScopeId
import org.koin.androidx.scope.getScopeName
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import app.util.DateUtil
import app.util.toSpannedHtml

class ApplicationAdapter(
    private val applications: List<JalsaVexApplication>,
    activity: JalsaVexActivity
) : RecyclerView.Adapter<ApplicationViewHolder>(), KoinComponent {

  private val insureeManager: InsureeManager by inject()
  /**
   * Resolved from the Koin scope of the given activity, created if it does not exist yet, so every
   * component using that scope shares this repository instance; insureeManager and navigator come
   * from the default Koin context instead.
   */
  private val flowManager: JalsaVexApplicationRepository by activity.let { it.getKoin().getOrCreateScope(it.getScopeId(), it.getScopeName()) }.inject()
  private val navigator: NavigationController by inject()

  override fun getItemCount() = applications.size

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ApplicationViewHolder {
    val view =
        LayoutInflater.from(parent.context)
            .inflate(R.layout.eye_benefit_application__list_item, parent, false)
    return ApplicationViewHolder(view)
  }

  override fun onBindViewHolder(holder: ApplicationViewHolder, position: Int) {
    val item = applications[position]

    // Both missing-document states share one title, and any state not listed gets the default
    // title.
    holder.titleView.setText(
        when (item.applicationStatus) {
          JalsaVexApplicationState.PREAPPROVED_I -> R.string.application_state_preapproved
          JalsaVexApplicationState.EVALUATING_P -> R.string.application_state_evaluating
          JalsaVexApplicationState.MISSING_RECEIPT_D ->
              R.string.application_state_missing_document
          JalsaVexApplicationState.MISSING_PRESCRIPTION_C ->
              R.string.application_state_missing_document
          JalsaVexApplicationState.REPAYED_U -> R.string.application_state_repaid
          JalsaVexApplicationState.DENIED_Z -> R.string.application_state_denied
          else -> R.string.application_state_default
        }
    )

    holder.nameView.text =
        holder.itemView.context.getString(
            R.string.application_submission_date,
            DateUtil.formatDateDotted(item.submissionDate)
        )

    // States not listed fall back to the denied background; the icon below falls back to the
    // denied drawable the same way.
    holder.iconView.setBackgroundResource(
        when (item.applicationStatus) {
          JalsaVexApplicationState.PREAPPROVED_I -> R.drawable.status_preapproved
          JalsaVexApplicationState.EVALUATING_P -> R.drawable.status_evaluating
          JalsaVexApplicationState.MISSING_RECEIPT_D -> R.drawable.status_missing_document
          JalsaVexApplicationState.MISSING_PRESCRIPTION_C ->
              R.drawable.status_missing_document
          JalsaVexApplicationState.REPAYED_U -> R.drawable.status_repaid
          JalsaVexApplicationState.DENIED_Z -> R.drawable.status_denied
          else -> R.drawable.status_denied
        }
    )

    holder.iconView.setImageResource(
        when (item.applicationStatus) {
          JalsaVexApplicationState.PREAPPROVED_I -> R.drawable.ic_status_preapproved
          JalsaVexApplicationState.EVALUATING_P -> R.drawable.ic_status_evaluating
          JalsaVexApplicationState.MISSING_RECEIPT_D -> R.drawable.ic_status_missing_document
          JalsaVexApplicationState.MISSING_PRESCRIPTION_C ->
              R.drawable.ic_status_missing_document
          JalsaVexApplicationState.REPAYED_U -> R.drawable.ic_status_repaid
          JalsaVexApplicationState.DENIED_Z -> R.drawable.ic_status_denied
          else -> R.drawable.ic_status_denied
        }
    )

    // Format arguments for the detail string chosen below, in the order that string expects.
    // Example: EVALUATING_P without a preventive exam gives [selected insuree's first name, dotted
    // ppvIntervalEnd], with each missing value replaced by an empty string. States with no
    // arguments get an empty array.
    val args: Array<String> =
        when (item.applicationStatus) {
          JalsaVexApplicationState.PREAPPROVED_I ->
              arrayOf(DateUtil.formatDateDotted(item.receiptIntervalEnd) ?: "")
          JalsaVexApplicationState.EVALUATING_P ->
              if (item.hasPreventiveExam == true) {
                arrayOf()
              } else {
                arrayOf(
                    insureeManager.selectedInsuree?.firstName ?: "",
                    DateUtil.formatDateDotted(item.ppvIntervalEnd) ?: ""
                )
              }
          JalsaVexApplicationState.REPAYED_U ->
              arrayOf(
                  DateUtil.formatDateDotted(item.refundDate) ?: "",
                  item.refundedSum?.toPlainString() ?: ""
              )
          else -> arrayOf()
        }
    // The detail resource and args must agree: for example, application_detail_exam_missing
    // receives the two EVALUATING_P values, and application_detail_evaluating receives none. The
    // formatted text goes through toSpannedHtml before it is set.
    holder.infoView.setText(
        holder.itemView.context
            .getString(
                when (item.applicationStatus) {
                  JalsaVexApplicationState.PREAPPROVED_I ->
                      R.string.application_detail_preapproved
                  JalsaVexApplicationState.EVALUATING_P ->
                      if (item.hasPreventiveExam == true) {
                        R.string.application_detail_evaluating
                      } else {
                        R.string.application_detail_exam_missing
                      }
                  JalsaVexApplicationState.MISSING_RECEIPT_D ->
                      R.string.application_detail_missing_document
                  JalsaVexApplicationState.MISSING_PRESCRIPTION_C ->
                      R.string.application_detail_missing_document
                  JalsaVexApplicationState.REPAYED_U -> R.string.application_detail_repaid
                  JalsaVexApplicationState.DENIED_Z -> R.string.application_detail_denied
                  else -> R.string.application_detail_default
                },
                *args
            )
            .toSpannedHtml()
    )

    // Visibility and listeners are set on every bind because holders are recycled; if this were
    // skipped, a row could keep the button state of the item it showed before. The primary button
    // appears only for PREAPPROVED_I.
    holder.buttonView.setVisible(
        item.applicationStatus == JalsaVexApplicationState.PREAPPROVED_I
    )
    holder.buttonView.setOnClickListener { onOpticsPickClick(item, it) }

    // The outline button is shown only for the three states that onActionClick handles.
    holder.outlineButtonView.setVisible(
        item.applicationStatus in
            arrayOf(
                JalsaVexApplicationState.MISSING_RECEIPT_D,
                JalsaVexApplicationState.MISSING_PRESCRIPTION_C,
                JalsaVexApplicationState.DENIED_Z
            )
    )
    holder.outlineButtonView.setText(
        if (item.applicationStatus == JalsaVexApplicationState.DENIED_Z) {
          R.string.application_show_refusal
        } else {
          R.string.application_upload_document
        }
    )
    holder.outlineButtonView.setOnClickListener { onActionClick(item, it) }
  }

  private fun onOpticsPickClick(item: JalsaVexApplication, view: View) {
    // The repository is given the application and the OPTICS_PICK start screen before the
    // navigator opens the optics pick screen.
    flowManager.reOpenApplication(item, JalsaVexApplicationRepository.StartScreen.OPTICS_PICK)
    navigator.showOpticsPick()
  }

  private fun onActionClick(item: JalsaVexApplication, view: View) {
    // Each missing-document state reopens the application at its own upload screen and then
    // navigates there. States other than the three handled here do nothing.
    when (item.applicationStatus) {
      JalsaVexApplicationState.MISSING_RECEIPT_D -> {
        flowManager.reOpenApplication(
            item,
            JalsaVexApplicationRepository.StartScreen.RECEIPT_UPLOAD
        )
        navigator.showReceiptUpload()
      }
      JalsaVexApplicationState.MISSING_PRESCRIPTION_C -> {
        flowManager.reOpenApplication(
            item,
            JalsaVexApplicationRepository.StartScreen.PRESCRIPTION_UPLOAD
        )
        navigator.showPrescriptionUpload()
      }
      JalsaVexApplicationState.DENIED_Z -> {
        // submissionDate must be non-null here, because the !! throws otherwise; a missing
        // refusalReason is passed as an empty string.
        navigator.showRefusal(
            item.submissionDate!!,
            item.refusalReason ?: ""
        )
      }
      else -> {}
    }
  }
}
