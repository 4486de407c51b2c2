/*
 * Step three of eight in the application flow: the user ticks lenses and/or frame and, for lenses,
 * picks a lens type and a dioptre value for each eye. UI events are pushed into AidTypeViewModel.
 * View-model streams drive the visibility and enabled state of the continue buttons, the lens
 * section and the per-eye controls. All of these subscriptions live in the single
 * CompositeDisposable returned by bindDisposables. Dioptre values are chosen in a modal
 * NumberPicker dialog over DioptreScale labels. The chosen label goes back through setLensValue
 * and returns as the text shown in the eye fields.
 */
package com.selnovo.dovera.mp.jalsavex.system

import com.selnovo.dovera.mp.R
import com.jakewharton.rxbinding3.widget.checkedChanges
import com.jakewharton.rxbinding3.view.clicks
import app.util.toSpannedHtml
import android.app.Dialog
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.Spinner
import android.widget.TextView
import androidx.annotation.StringRes
import com.selnovo.dovera.mp.jalsavex.model.LensType
import com.selnovo.dovera.mp.mvvm.system.ViewModelFragment
import jalsavex.DioptreScale
import app.ui2.setVisible
import jalsavex.ui.AidTypeViewModel
import io.reactivex.disposables.CompositeDisposable

class JalsaVexAidTypeFragment : ViewModelFragment<AidTypeViewModel>(AidTypeViewModel::class) {

    override fun layoutResId(): Int = R.layout.fragment_jalsa_vex_aid_type

    companion object {
        /**
         * Identifies which eye a picker dialog edits; labelRes becomes the dialog title.
         */
        enum class Side(@StringRes val labelRes: Int) {
            LEFT(R.string.leftEye), RIGHT(R.string.rightEye)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ApplicationProgressView>(R.id.applicationProgress)
            .updateProgress(3, 8)

        val nonUnderlinedLink = object : ClickableSpan() {
            override fun onClick(tv: View) {
                // Tapping the linked part of the description navigates back through the view
                // model.
                viewModel.navigateBack()
            }
        }
        requireView().findViewById<TextView>(R.id.descriptionText).apply {
            val text = (getString(R.string.aidTypeDescription)).toSpannedHtml()
            val spannable = SpannableString(text)
            // The offsets apply to the rendered text after HTML tags are stripped, covering
            // characters 21 to 43. If the string resource is shorter than 44 characters, setSpan
            // throws IndexOutOfBoundsException.
            spannable.setSpan(nonUnderlinedLink, 21, 44, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            this@apply.text = spannable
        }

        // Without LinkMovementMethod, taps on the ClickableSpan are not delivered.
        requireView().findViewById<TextView>(R.id.descriptionText).movementMethod =
            LinkMovementMethod.getInstance()

        // Both spinners share this one adapter of LensType display texts. The view model therefore
        // receives the text string, not the enum constant.
        val adapter = ArrayAdapter(
            requireContext(),
            R.layout.spinner_item,
            LensType.values().map { type -> type.text },
        )
        requireView().findViewById<Spinner>(R.id.leftLensTypeSpinner).adapter = adapter
        requireView().findViewById<Spinner>(R.id.rightLensTypeSpinner).adapter = adapter

        // Spinner also reports its initial selection once laid out, so each side gets the first
        // lens type's text without any user action.
        requireView().findViewById<Spinner>(R.id.leftLensTypeSpinner)
            .onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) = Unit
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long,
            ) {
                // The cast yields null only if the parent or its adapter is null.
                viewModel.setLeftLensCode(parent?.adapter?.getItem(position) as String?)
            }
        }

