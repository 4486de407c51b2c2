/*
 * Compound view for attaching a file together with a date and an amount. init inflates the layout,
 * applies the styled attributes and subscribes to amount text changes and date-field clicks. A
 * click opens a date picker bounded by dateLimit and today; the picked date is published on
 * dateChanges and then written into the field. setState pushes an UploadViewState into the views
 * and stores dateLimit, so it must run before the picker opens for the limit to apply.
 */
package com.selnovo.dovera.mp.core.system

import android.app.DatePickerDialog
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.selnovo.dovera.mp.R
import app.ui2.setVisible
import app.util.DateTimeUtil
import com.selnovo.dovera.mp.design.system.MojaDoveraEditText
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.widget.textChanges
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable
import java.util.Calendar

class FileUploadView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ConstraintLayout(context, attrs) {
    /**
     * Earliest selectable date in millis, taken from the last setState; null makes the minimum
     * equal to now, so only today can be picked.
     */
    private var dateLimit: Long? = null
    /**
     * Receives every picked date; dateChanges exposes it through hide() so outside code can
     * subscribe but not emit.
     */
    private val dateCallback: PublishRelay<Calendar> = PublishRelay.create()

    /**
     * Each access looks the view up again by id.
     */
    val amountField: MojaDoveraEditText
        get() = findViewById(R.id.amount)

    val dateField: MojaDoveraEditText
        get() = findViewById(R.id.date)

    val dateChanges: Observable<Calendar>
        get() = dateCallback.hide()

    val removeFileIcon: ImageView
        get() = findViewById(R.id.removeFileIcon)

    val uploadButton: Button
        get() = findViewById(R.id.uploadButton)

    private fun showDatePicker() {
        val calendar = Calendar.getInstance()
        try {
            DateTimeUtil.FORMAT_DATE.parse(dateField.getText().orEmpty())?.let {
                calendar.time = it
            }
        } catch (ignore: Exception) {
            // an unparsable date keeps the current one
        }

        // Calendar.MONTH and the picker's month are both zero-based, so values pass straight
        // through in both directions.
        val dialog = DatePickerDialog(context, R.style.DatePickerTheme, { _, year, month, day -> onDatePicked(year, month, day) },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH))

        // The range runs from dateLimit (or now) up to now, so future dates can't be chosen.
        dialog.datePicker.maxDate = Calendar.getInstance().timeInMillis
        dialog.datePicker.minDate = dateLimit ?: Calendar.getInstance().timeInMillis
        dialog.show()
    }

    private fun onDatePicked(year: Int, month: Int, day: Int) {
        val selectedDate = Calendar.getInstance()
        // The picked day is stored at 12:00:00 local time, whatever the time of picking.
        selectedDate.set(year, month, day, 12, 0, 0)

        // publish the picked date
        dateCallback.accept(selectedDate)

        // The relay emits before the field text changes, so subscribers see the new date before
        // the field shows it.
        dateField.editText.setText(DateTimeUtil.formatDateDotted(selectedDate.time))
    }

    /**
     * uploadButtonVisibility true shows the button and description and hides the file and detail
     * wrappers; false does the reverse.
     */
    fun setState(state: UploadViewState) {
        findViewById<Button>(R.id.uploadButton).setVisible(state.uploadButtonVisibility)
        findViewById<TextView>(R.id.description).setVisible(state.uploadButtonVisibility)
        findViewById<ConstraintLayout>(R.id.fileWrapper).setVisible(!state.uploadButtonVisibility)
        findViewById<ConstraintLayout>(R.id.detailsWrapper).setVisible(!state.uploadButtonVisibility)
        dateField.setText(state.date)
        findViewById<TextView>(R.id.fileError).text = state.fileError
        // The error line is shown only while fileError is non-empty.
        findViewById<TextView>(R.id.fileError).isVisible = state.fileError.isNotEmpty()

        // Text is assigned only when it differs from what the view already shows.
        if (state.fileName != findViewById<TextView>(R.id.fileName).text) findViewById<TextView>(R.id.fileName).text = state.fileName
        if (state.fileDescription != findViewById<TextView>(R.id.fileDescription).text) findViewById<TextView>(R.id.fileDescription).text = state.fileDescription
        // Kept for the next showDatePicker call; it has no effect on a picker already open.
        dateLimit = state.dateLimit
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_file_upload, this)

        // Styled attributes come from the XML tag, and recycle in the finally block runs even if a
        // lookup throws.
        context.theme?.obtainStyledAttributes(attrs, R.styleable.FileUploadView, 0, 0)?.apply {
            try {
                findViewById<TextView>(R.id.title).text = getString(R.styleable.FileUploadView_title)
                findViewById<TextView>(R.id.subtitle).text = getString(R.styleable.FileUploadView_subtitle)
                // The subtitle is hidden when the attribute is absent or empty.
                findViewById<TextView>(R.id.subtitle).isVisible = !getString(R.styleable.FileUploadView_subtitle).isNullOrEmpty()

                findViewById<MojaDoveraEditText>(R.id.date).setTitle(getString(R.styleable.FileUploadView_dateTitle) ?: "")

                // showAmount defaults to true; false hides the amount field, the euro sign and the
                // amount description together.
                val isAmountFieldVisible = getBoolean(R.styleable.FileUploadView_showAmount, true)
                findViewById<MojaDoveraEditText>(R.id.amount).isVisible = isAmountFieldVisible
                findViewById<TextView>(R.id.euroSign).isVisible = isAmountFieldVisible
                findViewById<TextView>(R.id.amountDescription).isVisible = isAmountFieldVisible
            } finally {
                recycle()
            }
        }

        // show the amount description when the entered amount is over 50
        amountField.editText.textChanges()
                .subscribe { amount ->
                    findViewById<TextView>(R.id.amountDescription).setVisible(try {
                        amount.toString().toDouble() > 50
                    } catch (e: Exception) {
                        false
                    })
                }

        // Not focusable, so the field takes no keyboard input; its text comes only from the picker
        // or setState.
        dateField.editText.isFocusable = false
        // open the date picker when the date field is clicked
        dateField.editText.clicks()
                .subscribe {
                    showDatePicker()
                }
    }

    companion object {
        /**
         * Defaults show the upload button with empty texts and no date limit.
         */
        data class UploadViewState(
                val uploadButtonVisibility: Boolean = true,
                val fileName: String = "",
                val fileDescription: String = "",
                val fileError: String = "",
                val date: String = "",
                val amount: String = "",
                val dateLimit: Long? = null
        )
    }
}
