/*
 * Connects the exam-details layout to a shared form model in both directions. Taps on the doctor
 * and date fields, the continue button and typing in the three representative fields go to the
 * model. Model streams fill those fields, set the doctor hint text and its background, enable or
 * disable continue, and mark fields as erroneous. onViewCreated sets the fixed view state and asks
 * the model to pre-fill, and bindDisposables gathers every subscription into one
 * CompositeDisposable. Most subscribers look up their view again with requireView(), so they
 * expect the view to exist whenever they fire.
 */
package com.selnovo.dovera.mp.jalsavex.system

import com.selnovo.dovera.mp.R
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ScrollView
import android.widget.TextView
import com.selnovo.dovera.mp.design.system.MojaDoveraEditText
import com.selnovo.dovera.mp.mvvm.system.ViewModelFragment
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.view.focusChanges
import com.jakewharton.rxbinding3.widget.textChanges
import io.reactivex.disposables.CompositeDisposable
import jalsavex.ui.JalsaVexFormModel

/**
 * Exam details screen, step 1 of the 8-step progress shown across the flow. It binds the doctor,
 * visit date and legal representative fields to JalsaVexFormModel streams.
 */
internal class JalsaVexExamDetailsFragment :
    ViewModelFragment<JalsaVexFormModel>(JalsaVexFormModel::class) {

    override fun layoutResId(): Int = R.layout.fragment_eye_benefit_exam_details

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ApplicationProgressView>(R.id.progressView).updateProgress(1, 8)
        // With their inner edit texts unable to take focus, these two fields never open the
        // keyboard, so a tap only produces the click events bound below.
        requireView().findViewById<MojaDoveraEditText>(R.id.doctorNameInput).editText.isFocusable = false
        requireView().findViewById<MojaDoveraEditText>(R.id.visitDateInput).editText.isFocusable = false
        // Called on every view creation, including recreation with saved state, since
        // savedInstanceState is not consulted.
        viewModel.requestPreFill()
    }

    override fun bindDisposables(): CompositeDisposable {
        return CompositeDisposable(
            requireView().findViewById<MojaDoveraEditText>(R.id.doctorNameInput).editText.clicks()
                .subscribe {
                    // The doctor name is not edited here; tapping it opens the doctor search.
                    viewModel.pickDoctor()
                },
            requireView().findViewById<MojaDoveraEditText>(R.id.visitDateInput).editText.clicks()
                .subscribe {
                    // Passes the hosting activity; requireActivity() throws if the fragment has
                    // been detached by the time the click arrives.
                    viewModel.showDatePicker(requireActivity())
                },
            viewModel.observeDoctorName().subscribe {
                // Each emission overwrites whatever the field currently shows, so the model is the
                // only source of the doctor name.
                requireView().findViewById<MojaDoveraEditText>(R.id.doctorNameInput).setText(it)
            },
            viewModel.observeDoctorVisitDate().subscribe {
                requireView().findViewById<MojaDoveraEditText>(R.id.visitDateInput).setText(it)
            },
            requireView().findViewById<View>(R.id.continueButton).clicks().subscribe {
                // The three texts are read at the moment of the click; the return value is not
                // used, and any validation result is shown by the validity subscriber further
                // down.
                viewModel.saveLegalRepresentative(
                    requireView().findViewById<MojaDoveraEditText>(R.id.nameInput).getText(),
                    requireView().findViewById<MojaDoveraEditText>(R.id.surnameInput).getText(),
                    requireView().findViewById<MojaDoveraEditText>(R.id.birthNumberInput).getText()
                )
            },
            viewModel.observeDateBackground().subscribe {
                // Each emitted value is treated as a drawable resource id and applied as the
                // background of the doctor hint text.
                requireView().findViewById<TextView>(R.id.doctorHintText).setBackgroundResource(it)
            },
            viewModel.observeDoctorHint().subscribe(requireView().findViewById<TextView>(R.id.doctorHintText)::setText),
            viewModel.observeDoctorInfoComplete().subscribe {
                // Continue is enabled only while the model reports the doctor info as complete;
                // the latest emission always wins.
                requireView().findViewById<Button>(R.id.continueButton).isEnabled = it
            },
            requireView().findViewById<MojaDoveraEditText>(R.id.nameInput).editText.textChanges()
                .subscribe {
                    // Any edit resets the field to its default look, clearing an error shown
                    // earlier; textChanges also emits the current text on subscribe, and text set
                    // from the model below triggers it too.
                    requireView().findViewById<MojaDoveraEditText>(R.id.nameInput).setToDefault()
                },
            requireView().findViewById<MojaDoveraEditText>(R.id.surnameInput).editText.textChanges()
                .subscribe {
                    requireView().findViewById<MojaDoveraEditText>(R.id.surnameInput).setToDefault()
                },
            requireView().findViewById<MojaDoveraEditText>(R.id.birthNumberInput).editText.textChanges()
                .subscribe {
                    requireView().findViewById<MojaDoveraEditText>(R.id.birthNumberInput).setToDefault()
                },
            viewModel.observeLegalRepresentativeValidity().subscribe { (hasNameError, hasSurnameError, hasBirthNumberError) ->
                if (hasNameError) {
                    // Each of the three flags independently switches its field between its error
                    // message and the default state, so for example (true, false, false) marks
                    // only the name field and resets the other two.
                    requireView().findViewById<MojaDoveraEditText>(R.id.nameInput)
                        .setToErrorResource(R.string.name_error, true)
                } else {
                    requireView().findViewById<MojaDoveraEditText>(R.id.nameInput).setToDefault()
                }
                if (hasSurnameError) {
                    requireView().findViewById<MojaDoveraEditText>(R.id.surnameInput)
                        .setToErrorResource(R.string.surname_error, true)
                } else {
                    requireView().findViewById<MojaDoveraEditText>(R.id.surnameInput).setToDefault()
                }
                if (hasBirthNumberError) {
                    requireView().findViewById<MojaDoveraEditText>(R.id.birthNumberInput)
                        .setToErrorResource(R.string.birth_number_error, true)
                } else {
                    requireView().findViewById<MojaDoveraEditText>(R.id.birthNumberInput).setToDefault()
                }
            },
            viewModel.observeLegalRepresentative().subscribe { legalRepresentative ->
                requireView().findViewById<MojaDoveraEditText>(R.id.nameInput).setText(legalRepresentative.name)
                // Filling the fields from the model also fires their textChanges subscribers,
                // which reset them to the default look.
                requireView().findViewById<MojaDoveraEditText>(R.id.surnameInput).setText(legalRepresentative.surname)
                requireView().findViewById<MojaDoveraEditText>(R.id.birthNumberInput).setText(legalRepresentative.birthNumber)
            },
            // When a field gains focus, scroll so that the next element below it is visible
            requireView().findViewById<MojaDoveraEditText>(R.id.nameInput).editText.focusChanges()
                .filter { it }
                .subscribe {
                    // post delays the scroll until the queued layout work has run, so the bottom
                    // value read inside reflects the layout after the focus change; view?. skips
                    // the scroll if the view is gone.
                    view?.findViewById<ScrollView>(R.id.scrollView)?.post {
                        view?.findViewById<ScrollView>(R.id.scrollView)?.smoothScrollTo(
                            0,
                            requireView().findViewById<MojaDoveraEditText>(R.id.surnameInput).bottom
                        )
                    }
                },
            requireView().findViewById<MojaDoveraEditText>(R.id.surnameInput).editText.focusChanges()
                .filter { it }
                .subscribe {
                    // Same deferred scroll, targeting the bottom of the birth number field below
                    // the surname field.
                    view?.findViewById<ScrollView>(R.id.scrollView)?.post {
                        view?.findViewById<ScrollView>(R.id.scrollView)?.smoothScrollTo(
                            0,
                            requireView().findViewById<MojaDoveraEditText>(R.id.birthNumberInput).bottom
                        )
                    }
                },
            requireView().findViewById<MojaDoveraEditText>(R.id.birthNumberInput).editText.focusChanges()
                .filter { it }
                .subscribe {
                    view?.findViewById<ScrollView>(R.id.scrollView)?.post {
                        // The continue button is the last element, so focusing the birth number
                        // field scrolls to its bottom.
                        view?.findViewById<ScrollView>(R.id.scrollView)?.smoothScrollTo(
                            0,
                            requireView().findViewById<Button>(R.id.continueButton).bottom
                        )
                    }
                }
        )
    }

    /**
     * Unlike the other screens here, no analytics screen name is given.
     */
    override val analyticsScreenName: String? = null
}
