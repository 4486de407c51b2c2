package com.selnovo.dovera.mp.jalsavex.system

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
import app.util.TextFormatter
import app.ids.misc.LayoutResource
import app.ids.misc.ResourceId
import app.ids.misc.StringResource
import ui.setVisible
import jalsavex.ui.AidTypeViewModel
import com.jakewharton.rxbinding3.view.RxView
import io.reactivex.disposables.CompositeDisposable

class JalsaVexAidTypeFragment : ViewModelFragment<AidTypeViewModel>(AidTypeViewModel::class) {

    override val layoutResId: Int
        get() = LayoutResource.fragmentJalsaVexAidType

    companion object {
        /**
         * labelRes is used as the picker dialog title.
         */
        enum class Side(@StringRes val labelRes: Int) {
            LEFT(StringResource.leftEye), RIGHT(StringResource.rightEye)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This screen is step 3 of 8, which draws the bar at 0.375.
        requireView().findViewById<ApplicationProgressView>(ResourceId.applicationProgress)
            .updateProgress(3, 8)

        val nonUnderlinedLink = object : ClickableSpan() {
            override fun onClick(tv: View) {
                viewModel.navigateBack()
            }
        }
        requireView().findViewById<TextView>(ResourceId.descriptionText).apply {
            val text = TextFormatter.toSpannedHtml(getString(StringResource.aidTypeDescription))
            val spannable = SpannableString(text)
            // Offsets 21 to 44 index into the formatted text, not the raw HTML. If a translation
            // is shorter than 44 characters, setSpan throws IndexOutOfBoundsException. Tapping
            // characters 21 to 43 navigates back.
            spannable.setSpan(nonUnderlinedLink, 21, 44, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            this@apply.text = spannable
        }

        // Without LinkMovementMethod the ClickableSpan receives no taps.
        requireView().findViewById<TextView>(ResourceId.descriptionText).movementMethod =
            LinkMovementMethod.getInstance()

        // One adapter backs both spinners. Its items are the LensType display texts, so the view
        // model receives that text and not the enum.
        val adapter = ArrayAdapter(
            requireContext(),
            LayoutResource.spinnerItem,
            LensType.values().map { type -> type.text },
        )
        requireView().findViewById<Spinner>(ResourceId.leftLensTypeSpinner).adapter = adapter
        requireView().findViewById<Spinner>(ResourceId.rightLensTypeSpinner).adapter = adapter

        requireView().findViewById<Spinner>(ResourceId.leftLensTypeSpinner)
            .onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) = Unit
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long,
            ) {
                // A spinner also reports its initial selection, so the first item reaches the view
                // model without any user action. A null parent passes null.
                viewModel.setLeftLensCode(parent?.adapter?.getItem(position) as String?)
            }
        }

        requireView().findViewById<Spinner>(ResourceId.rightLensTypeSpinner)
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
     * Both continue buttons save the aid type and share the form validity flag. Only their
     * visibility differs, depending on the lens check.
     */
    override fun bindDisposables(): CompositeDisposable = CompositeDisposable(
        ab.f_2.a(requireView().findViewById<CompoundButton>(ResourceId.lensesCheckBox))
            .subscribe(viewModel::setLensCheck),

        ab.f_2.a(requireView().findViewById<CompoundButton>(ResourceId.frameCheckBox))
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

        RxView.clicks(requireView().findViewById<EditText>(ResourceId.leftEyeValue)).subscribe(::onLeftEyeTextDone),

        RxView.clicks(requireView().findViewById<Button>(ResourceId.leftEyePicker))
            .subscribe(::onLeftEyePickerClick),

        RxView.clicks(requireView().findViewById<EditText>(ResourceId.rightEyeValue)).subscribe(::onRightEyeTextDone),

        RxView.clicks(requireView().findViewById<Button>(ResourceId.rightEyePicker))
            .subscribe(::onRightEyePickerClick),

        RxView.clicks(requireView().findViewById<Button>(ResourceId.continueButton))
            .subscribe(::onContinueClicked),

        RxView.clicks(requireView().findViewById<Button>(ResourceId.bottomContinueButton))
            .subscribe(::onBottomContinueClicked),

        )

    override val analyticsScreenName: Nothing?
        get() = null