        requireView().findViewById<Spinner>(R.id.rightLensTypeSpinner)
            .onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) = Unit
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long,
            ) {
                viewModel.setRightLensCode(parent?.adapter?.getItem(position) as String?)
            }
        }
    }

    /**
     * checkedChanges emits the current checked state on subscribe, so the view model starts in
     * sync with both checkboxes.
     */
    override fun bindDisposables(): CompositeDisposable = CompositeDisposable(
        requireView().findViewById<CompoundButton>(R.id.lensesCheckBox).checkedChanges()
            .subscribe(viewModel::setLensCheck),

        requireView().findViewById<CompoundButton>(R.id.frameCheckBox).checkedChanges()
            .subscribe(viewModel::setFrameCheck),

        viewModel.observeLensCheckInverted().subscribe(::applyBottomContinueVisibility),

        viewModel.observeLensCheck().subscribe(::applyContinueVisibility),

        viewModel.observeFormValidity().subscribe(::applyContinueEnabled),

        viewModel.observeFrameCheck().subscribe(::applyFrameDescriptionVisibility),

        viewModel.observeLensCheckState().subscribe(::applyLensVisibility),

        viewModel.observeLeftValueEmpty().subscribe(::applyLeftEyeState),

        viewModel.observeLeftLensValue().subscribe(::setLeftEyeText),

        viewModel.observeRightValueEmpty().subscribe(::applyRightEyeState),

        viewModel.observeRightLensValue().subscribe(::setRightEyeText),

        requireView().findViewById<EditText>(R.id.leftEyeValue).clicks().subscribe(::onLeftEyeTextDone),

        requireView().findViewById<Button>(R.id.leftEyePicker).clicks()
            .subscribe(::onLeftEyePickerClick),

        requireView().findViewById<EditText>(R.id.rightEyeValue).clicks().subscribe(::onRightEyeTextDone),

        requireView().findViewById<Button>(R.id.rightEyePicker).clicks()
            .subscribe(::onRightEyePickerClick),

        requireView().findViewById<Button>(R.id.continueButton).clicks()
            .subscribe(::onContinueClicked),

        requireView().findViewById<Button>(R.id.bottomContinueButton).clicks()
            .subscribe(::onBottomContinueClicked),

        )

    override val analyticsScreenName: Nothing?
        get() = null

    private fun onLeftEyeTextDone(unit: Unit) {
        // The current field text is passed along so the dialog opens at the existing value.
        val lensValue = requireView().findViewById<EditText>(R.id.leftEyeValue).text.toString()
        showEyePickerDialog(Side.LEFT, lensValue)
    }

    /**
     * The picker buttons open the dialog with the default empty initial value.
     */
    private fun onLeftEyePickerClick(unit: Unit) =
        showEyePickerDialog(Side.LEFT)

    private fun onRightEyeTextDone(unit: Unit) =
        showEyePickerDialog(
            Side.RIGHT,
            requireView().findViewById<EditText>(R.id.rightEyeValue).text.toString(),
        )

    private fun onRightEyePickerClick(unit: Unit) =
        showEyePickerDialog(Side.RIGHT)

    /**
     * Both continue buttons save in the same way; only their visibility differs.
     */
    private fun onContinueClicked(unit: Unit) = viewModel.saveAidType()

    private fun onBottomContinueClicked(unit: Unit) = viewModel.saveAidType()

    private fun applyBottomContinueVisibility(b: Boolean) {
        requireView().findViewById<View>(R.id.bottomContinueButton).setVisible(b)
    }

    private fun applyContinueVisibility(b: Boolean) {
        requireView().findViewById<View>(R.id.continueButton).setVisible(b)
    }

    private fun applyContinueEnabled(b: Boolean) {
        // Both buttons are enabled or disabled together, whichever of them is visible.
        requireView().findViewById<Button>(R.id.continueButton).isEnabled = b
        requireView().findViewById<Button>(R.id.bottomContinueButton).isEnabled = b
    }

    private fun applyFrameDescriptionVisibility(b: Boolean) {
        requireView().findViewById<View>(R.id.frameDescription).setVisible(b)
    }

    private fun applyLensVisibility(b: Boolean) {
        requireView().findViewById<View>(R.id.lensVisibilityWrapper).setVisible(b)
    }

    /**
     * When the value is empty the picker button shows and the value field is hidden; otherwise the
     * reverse. INVISIBLE keeps the button's space so the row does not shift.
     */
    private fun applyLeftEyeState(b: Boolean) {
        requireView().findViewById<Button>(R.id.leftEyePicker).visibility =
            if (b) View.VISIBLE else View.INVISIBLE
        requireView().findViewById<View>(R.id.leftEyeValue).setVisible(!b)
    }

    private fun setLeftEyeText(s: String) {
        requireView().findViewById<EditText>(R.id.leftEyeValue).setText(s)
    }

    private fun showEyePickerDialog(
        side: Side,
        initValue: String = "",
    ) {
        // A new dialog is built on each call, so no picker state carries over between openings.
        val dialog = Dialog(requireContext()).apply {
            setContentView(R.layout.dialog_eye_value_picker)
            findViewById<TextView>(R.id.dialogTitle).setText(side.labelRes)
            findViewById<View>(R.id.dialogCloseButton).setOnClickListener { dismiss() }
            findViewById<NumberPicker>(R.id.dialogNumberPicker).apply {
                // The picker has 33 positions, 0 to 32, each shown through displayedValues, so the
                // label array needs at least 33 entries.
                displayedValues = DioptreScale.buildLabels()
                minValue = 0
                maxValue = 32
                // Maps the existing text back to a picker position.
                value = DioptreScale.parseIndex(initValue)
                // Without wrapping, scrolling stops at both ends of the scale instead of cycling
                // round.
                wrapSelectorWheel = false
            }
            findViewById<Button>(R.id.dialogConfirmButton).setOnClickListener {
                val pickerIndex = findViewById<NumberPicker>(R.id.dialogNumberPicker).value
                // The label for the chosen position is stored, not the index itself.
                viewModel.setLensValue(side, DioptreScale.getLabel(pickerIndex))
                dismiss()
            }
            // Back presses and outside taps do not close the dialog, so only the close and confirm
            // buttons dismiss it.
            setCancelable(false)
        }

        dialog.show()
    }

    private fun applyRightEyeState(b: Boolean) {
        // Mirrors applyLeftEyeState for the right eye.
        requireView().findViewById<Button>(R.id.rightEyePicker)
            .visibility = if (b) View.VISIBLE else View.INVISIBLE
        requireView().findViewById<View>(R.id.rightEyeValue).setVisible(!b)
    }

    private fun setRightEyeText(s: String) {
        requireView().findViewById<EditText>(R.id.rightEyeValue).setText(s)
    }

}
