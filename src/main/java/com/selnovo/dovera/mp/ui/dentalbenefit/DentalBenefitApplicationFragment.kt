/*
 * Hosts the dental benefit application form and connects its widgets to the presenter.
 * bindDisposables feeds presenter streams into views for text, visibility, enabled state and
 * errors, and sends clicks, typed text and the check box back to the presenter. The dentist is
 * chosen in a DentistSearchFragment that is pushed onto the back stack. The date comes from a
 * DatePickerDialog that writes into presenter.date, where a time of 0 means no date is set. All
 * subscriptions are collected together with the superclass's, so they are released together.
 */
package com.selnovo.dovera.mp.ui.dentalbenefit

import android.app.DatePickerDialog
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.core.system.AlertDialogFragment
import com.selnovo.dovera.mp.core.system.PermissionAwareActivity
import com.selnovo.dovera.mp.ui.dentalbenefit.presenter.DentalBenefitApplicationPresenter
import com.selnovo.dovera.mp.ui.view.EditBox
import com.google.inject.Inject
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.view.visibility
import com.jakewharton.rxbinding3.widget.afterTextChangeEvents
import io.reactivex.disposables.CompositeDisposable
import java.util.Calendar
import app.ui.ViewVisibility
import app.util.DateUtil
import app.util.slashBirthNumber
import app.util.toSpannedHtml

class DentalBenefitApplicationFragment : FileAttachmentFragment<DentalBenefitApplicationPresenter>(), BackPressed {

    @Inject
    override lateinit var presenter: DentalBenefitApplicationPresenter

    /**
     * Read through a getter on every access, so the fragment must be attached when analytics asks
     * for it, or getString throws.
     */
    override val analyticsScreenName: String get() = getString(R.string.analytics_dental_benefit_application_create)

    override fun layoutResId(): Int {
        return R.layout.frg_dental_benefit_application
    }

    /**
     * The fragment does not pop itself; the presenter decides what a back press does.
     */
    override fun onBackPressed() {
        presenter.onBackPressed()
    }

    override fun onRemoveClicked(file: String?) {
        presenter.removeFile(file, true)
    }

    /**
     * Every binding here uses requireView(), so this must run only after the view exists. Putting
     * super.bindDisposables() in the same composite means disposing it also ends the bindings of
     * the file-attachment base.
     */
    override fun bindDisposables(): CompositeDisposable = CompositeDisposable(
            super.bindDisposables(),

            requireView().findViewById<TextView>(R.id.doctorName).bindText(presenter.dentist),

            requireView().findViewById<EditBox>(R.id.name).findViewById<EditText>(R.id.et_text).bindText(presenter.name),
            requireView().findViewById<EditBox>(R.id.surname).findViewById<EditText>(R.id.et_text).bindText(presenter.surname),
            requireView().findViewById<EditBox>(R.id.birthNumber).findViewById<EditText>(R.id.et_text).bindText(presenter.birthNumber),
            requireView().findViewById<CompoundButton>(R.id.takeCare).bindChecked(presenter.takeCare),

            requireView().findViewById<View>(R.id.doctorName).clicks().subscribe { showDentistSearchDialog() },

            presenter.fileChanges().subscribe { state -> presenter.showFileError(state.second) },

            presenter.prevExamCardVisibility().subscribe(requireView().findViewById<View>(R.id.prevExamFilesCard).visibility()),
            presenter.cleanButtonVisibility().subscribe(requireView().findViewById<View>(R.id.clean).visibility()),
            presenter.legalRepresentativeFormVisibility().subscribe(requireView().findViewById<View>(R.id.parentVerification).visibility()),

            presenter.submitButtonEnabled().subscribe(requireView().findViewById<Button>(R.id.submit)::setEnabled),

            presenter.date.subscribe { date ->
                val formatShortDate = if (date.time == 0L) "" else DateUtil.formatShortDate(date)
                // A date whose time is 0 stands for no date yet, so the box stays empty instead of
                // showing the epoch.
                requireView().findViewById<EditBox>(R.id.date).setText(formatShortDate)
            },

            presenter.dateError.subscribe(requireView().findViewById<EditBox>(R.id.date)::setErrorVisibility),

            presenter.dentistError.subscribe { visibility ->
                ViewVisibility.setVisibleOrGone(
                        visibility, requireView().findViewById(R.id.dbaf_dentist_label),
                        requireView().findViewById(R.id.dbaf_dentist_input_container))
            },

            presenter.nameError.subscribe(requireView().findViewById<EditBox>(R.id.name)::setErrorVisibility),

            presenter.surnameError.subscribe(requireView().findViewById<EditBox>(R.id.surname)::setErrorVisibility),

            presenter.birthNumberError.subscribe(requireView().findViewById<EditBox>(R.id.birthNumber)::setErrorVisibility),

            presenter.filesError.subscribe { error ->
                ViewVisibility.setVisibleOrGone(
                        error.isNotEmpty(), requireView().findViewById(R.id.dbaf_files_label), requireView().findViewById(R.id.dbaf_files_error_tv)
                )
                // An empty error hides both the label and the message. The text is still assigned,
                // so a hidden view holds the empty string.
                requireView().findViewById<TextView>(R.id.dbaf_files_error_tv).text = error
            },

            presenter.errorDialog.subscribe {
                // A new dialog is shown on every emission, so two emissions stack two dialogs.
                showErrorDialog()
            },

            presenter.dentistErrorVisibilityAfterSelect(),

            presenter.progressVisibility().subscribe(requireView().findViewById<View>(R.id.loadingPanel).visibility()),

            presenter.formVisibility().subscribe(requireView().findViewById<View>(R.id.formLayout).visibility()),

            presenter.fileAddButtonVisibility().subscribe(requireView().findViewById<View>(R.id.fileAddButton).visibility()),

            presenter.prevExamTexts().subscribe(requireView().findViewById<TextView>(R.id.dbaf_prev_exam_text)::setText),

            presenter.dentistDescriptions().subscribe { text ->
                requireView().findViewById<TextView>(R.id.dbaf_dentist_description_text).text = getString(text).toSpannedHtml()
            },

            presenter.dentalCareTexts().subscribe { text ->
                requireView().findViewById<TextView>(R.id.dbaf_legal_representative_hint_tv).setText(text)
            },

            requireView().findViewById<View>(R.id.clean).clicks().subscribe { presenter.cleanDentist() },

            requireView().findViewById<EditBox>(R.id.date).findViewById<EditText>(R.id.et_text).clicks()
                    .subscribe { showDatePickerDialog() },


            requireView().findViewById<View>(R.id.submit).clicks().subscribe { presenter.submit(activity as DentalBenefitActivity) },

            // Formats the birth number with a slash while it is typed
            requireView().findViewById<EditBox>(R.id.birthNumber).findViewById<EditText>(R.id.et_text)
                    .afterTextChangeEvents()
                    .subscribe { event -> event.slashBirthNumber() },

            requireView().findViewById<View>(R.id.fileAddButton).clicks().subscribe {
                // The safe cast passes null when the host activity is not a
                // PermissionAwareActivity.
                presenter.showSourceDialog(activity as? PermissionAwareActivity)
            }
    )