    /**
     * Reopens the picker positioned on the value currently in the field.
     */
    private fun onLeftEyeTextDone(unit: Unit) {
        val lensValue = requireView().findViewById<EditText>(ResourceId.leftEyeValue).text.toString()
        showEyePickerDialog(Side.LEFT, lensValue)
    }

    private fun onLeftEyePickerClick(unit: Unit) =
        showEyePickerDialog(Side.LEFT)

    private fun onRightEyeTextDone(unit: Unit) =
        showEyePickerDialog(
            Side.RIGHT,
            requireView().findViewById<EditText>(ResourceId.rightEyeValue).text.toString(),
        )

    private fun onRightEyePickerClick(unit: Unit) =
        showEyePickerDialog(Side.RIGHT)

    private fun onContinueClicked(unit: Unit) = viewModel.saveAidType()

    private fun onBottomContinueClicked(unit: Unit) = viewModel.saveAidType()

    private fun applyBottomContinueVisibility(b: Boolean) {
        requireView().findViewById<View>(ResourceId.bottomContinueButton).setVisible(b)
    }

    private fun applyContinueVisibility(b: Boolean) {
        requireView().findViewById<View>(ResourceId.continueButton).setVisible(b)
    }

    private fun applyContinueEnabled(b: Boolean) {
        requireView().findViewById<Button>(ResourceId.continueButton).isEnabled = b
        requireView().findViewById<Button>(ResourceId.bottomContinueButton).isEnabled = b
    }

    private fun applyFrameDescriptionVisibility(b: Boolean) {
        requireView().findViewById<View>(ResourceId.frameDescription).setVisible(b)
    }

    private fun applyLensVisibility(b: Boolean) {
        requireView().findViewById<View>(ResourceId.lensVisibilityWrapper).setVisible(b)
    }

    /**
     * b is true when no value is set: the picker button shows and the text field hides. INVISIBLE
     * rather than GONE keeps the button's space in the layout.
     */
    private fun applyLeftEyeState(b: Boolean) {
        requireView().findViewById<Button>(ResourceId.leftEyePicker).visibility =
            if (b) View.VISIBLE else View.INVISIBLE
        requireView().findViewById<View>(ResourceId.leftEyeValue).setVisible(!b)
    }

    private fun setLeftEyeText(s: String) {
        requireView().findViewById<EditText>(ResourceId.leftEyeValue).setText(s)
    }

    private fun showEyePickerDialog(
        side: Side,
        initValue: String = "",
    ) {
        val dialog = Dialog(requireContext()).apply {
            setContentView(LayoutResource.dialogEyeValuePicker)
            findViewById<TextView>(ResourceId.dialogTitle).setText(side.labelRes)
            findViewById<View>(ResourceId.dialogCloseButton).setOnClickListener { dismiss() }
            findViewById<NumberPicker>(ResourceId.dialogNumberPicker).apply {
                displayedValues = DioptreScale.buildLabels()
                // Gives 33 positions, indices 0 to 32, so the label array needs at least 33
                // entries.
                minValue = 0
                maxValue = 32
                // Set after the range, because a value outside the current range is clamped.
                value = DioptreScale.parseIndex(initValue)
                wrapSelectorWheel = false
            }
            findViewById<Button>(ResourceId.dialogConfirmButton).setOnClickListener {
                val pickerIndex = findViewById<NumberPicker>(ResourceId.dialogNumberPicker).value
                // The view model receives the label text for the picked index, not the index
                // itself.
                viewModel.setLensValue(side, DioptreScale.getLabel(pickerIndex))
                dismiss()
            }
            // Back presses and outside taps do not dismiss the dialog. Only the close and confirm
            // buttons do.
            setCancelable(false)
        }

        dialog.show()
    }

    /**
     * Mirrors applyLeftEyeState for the right eye.
     */
    private fun applyRightEyeState(b: Boolean) {
        requireView().findViewById<Button>(ResourceId.rightEyePicker)
            .visibility = if (b) View.VISIBLE else View.INVISIBLE
        requireView().findViewById<View>(ResourceId.rightEyeValue).setVisible(!b)
    }

    private fun setRightEyeText(s: String) {
        requireView().findViewById<EditText>(ResourceId.rightEyeValue).setText(s)
    }

}
