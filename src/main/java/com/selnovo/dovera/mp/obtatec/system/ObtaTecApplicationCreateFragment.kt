/*
 * Drives a form for a dental package application: a read-only branch field with a change-branch
 * button, name, birth surname and birthday fields, an oath checkbox and two continue buttons.
 * bindDisposables connects each view event to ObtaTecApplicationViewModel and subscribes to its
 * screen-state, validation and save streams, all collected in one CompositeDisposable. Editing a
 * field asks the view model to mark it valid. The validity triple the view model emits then sets
 * error or plain styling for each field. When a field gains focus, the form scrolls to bring the
 * next field or the top continue button into view.
 */
package com.selnovo.dovera.mp.obtatec.system

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ScrollView
import android.widget.TextView
import com.selnovo.dovera.mp.design.system.MojaDoveraEditText
import com.selnovo.dovera.mp.mvvm.system.ViewModelFragment
import app.dalrario.ObtaTecApplicationViewModel
import com.selnovo.dovera.mp.R
import app.ui2.ThemeStyle
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.view.focusChanges
import com.jakewharton.rxbinding3.widget.checkedChanges
import com.jakewharton.rxbinding3.widget.textChanges
import io.reactivex.disposables.CompositeDisposable

class ObtaTecApplicationCreateFragment :
    ViewModelFragment<ObtaTecApplicationViewModel>(
        clazz = ObtaTecApplicationViewModel::class
    ) {

    override fun layoutResId() = R.layout.fgm_dental_package_application_create

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The inner edit text is made non-focusable, so a tap reaches its click stream
        // (onBranchEditClicked) instead of starting text entry.
        requireView().findViewById<MojaDoveraEditText>(R.id.fgm_package_application_create_disabled_field).editText.apply {
            isFocusable = false
        }
    }

    override val analyticsScreenName: String? get() = null

    /**
     * Every view is looked up through requireView, so this must run only after the view exists.
     * The save-result stream is subscribed with no consumer, so its values are ignored here.
     */
    override fun bindDisposables() = CompositeDisposable(
        requireView().findViewById<MojaDoveraEditText>(R.id.fgm_package_application_create_disabled_field).editText.clicks()
            .subscribe { onBranchEditClicked(it) },
        requireView().findViewById<View>(R.id.fgm_package_application_create_change_branch_button).clicks()
            .subscribe { onChangeBranchClicked(it) },
        requireView().findViewById<CompoundButton>(R.id.fgm_package_application_create_oath_checkbox).checkedChanges()
            .subscribe { onOathCheckedChanged(it) },
        requireView().findViewById<Button>(R.id.fgm_package_application_create_continue_button).clicks()
            .subscribe { onContinueClicked(it) },
        requireView().findViewById<Button>(R.id.fgm_package_application_create_bottom_continue_button).clicks()
            .subscribe { onBottomContinueClicked(it) },
        viewModel.observeScreenState().subscribe { renderState(it) },
        viewModel.observeSaveResult().subscribe(),
        requireView().findViewById<MojaDoveraEditText>(R.id.fgm_package_application_create_name_field).editText.textChanges()
            .subscribe { onFirstFieldTextChanged(it) },
        requireView().findViewById<MojaDoveraEditText>(R.id.fgm_package_application_create_birth_surname_field).editText.textChanges()
            .subscribe { onSecondFieldTextChanged(it) },
        requireView().findViewById<MojaDoveraEditText>(R.id.fgm_package_application_create_birthday_field).editText.textChanges()
            .subscribe { onThirdFieldTextChanged(it) },
        viewModel.observeValidationState().subscribe { applyFieldValidity(it) },
        requireView().findViewById<MojaDoveraEditText>(R.id.fgm_package_application_create_name_field).editText.focusChanges()
            .filter { passesFirstFilter(it) }.subscribe { onFirstFieldValid(it) },
        requireView().findViewById<MojaDoveraEditText>(R.id.fgm_package_application_create_birth_surname_field).editText.focusChanges()
            .filter { passesSecondFilter(it) }.subscribe { onSecondFieldValid(it) },
        requireView().findViewById<MojaDoveraEditText>(R.id.fgm_package_application_create_birthday_field).editText.focusChanges()
            .filter { passesThirdFilter(it) }.subscribe { onThirdFieldValid(it) }
    )

    /**
     * The change-branch button and a tap on the read-only branch field both call the same
     * viewModel.proceed().
     */
    private fun onChangeBranchClicked(it: Unit) = viewModel.proceed()

    private fun onBranchEditClicked(it: Unit) = viewModel.proceed()

    /**
     * The three field texts are read at click time. Inside let, it is the host activity and
     * shadows the Unit parameter. If the fragment has no activity, the click does nothing.
     */
    private fun onContinueClicked(it: Unit) {
        activity?.let {
            viewModel.submitApplication(
                requireView().findViewById<MojaDoveraEditText>(R.id.fgm_package_application_create_name_field).getText(),
                requireView().findViewById<MojaDoveraEditText>(R.id.fgm_package_application_create_birth_surname_field).getText(),
                requireView().findViewById<MojaDoveraEditText>(R.id.fgm_package_application_create_birthday_field).getText(),
                it
            )
        }
    }

    /**
     * Submits exactly as onContinueClicked does; renderState shows only one of the two buttons at
     * a time.
     */
    private fun onBottomContinueClicked(it: Unit) {
        activity?.let {
            viewModel.submitApplication(
                requireView().findViewById<MojaDoveraEditText>(R.id.fgm_package_application_create_name_field).getText(),
                requireView().findViewById<MojaDoveraEditText>(R.id.fgm_package_application_create_birth_surname_field).getText(),
                requireView().findViewById<MojaDoveraEditText>(R.id.fgm_package_application_create_birthday_field).getText(),
                it
            )
        }
    }

    private fun onOathCheckedChanged(isChecked: Boolean) = viewModel.setOathChecked(isChecked)

    /**
     * The typed text is not passed on; each edit, whatever its content, only calls markFirstValid.
     */
    private fun onFirstFieldTextChanged(text: CharSequence) = viewModel.markFirstValid()

    private fun onSecondFieldTextChanged(text: CharSequence) = viewModel.markSecondValid()

    private fun onThirdFieldTextChanged(text: CharSequence) = viewModel.markThirdValid()

    /**
     * The triple is read in the order name, birth surname, birthday. A false entry shows that
     * field's error string with a closing icon; a true entry resets the field to NoOverlayStyle.
     * Example: (true, false, true) puts only the birth surname field into its error state.
     */
    private fun applyFieldValidity(validity: Triple<Boolean, Boolean, Boolean>) {
        val (nameValid, surnameValid, birthValid) = validity

        requireView().findViewById<MojaDoveraEditText>(R.id.fgm_package_application_create_name_field).also {
            if (!nameValid){
                it.setToErrorResource(R.string.fgm_package_application_create_name_error, showClosingIcon = true)
            }else {
                it.setConfiguration(ThemeStyle.NoOverlayStyle, null)
            }
        }
        requireView().findViewById<MojaDoveraEditText>(R.id.fgm_package_application_create_birth_surname_field).also {
            if (!surnameValid){
                it.setToErrorResource(R.string.fgm_package_application_create_birth_surname_error, showClosingIcon = true)
            }else {
                it.setConfiguration(ThemeStyle.NoOverlayStyle, null)
            }
        }
        requireView().findViewById<MojaDoveraEditText>(R.id.fgm_package_application_create_birthday_field).also {
            if (!birthValid){
                it.setToErrorResource(R.string.fgm_package_application_create_birthday_error, showClosingIcon = true)
            }else {
                it.setConfiguration(ThemeStyle.NoOverlayStyle, null)
            }
        }
    }

    // **************************
    // Focus listeners
    // **************************
    private fun passesFirstFilter(hasFocus: Boolean) = hasFocus

    /**
     * The filter passes only true focus values, so this runs only when the name field gains focus
     * and valid is then always true. Posting to the ScrollView makes the scroll run after the
     * current focus event has been handled.
     */
    private fun onFirstFieldValid(valid: Boolean) {
        val scrollView = view?.findViewById<ScrollView?>(R.id.fgm_package_application_create_fields_scroll)
        scrollView?.post { scrollToSecondField() }
    }

    /**
     * Scrolls vertically to the birth surname field's bottom edge, measured in that field's
     * parent's coordinates. If the view is already gone, the safe call skips the scroll.
     */
    private fun scrollToSecondField() {
        view?.findViewById<ScrollView?>(R.id.fgm_package_application_create_fields_scroll)
            ?.apply {
                smoothScrollTo(0, requireView().findViewById<MojaDoveraEditText>(R.id.fgm_package_application_create_birth_surname_field).bottom)
            }
    }

    private fun passesSecondFilter(hasFocus: Boolean) = hasFocus

    /**
     * Focus on the birth surname field scrolls on to the birthday field, using the same posted
     * approach as the name field.
     */
    private fun onSecondFieldValid(valid: Boolean) {
        val scrollView = view?.findViewById<ScrollView?>(R.id.fgm_package_application_create_fields_scroll)
        scrollView?.post { scrollToThirdField() }
    }

    private fun scrollToThirdField() {
        view?.findViewById<ScrollView?>(R.id.fgm_package_application_create_fields_scroll)
            ?.apply {
                // Scrolls to the birthday field's bottom edge, so the field just below it comes
                // into reach.
                smoothScrollTo(0, requireView().findViewById<MojaDoveraEditText>(R.id.fgm_package_application_create_birthday_field).bottom)
            }
    }

    private fun passesThirdFilter(hasFocus: Boolean) = hasFocus

    /**
     * Focus on the birthday field moves the form toward the top continue button.
     */
    private fun onThirdFieldValid(valid: Boolean) {
        val scrollView = view?.findViewById<ScrollView?>(R.id.fgm_package_application_create_fields_scroll)
        scrollView?.post { scrollToContinueButton() }
    }

    private fun scrollToContinueButton() {
        view?.findViewById<ScrollView?>(R.id.fgm_package_application_create_fields_scroll)
            ?.apply {
                // Targets the top continue button's bottom edge, whichever of the two buttons
                // renderState currently shows.
                smoothScrollTo(0, requireView().findViewById<Button>(R.id.fgm_package_application_create_continue_button).bottom)
            }
    }

    //**************************
    // Rendering
    //**************************
    private fun renderState(state: State) {
        // pickedBranchVisibility swaps two sets of views. When it is true, the picked-branch card
        // is visible and the read-only field and its description are gone; when it is false, the
        // reverse holds.
        requireView().findViewById<View>(R.id.fgm_package_application_create_selected_branch_wrapper).visibility =
            if (state.pickedBranchVisibility) View.VISIBLE else View.GONE
        requireView().findViewById<View>(R.id.fgm_package_application_create_disabled_field).visibility =
            if (!state.pickedBranchVisibility) View.VISIBLE else View.GONE
        requireView().findViewById<View>(R.id.fgm_package_application_create_description).visibility =
            if (!state.pickedBranchVisibility) View.VISIBLE else View.GONE
        requireView().findViewById<View>(R.id.fgm_package_application_create_legal_parent_wrapper).visibility =
            if (state.legalRepresentativeVisibility) View.VISIBLE else View.GONE
        // A null title or subtitle leaves the corresponding TextView empty.
        requireView().findViewById<TextView>(R.id.fgm_package_application_create_branch_title).text =
            state.pickedBranchTitle
        requireView().findViewById<TextView>(R.id.fgm_package_application_create_branch_address).text =
            state.pickedBranchSubtitle
        // Both buttons share continueButtonEnabled, so whichever button is visible is enabled or
        // disabled the same way.
        requireView().findViewById<Button>(R.id.fgm_package_application_create_continue_button).isEnabled =
            state.continueButtonEnabled
        requireView().findViewById<Button>(R.id.fgm_package_application_create_bottom_continue_button).isEnabled =
            state.continueButtonEnabled
        // legalRepresentativeVisibility selects the button. Example: true shows the legal-parent
        // section and the top button and hides the bottom button; false hides the section and the
        // top button and shows the bottom one.
        requireView().findViewById<View>(R.id.fgm_package_application_create_continue_button).visibility =
            if (state.legalRepresentativeVisibility) View.VISIBLE else View.GONE
        requireView().findViewById<View>(R.id.fgm_package_application_create_bottom_continue_button).visibility =
            if (!state.legalRepresentativeVisibility) View.VISIBLE else View.GONE
    }

    companion object {
        /**
         * Snapshot emitted by observeScreenState. renderState applies every property on each
         * emission, so no view keeps a value from an earlier state.
         */
        data class State(
            val pickedBranchVisibility: Boolean,
            val pickedBranchTitle: String?,
            val pickedBranchSubtitle: String?,
            val legalRepresentativeVisibility: Boolean,
            val continueButtonEnabled: Boolean
        )
    }

}
