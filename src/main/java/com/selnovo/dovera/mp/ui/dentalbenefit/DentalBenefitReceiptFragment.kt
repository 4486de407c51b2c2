/*
 * Shows a dental benefit receipt form with amount, receipt date, procedure checkboxes, bank
 * account choice, legal confirmation and attached files, and submits it through the presenter.
 * bindDisposables does all the wiring. View events such as checks, clicks, text changes and
 * spinner selections go to the presenter through accept or bind calls. Presenter streams drive
 * visibility, error text and the submit button. Receipt data from dataProvider prefills the amount
 * and date, and a prefilled date locks the date field. Every subscription goes into the returned
 * CompositeDisposable, so they are all disposed together with the parent's.
 */
package com.selnovo.dovera.mp.ui.dentalbenefit

import android.app.DatePickerDialog
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.isVisible
import com.jakewharton.rxbinding3.widget.TextViewAfterTextChangeEvent
import com.jakewharton.rxbinding3.widget.afterTextChangeEvents
import com.jakewharton.rxbinding3.widget.checkedChanges
import com.jakewharton.rxbinding3.widget.itemSelections
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.core.data.DentalBenefitExamType
import com.selnovo.dovera.mp.core.data.DentalBenefitReceipt
import com.selnovo.dovera.mp.core.data.MOABankConnection
import com.selnovo.dovera.mp.core.domain.DentalBenefitDataProvider
import com.selnovo.dovera.mp.core.model.MOADocumentType
import com.selnovo.dovera.mp.core.system.PermissionAwareActivity
import com.selnovo.dovera.mp.ui.dentalbenefit.presenter.DentalBenefitReceiptPresenter
import com.google.inject.Inject
import java.util.Calendar
import kotlinx.android.synthetic.main.frg_dental_benefit_receipt.*
import io.reactivex.disposables.CompositeDisposable
import app.util.DateUtil
import app.util.groupBy5
import app.util.isNotNull
import app.util.isNull
import app.util.truncateToDay
import app.util.DateUtil.yearMonthFormatter
import app.ui.ViewVisibility.setVisibleOrGone as visibleOrGone
import app.ui.ViewVisibility.setVisibleOrInvisible as visibleOrInvisible
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.view.visibility

