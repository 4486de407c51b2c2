/*
 * Shows one row per dental package entry and lets the user pick which insuree's row is expanded.
 * Each bind looks up the insuree for the row's subjectId in InsureeManager and shows the name as a
 * radio button or plain text. Only the row matching the manager's selected id shows the info
 * panel, the warning panel and the action button, and the row's ObtaTecInsureeState picks which of
 * them appear and their texts, backgrounds, tint and icon. A tap on the action button calls a
 * saver or a navigator method chosen by state. A link in the unknown-state text stores a call
 * center redirect and finishes the activity.
 */
package app.dental.list

import com.selnovo.dovera.mp.R
import android.app.Activity
import android.content.res.ColorStateList
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import androidx.activity.ComponentActivity
import app.obtatec.HiddenDentistExamSaver
import app.obtatec.getKoinScope
import app.obtatec.ObtaTecSaver
import app.obtatec.ObtaTecSelectionUpdater
import app.obtatec.ObtaTecStorage
import app.obtatec.PackageCache
import app.obtatec.PackageNotifier
import app.ui2.setVisible
import app.util.DateUtil
import app.util.toSpannedHtml
import com.selnovo.dovera.mp.core.domain.InsureeManager
import com.selnovo.dovera.mp.core.domain.RedirectIntentRepository
import com.selnovo.dovera.mp.core.model.ObtaTecData
import com.selnovo.dovera.mp.core.model.ObtaTecInsureeState
import com.selnovo.dovera.mp.core.model.RedirectIntent
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * activity is used to reach its Koin scope and is finished by the call center link.
 */