    /**
     * The search screen is added over the form in R.id.container, not swapped in, and goes on the
     * back stack, so back returns to this form. Nothing happens while the fragment is detached.
     */
    private fun showDentistSearchDialog() {
        activity?.let { activity ->
            activity.supportFragmentManager.beginTransaction().add(R.id.container, DentistSearchFragment())
                    .addToBackStack(null)
                    .commit()
        }
    }

    private fun showErrorDialog() {
        val activity = activity

        activity?.let {
            val supportFragmentManager = it.supportFragmentManager
            if (supportFragmentManager != null) {
                val alertDialogFragment = AlertDialogFragment()
                alertDialogFragment.arguments = AlertDialogFragment.createArgsWithButtons(
                        R.string.dental_benefit_application_error_dialog_title,
                        R.string.dental_benefit_application_error_dialog_description,
                        R.string.dental_benefit_application_error_dialog_discard,
                        R.string.dental_benefit_application_error_dialog_try_again)

                // The listener ignores its argument, so both discard and try again pop the back
                // stack and then ask the presenter to refresh.
                alertDialogFragment.setDialogClickListener { _ ->
                    supportFragmentManager.popBackStack()
                    // The dialog's own activity is used, which must still be attached when the
                    // button is pressed.
                    presenter.refreshData(alertDialogFragment.requireActivity())
                }
                alertDialogFragment.show(supportFragmentManager, null)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Turns off the custom action-bar view and shows the home affordance for this screen.
        activity?.actionBar?.setDisplayShowCustomEnabled(false)
        activity?.actionBar?.setDisplayShowHomeEnabled(true)
        requireView().findViewById<TextView>(R.id.dbaf_dentist_description_text).movementMethod = LinkMovementMethod.getInstance()
        setScreenTitle(R.string.dental_benefit_application_title)

        val editText = requireView().findViewById<EditBox>(R.id.date).findViewById<EditText>(R.id.et_text)
        // A non-focusable, clickable date field opens no keyboard, so a tap reaches the clicks()
        // subscription, which opens the date picker.
        editText.isFocusable = false
        editText.isClickable = true
        // Makes the dentist name accept taps, which open the dentist search from bindDisposables.
        requireView().findViewById<TextView>(R.id.doctorName).isClickable = true
    }

    /**
     * Rebuilds the list from scratch each time: every child is removed and one PrevExamFileView is
     * added per file from presenter.getFiles(), so calling it twice leaves no duplicates. It does
     * nothing while detached.
     */
    override fun showAttachedFiles() {
        activity?.let { activity ->
            requireView().findViewById<LinearLayout>(R.id.dbaf_files_details_container).removeAllViews()
            for (file in presenter.getFiles()) {
                requireView().findViewById<LinearLayout>(R.id.dbaf_files_details_container).addView(PrevExamFileView(file, this, activity))
            }
        }
    }

    private fun showDatePickerDialog() {
        activity?.let { activity ->
            val calendar = Calendar.getInstance()
            // The `!!` requires presenter.date to already hold a value. If its time is 0, the
            // picker opens on today instead.
            if (presenter.date.value!!.time != 0L) {
                calendar.time = presenter.date.value!!
            }
            val datePickerDialog = DatePickerDialog(activity, R.style.MojaDovera_DatePickerDialog,
                    { _, year, month, dayOfMonth ->
                        presenter.dateError.accept(false)
                        val currentTime = Calendar.getInstance()
                        // The month is zero-based, as DatePicker delivers it, so month 2 with day
                        // 5 gives the fifth of March. The time is fixed at 12:00:00, but set()
                        // leaves the milliseconds taken from the current clock.
                        currentTime.set(year, month, dayOfMonth, 12, 0, 0)
                        presenter.date.accept(currentTime.time)
                    },
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH))
            // Days after now cannot be picked, so the chosen date is never in the future.
            datePickerDialog.datePicker.maxDate = Calendar.getInstance().timeInMillis

            datePickerDialog.show()
        }
    }
}