class DentalBenefitReceiptFragment :
  FileAttachmentFragment<DentalBenefitReceiptPresenter>(),
  BackPressed {

  @Inject
  override lateinit var presenter: DentalBenefitReceiptPresenter

  @Inject
  lateinit var dataProvider: DentalBenefitDataProvider

  override fun layoutResId(): Int = R.layout.frg_dental_benefit_receipt

  override val analyticsScreenName: String
    get() = getString(R.string.analytics_dental_benefit_application_finish)

  override fun onBackPressed() {
    // Does nothing when the fragment is detached. Otherwise it drops every attached file and
    // reloads the presenter's data for the host activity.
    activity?.let { activity ->
      presenter.removeAllFiles()
      presenter.reloadData(activity)
    }
  }

  override fun onRemoveClicked(name: String?) {
    // The name is ignored: removing any file clears them all, passing true, unlike onBackPressed.
    presenter.removeAllFiles(true)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Clears file views left from an earlier view so that showAttachedFiles starts from an empty
    // container.
    fragmentDentalBenefitReceiptAttachedFiles.removeAllViews()
    activity?.actionBar?.setDisplayShowCustomEnabled(false)
    activity?.actionBar?.setDisplayShowHomeEnabled(true)
    setScreenTitle(R.string.dental_benefit_application_title)

    amount.findViewById<EditText>(R.id.et_text).imeOptions = EditorInfo.IME_ACTION_DONE

    // the date is picked from a dialog, not typed
    date.findViewById<EditText>(R.id.et_text).isFocusable = false
    // Clickable so that the clicks() subscription in bindDisposables can open the date picker.
    date.findViewById<EditText>(R.id.et_text).isClickable = true

    frgDentalBenefitReceiptBillDateTitle.setText(presenter.dateTitleText())

    // The panel stays until progressVisibility emits into loadingPanel.visibility().
    loadingPanel.showLoading()

  }

  override fun bindDisposables(): CompositeDisposable {
    return CompositeDisposable(

        super.bindDisposables(),

        alternativeIban.findViewById<EditText>(R.id.et_text).bindText(presenter.alternativeIban),

        isHealthCare.checkedChanges().subscribe { procedureChecked() },
        isOralHygiene.checkedChanges().subscribe { procedureChecked() },
        isSealing.checkedChanges().subscribe { procedureChecked() },
        isCrownBridge.checkedChanges().subscribe { procedureChecked() },

        legalConfirmationCheckBox.checkedChanges().subscribe {
          // Toggling the checkbox either way clears the legal confirmation error.
          presenter.legalConfirmationError.accept(false)
        },


        date.findViewById<EditText>(R.id.et_text).clicks().subscribe {
          showDatePickerDialog()
        },

        presenter.fileChanges().subscribe {
          // Only the second value of each fileChanges pair reaches showFileError.
          presenter.showFileError(it.second)
        },

        presenter.maxAmountText().subscribe(amountDescriptionText::setText),
        presenter.maxAmountTextVisibility().subscribe(amountDescriptionText.visibility(View.INVISIBLE)),

        presenter.amountError.subscribe(amount::setErrorVisibility),
        presenter.dateError.subscribe(date::setErrorVisibility),
        presenter.ibanError.subscribe(alternativeIban::setErrorVisibility),


        presenter.progressVisibility().subscribe(loadingPanel.visibility()),
        presenter.formVisibility().subscribe(formLayout.visibility()),
        presenter.fileAddButtonVisibility().subscribe(fileAddButton.visibility()),

        presenter.ibanSpinnerVisibility().subscribe(ibanSpinner.visibility()),
        presenter.ibanSpinnerVisibility().subscribe(ibanAddButton.visibility()),
        presenter.ibanDropDownVisibility().subscribe(ibanDropDownIcon.visibility()),
        presenter.alternativeIbanVisibility().subscribe(alternativeIban.visibility()),

        presenter.ibanTitleTexts().subscribe(frgDentalBenefitReceiptNewIbanTitle::setText),
        presenter.ibanErrorTexts().subscribe(alternativeIban.findViewById<TextView>(R.id.tv_errorMessage)::setText),


        presenter.checkboxVisibilities().subscribe {
          // Each checkbox is shown only when its exam type is in the emitted collection. Hiding a
          // box leaves its checked state as it was.
          isHealthCare.isVisible = it.contains(DentalBenefitExamType.STANDARD)
          isOralHygiene.isVisible = it.contains(DentalBenefitExamType.HYGIENE)
          isSealing.isVisible = it.contains(DentalBenefitExamType.SEALING)
          isCrownBridge.isVisible = it.contains(DentalBenefitExamType.CROWN_BRIDGE)
        },

        presenter.submitEnabled().subscribe { submit.isEnabled = it },

        presenter.filesError.subscribe {
          // An empty error string passes false and a non-empty one passes true, for both the
          // amount label and the files error view.
          visibleOrGone(it.length > 0, frgDentalBenefitReceiptAmountLabel, frgDentalBenefitReceiptFilesError)
          frgDentalBenefitReceiptFilesError.text = it
        },
        presenter.procedureError.subscribe {
          visibleOrInvisible(
              it,
              frgDentalBenefitReceiptProcedure,
              frgDentalBenefitReceiptProcedureError
          )
        },
        presenter.legalConfirmationError.subscribe {
          visibleOrGone(
              it,
              frgDentalBenefitReceiptLegalConfirmation,
              frgDentalBenefitReceiptLegalConfirmationError
          )
        },

        submit.clicks().subscribe {
          // This is a hard cast, so the host must be a DentalBenefitActivity when submit is
          // clicked.
          presenter.submit(activity as DentalBenefitActivity)
        },

        amount.findViewById<EditText>(R.id.et_text).afterTextChangeEvents().subscribe { formatAmountText(it) },
        ibanSpinner.itemSelections().subscribe(presenter.selectedIban::accept),

        legalConfirmationCheckBox.bindChecked(presenter.legalConfirmationChecked),

        fileAddButton.clicks().subscribe {
          // This is a safe cast, so the presenter gets null when the host is not a
          // PermissionAwareActivity.
          presenter.showSourceDialog(activity as? PermissionAwareActivity)
        },

        presenter.ibanAccounts.subscribe {
          showBankAccounts(it)
        },

        dataProvider.dentalBenefitReceipt().subscribe {
          updateViewsFromReceipt(it)
        },
        ibanAddButton.clicks().subscribe {
          activity?.let { IbanAddDialogFragment().show(it.supportFragmentManager, "") }
        }

    )
  }

  private fun procedureChecked() {
    // All four states are sent on any single change, so the presenter always holds the full
    // selection. Any change also clears the procedure error.
    presenter.isHealthCare.accept(isHealthCare.isChecked)
    presenter.isOralHygiene.accept(isOralHygiene.isChecked)
    presenter.isSealing.accept(isSealing.isChecked)
    presenter.isCrownBridge.accept(isCrownBridge.isChecked)
    presenter.procedureError.accept(false)
  }

  /**
   * Normalizes the typed amount in place. A comma becomes a point, so "12,5" gives "12.5", or it
   * is dropped when a point already exists, so "1.2,5" gives "1.25". With two points, the new text
   * is compared to the previous display in amountFormatted, and the older point is removed so the
   * one just typed survives. For example, "1.25" edited to "1.25." has its point at index 1
   * removed, giving "125.". And "12.5" edited to "1.2.5" has index 3 removed, giving "1.25". Each
   * in-place replace fires another change event, which runs this again on the edited text.
   */
  private fun formatAmountText(event: TextViewAfterTextChangeEvent) {
    with(event.editable) {
      if (this != null) {
        if (contains(",")) {
          val pointIndex = indexOf(",")
          replace(pointIndex, pointIndex + 1, if (contains(".")) "" else ".")
        } else if (split(".").size == 3) {
          val firstPointIndex = amountFormatted.text.indexOf(".")
          if (indexOf(".") == firstPointIndex) {
            replace(firstPointIndex, firstPointIndex + 1, "")
          } else {
            replace(firstPointIndex + 1, firstPointIndex + 2, "")
          }
        }
      }
    }

    // The display copies the amount with a " €" suffix, or is blank when the amount is empty.
    amountFormatted.text =
        if (!TextUtils.isEmpty(amount.findViewById<EditText>(R.id.et_text).text)) "${amount.findViewById<EditText>(R.id.et_text).text} €" else ""

    // The presenter gets the amount after normalization, not the raw keystrokes.
    presenter.amount.accept(amount.getText().toString())
  }

  private fun showBankAccounts(moaBankConnections: List<MOABankConnection>) {
    activity?.let {
      // Items are the IBANs formatted by groupBy5, in list order, so spinner positions match
      // indexes in moaBankConnections.
      ibanSpinner.adapter = ArrayAdapter(
          it, R.layout.list_iban_account_item,
          R.id.text, moaBankConnections.map { bankConnection ->
        bankConnection.iban.groupBy5(true)
      })
      // The spinner shows only when accounts exist, and the alternative IBAN field only when none
      // do. The presenter's visibility streams also set these views, and whichever runs last wins.
      visibleOrGone(
          moaBankConnections.isNotEmpty(),
          ibanSpinner
      )
      visibleOrGone(moaBankConnections.isEmpty(), alternativeIban)
    }
  }

  private fun showDatePickerDialog() {
    // A date prefilled from the receipt disables the field, so taps then open nothing.
    if (date.isEnabled && activity != null) {
      // Today, cut to the start of the day, is both the initial selection and the upper bound.
      val calendar: Calendar = Calendar.getInstance().truncateToDay()

      val dialog = DatePickerDialog(
          activity as DentalBenefitActivity,
          R.style.MojaDovera_DatePickerDialog,
          DatePickerDialog.OnDateSetListener { _, year, month, day ->
            val newCalendar: Calendar = Calendar.getInstance()
            // The picker's month is zero-based, as Calendar.set expects. The time is fixed at
            // noon.
            newCalendar.set(year, month, day, 12, 0, 0)
            val value = DateUtil.formatCalendar(newCalendar)
            presenter.date.accept(value)
            date.setText(value)
          },
          calendar.get(Calendar.YEAR),
          calendar.get(Calendar.MONTH),
          calendar.get(Calendar.DAY_OF_MONTH)
      )

      // Selectable dates run from the presenter's latestDate, cut to the day, up to today.
      dialog.datePicker.minDate = presenter.latestDate().truncateToDay().timeInMillis
      dialog.datePicker.maxDate = calendar.timeInMillis

      dialog.show()
    }
  }

  private fun updateViewsFromReceipt(receipt: DentalBenefitReceipt) {
    // An empty receipt leaves the form untouched.
    if (receipt.isNotEmpty) {
      if (receipt.payment.isNotNull()) {
        amount.setText(receipt.payment?.toString())
        // Called directly so the euro label and the presenter's amount follow the prefilled
        // payment.
        formatAmountText(
            TextViewAfterTextChangeEvent(
                amount.findViewById<EditText>(R.id.et_text),
                amount.findViewById<EditText>(R.id.et_text).text
            )
        )
      }
      // The date stays editable only while the receipt has no date of its own.
      date.isEnabled = receipt.receiptDateTime.isNull()
      // The receipt's date is formatted with yearMonthFormatter, not DateUtil.formatCalendar as in
      // the picker, and is then pushed to both the view and the presenter.
      val value = receipt.receiptDateTime
          ?.toString(yearMonthFormatter)
      if (value != null) {
        date.setText(value)
        presenter.date.accept(value)
      }
    }
  }

  override fun showAttachedFiles() {
    fragmentDentalBenefitReceiptAttachedFiles.removeAllViews()
    for (fileType: MOADocumentType in presenter.getFiles()) {
      // A detached fragment adds no views, but the loop still runs over every file.
      val activity = activity ?: continue
      fragmentDentalBenefitReceiptAttachedFiles.addView(
          PrevExamFileView(fileType, this, activity)
      )
    }
  }

  companion object {
    fun newInstance(): DentalBenefitReceiptFragment {
      // Takes no arguments, because all state comes from the injected presenter and dataProvider.
      return DentalBenefitReceiptFragment()
    }
  }

}