class ObtaTecAdapter(
    val activity: Activity,
    val packages: List<ObtaTecData>,
) : RecyclerView.Adapter<ServiceViewHolder>(), KoinComponent {

    /**
     * These delegates resolve from the global Koin context when first read.
     */
    private val insureeManager: InsureeManager by inject()
    private val navigator: PackageNotifier by inject()
    private val redirectIntentRepository: RedirectIntentRepository by inject()
    /**
     * The delegate expression runs in the constructor, so activity must be a ComponentActivity or
     * construction throws ClassCastException; this value and the next come from the activity's own
     * Koin scope.
     */
    private val onCreate: ObtaTecStorage by (activity as ComponentActivity).getKoinScope().inject()

    private val examRouter: PackageCache by (activity as ComponentActivity).getKoinScope().inject()

    override fun getItemCount(): Int = packages.size

    /**
     * Every view property, including visibility, tint, icon and spans, is set on every bind
     * because RecyclerView reuses holders, and an unset property would keep the value from the row
     * bound before.
     */
    override fun onBindViewHolder(holder: ServiceViewHolder, position: Int) {

        val servicePackage = packages[position]
        val context = holder.itemView.context

        val selectedInsuree = insureeManager.selectedId == servicePackage.subjectId
        // If no insuree has this subjectId, insureeName is null and both name views show empty
        // text.
        val insuree = insureeManager.insurees.firstOrNull { it.subjectId == servicePackage.subjectId }
        val insureeName = insuree?.getFullName()

        holder.radioButton.run {
            // The radio button appears only when there is more than one package to choose between.
            visibility = if (packages.size > 1) View.VISIBLE else View.GONE
            text = insureeName
            isChecked = selectedInsuree
            // The click only stores the id in insureeManager; this adapter calls no notify method
            // here, so other rows change their checked state only when they are rebound.
            setOnClickListener {
                insureeManager.setSelectedId(servicePackage.subjectId)
            }
        }

        holder.singleNameView.run {
            // With exactly one package the name is shown as plain text instead of a radio button.
            visibility = if (packages.size == 1) View.VISIBLE else View.GONE
            text = insureeName
        }

        val state = servicePackage.insureeState
        holder.infoPositiveView.run {
            // The info panel shows only for the selected row in these states; for example
            // STATE_DEPLETED shows it with the depleted background and text, while
            // STATE_PARENT_DEBTOR hides it.
            setVisible(
                selectedInsuree && state in arrayOf(
                    ObtaTecInsureeState.STATE_ELIGIBLE,
                    ObtaTecInsureeState.STATE_DENTIST_EXAM_MISSING,
                    ObtaTecInsureeState.STATE_DENTIST_EXAM_VERIFYING,
                    ObtaTecInsureeState.STATE_DENTIST_EXAM_APPROVED,
                    ObtaTecInsureeState.STATE_DENTIST_EXAM_APPROVED_AND_GENERAL_EXAM_MISSING,
                    ObtaTecInsureeState.STATE_GENERAL_EXAM_MISSING,
                    ObtaTecInsureeState.STATE_DENTIST_EXAM_INVALID_FILE,
                    ObtaTecInsureeState.STATE_DEPLETED,
                    ObtaTecInsureeState.STATE_PREPARING_PACKAGE,
                    ObtaTecInsureeState.STATE_WAITING_FOR_GENERAL_EXAM,
                    ObtaTecInsureeState.STATE_UNKNOWN
                )
            )
            // STATE_UNKNOWN is in the visible list but falls to else here, so it gets the warning
            // background.
            setBackgroundResource(
                when (state) {
                    ObtaTecInsureeState.STATE_ELIGIBLE,
                    ObtaTecInsureeState.STATE_DENTIST_EXAM_MISSING,
                    ObtaTecInsureeState.STATE_DENTIST_EXAM_VERIFYING,
                    ObtaTecInsureeState.STATE_DENTIST_EXAM_APPROVED,
                    ObtaTecInsureeState.STATE_DENTIST_EXAM_APPROVED_AND_GENERAL_EXAM_MISSING,
                    ObtaTecInsureeState.STATE_GENERAL_EXAM_MISSING,
                    ObtaTecInsureeState.STATE_DENTIST_EXAM_INVALID_FILE -> R.drawable.rowBackgroundPositive
                    ObtaTecInsureeState.STATE_DEPLETED -> R.drawable.rowBackgroundDepleted
                    ObtaTecInsureeState.STATE_PREPARING_PACKAGE,
                    ObtaTecInsureeState.STATE_WAITING_FOR_GENERAL_EXAM -> R.drawable.rowBackgroundNeutral
                    else -> R.drawable.rowBackgroundWarning
                }
            )
            // The else branch is only reached for states in which the panel is hidden.
            val positiveTextId = when (state) {
                ObtaTecInsureeState.STATE_ELIGIBLE,
                ObtaTecInsureeState.STATE_DENTIST_EXAM_MISSING,
                ObtaTecInsureeState.STATE_DENTIST_EXAM_VERIFYING,
                ObtaTecInsureeState.STATE_DENTIST_EXAM_APPROVED,
                ObtaTecInsureeState.STATE_DENTIST_EXAM_APPROVED_AND_GENERAL_EXAM_MISSING,
                ObtaTecInsureeState.STATE_GENERAL_EXAM_MISSING,
                ObtaTecInsureeState.STATE_DENTIST_EXAM_INVALID_FILE -> R.string.dental_info_active
                ObtaTecInsureeState.STATE_DEPLETED -> R.string.dental_info_depleted
                ObtaTecInsureeState.STATE_PREPARING_PACKAGE,
                ObtaTecInsureeState.STATE_WAITING_FOR_GENERAL_EXAM -> R.string.dental_info_preparing
                ObtaTecInsureeState.STATE_UNKNOWN -> R.string.dental_info_unknown
                else -> R.string.dental_application_status_default_detail
            }
            // The template gets the first name of insureeManager.selectedInsuree as its argument
            // and is then parsed as HTML.
            var positiveText: Spanned =
                context.getString(positiveTextId, insureeManager.selectedInsuree?.firstName).toSpannedHtml()

            // Only the STATE_UNKNOWN text gets a link; tapping it runs
            // storeCallCenterRedirectAndFinish with the adapter's activity.
            if (state == ObtaTecInsureeState.STATE_UNKNOWN) {
                val link = object : ClickableSpan() {
                    override fun onClick(v: View) {
                        storeCallCenterRedirectAndFinish(activity)
                    }
                }

                // A fixed character range of the text links to the call center
                positiveText = SpannableString(positiveText).apply {
                    // The span covers characters 45 to 59, end exclusive, so the
                    // dental_info_unknown text must be at least 60 characters long in every
                    // language or setSpan throws.
                    setSpan(link, 45, 60, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
            }

            text = positiveText
            // LinkMovementMethod is what lets a ClickableSpan receive taps; it is set in every
            // state.
            movementMethod = LinkMovementMethod.getInstance()
        }

        holder.infoWarningView.run {
            // This list differs from the info panel's: it adds the inactive and parent states and
            // leaves out depleted, preparing, waiting and unknown.
            setVisible(
                selectedInsuree && state in arrayOf(
                    ObtaTecInsureeState.STATE_ELIGIBLE,
                    ObtaTecInsureeState.STATE_INACTIVE_OR_EU_INSURED,
                    ObtaTecInsureeState.STATE_DENTIST_EXAM_MISSING,
                    ObtaTecInsureeState.STATE_DENTIST_EXAM_VERIFYING,
                    ObtaTecInsureeState.STATE_DENTIST_EXAM_APPROVED,
                    ObtaTecInsureeState.STATE_DENTIST_EXAM_APPROVED_AND_GENERAL_EXAM_MISSING,
                    ObtaTecInsureeState.STATE_GENERAL_EXAM_MISSING,
                    ObtaTecInsureeState.STATE_DENTIST_EXAM_INVALID_FILE,
                    ObtaTecInsureeState.STATE_PARENT_DEBTOR,
                    ObtaTecInsureeState.STATE_PARENT_DEBTOR_CHILD_ACCOUNT,
                    ObtaTecInsureeState.STATE_PARENT_UNCOVERED_PERIOD
                )
            )
            // States that block the package get the warning background; the rest, for example
            // STATE_ELIGIBLE, get the neutral one.
            setBackgroundResource(
                when (state) {
                    ObtaTecInsureeState.STATE_DENTIST_EXAM_INVALID_FILE,
                    ObtaTecInsureeState.STATE_INACTIVE_OR_EU_INSURED,
                    ObtaTecInsureeState.STATE_PARENT_DEBTOR,
                    ObtaTecInsureeState.STATE_PARENT_DEBTOR_CHILD_ACCOUNT -> R.drawable.rowBackgroundWarning
                    else -> R.drawable.rowBackgroundNeutral
                }
            )
            // For STATE_ELIGIBLE and STATE_DENTIST_EXAM_APPROVED the text carries the dotted order
            // end date; the empty else text is only reached where the panel is hidden.
            val warningText = when (state) {
                ObtaTecInsureeState.STATE_ELIGIBLE,
                ObtaTecInsureeState.STATE_DENTIST_EXAM_APPROVED -> context.getString(
                    R.string.dental_warning_order_end_date,
                    DateUtil.formatDateDotted(servicePackage.orderEndDate)
                )
                ObtaTecInsureeState.STATE_DENTIST_EXAM_MISSING ->
                    context.getString(R.string.dental_warning_exam_missing)
                ObtaTecInsureeState.STATE_DENTIST_EXAM_VERIFYING ->
                    context.getString(R.string.dental_warning_exam_verifying)
                ObtaTecInsureeState.STATE_DENTIST_EXAM_APPROVED_AND_GENERAL_EXAM_MISSING,
                ObtaTecInsureeState.STATE_GENERAL_EXAM_MISSING ->
                    context.getString(R.string.dental_warning_general_exam_missing)
                ObtaTecInsureeState.STATE_DENTIST_EXAM_INVALID_FILE ->
                    context.getString(R.string.dental_warning_invalid_file)
                ObtaTecInsureeState.STATE_INACTIVE_OR_EU_INSURED ->
                    context.getString(R.string.dental_warning_inactive)
                ObtaTecInsureeState.STATE_PARENT_DEBTOR,
                ObtaTecInsureeState.STATE_PARENT_DEBTOR_CHILD_ACCOUNT ->
                    context.getString(R.string.dental_warning_parent_debtor)
                ObtaTecInsureeState.STATE_PARENT_UNCOVERED_PERIOD ->
                    context.getString(R.string.dental_warning_uncovered_period)
                else -> ""
            }
            text = warningText.toSpannedHtml()
        }

        holder.actionButton.run {
            // The button also needs the selected row, and it stays hidden for
            // STATE_PARENT_DEBTOR_CHILD_ACCOUNT and STATE_INACTIVE_OR_EU_INSURED even though the
            // warning panel shows for them.
            setVisible(
                selectedInsuree && state in arrayOf(
                    ObtaTecInsureeState.STATE_ELIGIBLE,
                    ObtaTecInsureeState.STATE_DENTIST_EXAM_MISSING,
                    ObtaTecInsureeState.STATE_DENTIST_EXAM_VERIFYING,
                    ObtaTecInsureeState.STATE_DENTIST_EXAM_APPROVED,
                    ObtaTecInsureeState.STATE_DENTIST_EXAM_APPROVED_AND_GENERAL_EXAM_MISSING,
                    ObtaTecInsureeState.STATE_GENERAL_EXAM_MISSING,
                    ObtaTecInsureeState.STATE_DENTIST_EXAM_INVALID_FILE,
                    ObtaTecInsureeState.STATE_PARENT_DEBTOR,
                    ObtaTecInsureeState.STATE_PARENT_UNCOVERED_PERIOD
                )
            )
            // In the verifying state the button is visible but disabled and tinted gray, so its
            // click listener does not run.
            isEnabled = state != ObtaTecInsureeState.STATE_DENTIST_EXAM_VERIFYING
            // States without their own label, for example STATE_GENERAL_EXAM_MISSING, read as the
            // activate action.
            setText(
                when (state) {
                    ObtaTecInsureeState.STATE_DENTIST_EXAM_MISSING -> R.string.action_upload_missing_exam
                    ObtaTecInsureeState.STATE_DENTIST_EXAM_INVALID_FILE -> R.string.action_upload_invalid_file
                    ObtaTecInsureeState.STATE_PARENT_DEBTOR -> R.string.action_pay_debts
                    ObtaTecInsureeState.STATE_PARENT_UNCOVERED_PERIOD -> R.string.action_uncovered_period
                    else -> R.string.action_activate_dental_package
                }
            )

            backgroundTintList = ColorStateList.valueOf(
                resources.getColor(
                    when (state) {
                        ObtaTecInsureeState.STATE_PARENT_UNCOVERED_PERIOD -> R.color.button_red
                        ObtaTecInsureeState.STATE_DENTIST_EXAM_VERIFYING -> R.color.button_gray
                        else -> R.color.button_green
                    }
                )
            )

            // Assigning null in the other states clears an icon left on a reused holder by an
            // uncovered-period row.
            icon = when (state) {
                ObtaTecInsureeState.STATE_PARENT_UNCOVERED_PERIOD -> VectorDrawableCompat.create(
                    context.resources,
                    R.drawable.uncoveredPeriodIcon,
                    null
                )
                else -> null
            }

            // The state is read when the tap happens, from the package captured at bind time;
            // STATE_ELIGIBLE and STATE_GENERAL_EXAM_MISSING reach else and save the selected
            // package.
            setOnClickListener { view ->
                when (servicePackage.insureeState) {
                    ObtaTecInsureeState.STATE_DENTIST_EXAM_MISSING -> {
                        showMissingExamAction()
                    }
                    ObtaTecInsureeState.STATE_DENTIST_EXAM_APPROVED,
                    ObtaTecInsureeState.STATE_DENTIST_EXAM_APPROVED_AND_GENERAL_EXAM_MISSING -> {
                        showApprovedExamDialog()
                    }
                    ObtaTecInsureeState.STATE_DENTIST_EXAM_INVALID_FILE -> {
                        showInvalidFileAction()
                    }
                    ObtaTecInsureeState.STATE_PARENT_DEBTOR -> {
                        navigator.openParentDebt()
                    }
                    ObtaTecInsureeState.STATE_PARENT_UNCOVERED_PERIOD -> {
                        navigator.openUncoveredPeriod()
                    }
                    else -> {
                        showDefaultAction()
                    }
                }
            }
        }
    }

    /**
     * This and showDefaultAction both call saveSelectedPackage on a new ObtaTecSaver, so
     * approved-exam states and the default case end in the same call.
     */
    private fun showApprovedExamDialog() {
        ObtaTecSaver().saveSelectedPackage()
    }

    /**
     * Saves the redirect intent and ends current activity.
     */
    private fun storeCallCenterRedirectAndFinish(activity: Activity) {
        // The redirect is stored before finish so that it is in the repository by the time the
        // activity ends.
        redirectIntentRepository.store(RedirectIntent.CallCenterRedirect)
        activity.finish()
    }

    private fun showDefaultAction() {
        ObtaTecSaver().saveSelectedPackage()
    }

    /**
     * Invalid-file and missing-exam taps both call saveHiddenDentistExam on a new
     * HiddenDentistExamSaver; only the button label tells the two states apart.
     */
    private fun showInvalidFileAction() {
        val dialog = HiddenDentistExamSaver()
        dialog.saveHiddenDentistExam()
    }

    private fun showMissingExamAction() {
        HiddenDentistExamSaver().saveHiddenDentistExam()
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row to the parent itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ServiceViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.dental_package_child__list_item, parent, false)

        return ServiceViewHolder(view)
    }
}
