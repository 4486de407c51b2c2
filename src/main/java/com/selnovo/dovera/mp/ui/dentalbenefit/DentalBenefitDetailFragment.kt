/*
 * Shows the detail form for a dental benefit application: a date field, a document upload and a
 * submit button. bindDisposables connects the presenter's streams to the views and sends view
 * clicks back to the presenter, combining everything with the superclass bindings in one
 * CompositeDisposable. A picked date is written to the presenter.date relay, and that relay's
 * subscriber shows it as text, with time 0 meaning no date. Attached files come from
 * presenter.getFiles and are rebuilt into the attachments layout by showAttachedFiles.
 */
package com.selnovo.dovera.mp.ui.dentalbenefit

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.core.system.PermissionAwareActivity
import com.selnovo.dovera.mp.design.system.LoadingPanel
import com.selnovo.dovera.mp.ui.dentalbenefit.presenter.DentalBenefitDetailPresenter
import com.selnovo.dovera.mp.ui.view.EditBox
import com.google.inject.Inject
import java.util.Calendar
import app.ui.ViewVisibility.setVisibleOrGone
import app.util.DateUtil.formatShortDate
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.view.visibility
import io.reactivex.disposables.CompositeDisposable

class DentalBenefitDetailFragment : FileAttachmentFragment<DentalBenefitDetailPresenter>(),
    BackPressed {

    @Inject
    override lateinit var presenter: DentalBenefitDetailPresenter

    override val analyticsScreenName: String get() {
        return getString(R.string.analytics_dental_benefit_detail)
    }

    override fun layoutResId() = R.layout.frg_dental_benefit_detail

    override fun onBackPressed() {
        presenter.onBackPressed()
    }

    /**
     * The file name is ignored, and any remove click clears every file through the presenter.
     */
    override fun onRemoveClicked(fileName: String?) {
        presenter.removeAllFiles(true)
    }

    private fun showDatePickerDialog() {
        activity?.let { activity ->
            val calendar = Calendar.getInstance()
            // start the picker at the chosen date unless none is set yet
            if (presenter.date.value?.time !in arrayOf<Long?>(null, 0L)) {
                // The !! cannot fail here because the check above excludes null. Time 0 is treated
                // as unset, which matches the date subscriber.
                calendar.time = presenter.date.value!!
            }
            val datePickerDialog = DatePickerDialog(
                activity, R.style.MojaDovera_DatePickerDialog,
                { _, year, month, day ->
                    presenter.dateError.accept(false)
                    // A fresh calendar is set to 12:00:00 on the chosen day, and the picker's
                    // zero-based month is passed to Calendar unchanged. Milliseconds are not reset
                    // and keep the current clock's value.
                    val c = Calendar.getInstance()
                    c.set(year, month, day, 12, 0, 0)
                    presenter.date.accept(c.time)
                },
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
            )

            // Capping the picker at the current moment makes future days unselectable.
            datePickerDialog.datePicker.maxDate = Calendar.getInstance().timeInMillis
            datePickerDialog.show()
        }
    }

    override fun bindDisposables(): CompositeDisposable {
        requireView().apply {
            val date: EditBox = findViewById(R.id.date)
            val icon: ImageView = findViewById(R.id.icon)
            val title: TextView = findViewById(R.id.title)
            val description: TextView = findViewById(R.id.description)
            val loadingPanel: View = findViewById(R.id.loadingPanel)
            val formLayout: View = findViewById(R.id.formLayout)
            // The EditBox's inner EditText receives the taps that open the date picker.
            val openDateDialog: EditText = findViewById<EditBox>(R.id.date).findViewById(R.id.et_text)
            val uploadDocument: View = findViewById(R.id.uploadDocument)
            val submit: View = findViewById(R.id.submit)
            val dateText: View = findViewById(R.id.dateText)
            val dateError: View = findViewById(R.id.filesErrorIcon)
            val dateErrorText: TextView = findViewById(R.id.filesError)
            // The superclass subscriptions come first, so disposing the returned composite also
            // ends those.
            return CompositeDisposable(
                super.bindDisposables(),
                presenter.fileChanges().subscribe { fileContainer ->
                    presenter.showFileError(fileContainer.second)
                    presenter.enableSubmitButton(fileContainer.second)
                },
                presenter.date.subscribe { date.setText(if (it.time == 0L) "" else formatShortDate(it)) },
                presenter.filesError.subscribe {
                    // An empty message hides both the icon and the text, and any non-empty message
                    // shows both.
                    setVisibleOrGone(it.isNotEmpty(), dateError, dateErrorText)
                    dateErrorText.text = it
                },
                presenter.dateError.subscribe { date.setErrorVisibility(it) },
                presenter.submitButtonEnabled.subscribe { submit.isEnabled = it },
                presenter.icons().subscribe { icon.setImageResource(it) },
                // consumers that toggle the view's visibility
                presenter.progressVisibility().subscribe(loadingPanel.visibility()),
                presenter.formVisibility().subscribe(formLayout.visibility()),
                presenter.descriptions().subscribe { description.text = it },
                presenter.titles().subscribe { title.setText(it) },
                presenter.statusCVisibility().subscribe {
                    // One boolean shows or hides the submit button, the date field and its label
                    // together.
                    submit.visibility = if (it) View.VISIBLE else View.GONE
                    date.visibility = if (it) View.VISIBLE else View.GONE
                    dateText.visibility = if (it) View.VISIBLE else View.GONE
                },
                presenter.uploadDocumentVisibility()
                    .subscribe { uploadDocument.visibility = if (it) View.VISIBLE else View.GONE },
                openDateDialog.clicks().subscribe { showDatePickerDialog() },
                uploadDocument.clicks().subscribe {
                    // The safe cast passes null when the host is not a PermissionAwareActivity.
                    presenter.showSourceDialog(activity as? PermissionAwareActivity)
                },
                submit.clicks().subscribe {
                    // This requires the host to be DentalBenefitActivity, because the hard cast
                    // throws otherwise.
                    presenter.submit(activity as DentalBenefitActivity)
                }
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setScreenTitle(R.string.dental_benefit_application_title)
        // The loading panel is shown right away, and the progressVisibility binding toggles it
        // later.
        requireView().findViewById<LoadingPanel>(R.id.loadingPanel).showLoading()
        // Making the field non-focusable but clickable lets a tap produce a click that opens the
        // picker, instead of focusing the field for typing.
        requireView().findViewById<EditBox>(R.id.date).findViewById<EditText>(R.id.et_text)
            .isFocusable = false
        requireView().findViewById<EditBox>(R.id.date).findViewById<EditText>(R.id.et_text)
            .isClickable = true
    }

    override fun showAttachedFiles() {
        // Clearing first lets repeated calls rebuild the list without duplicate rows. A file is
        // skipped whenever activity is null.
        requireView().findViewById<LinearLayout>(R.id.attachments).removeAllViews()
        presenter.getFiles().forEach { file ->
            activity?.let { activity ->
                requireView().findViewById<LinearLayout>(R.id.attachments)
                    .addView(PrevExamFileView(file, this, activity))
            }
        }
    }

    companion object {
        fun newInstance(): DentalBenefitDetailFragment {
            return DentalBenefitDetailFragment()
        }
    }
}
