/*
 * Shows the registration security questions as a list and lets the user submit once every question
 * has an answer. onViewCreated sets up the list and asks the view model to load. bindDisposables
 * then ties view model streams to the error text, its visibility and whether submit is enabled,
 * and sends submit clicks back for evaluation. The view model holds the state, and the fragment
 * only reflects it.
 */
package com.selnovo.dovera.mp.feature.registration.system

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.core.data.RegistrationQuestion
import com.selnovo.dovera.mp.mvvm.system.ViewModelFragment
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.registration_questions.*
import app.registration2.RegistrationQuestionsViewModel
import ui.RegistrationQuestionAdapter
import app.ui2.setVisible

class RegistrationQuestionsFragment :
    ViewModelFragment<RegistrationQuestionsViewModel>(RegistrationQuestionsViewModel::class) {

    override fun layoutResId(): Int = R.layout.registration_questions

    private fun updateErrorVisibility(visible: Boolean) {
        error.setVisible(visible)
    }

    /**
     * A null attempt count is shown as 0 in the formatted error message.
     */
    private fun showIncorrectAnswersError(attempts: Int?) {
        error.setText(
            getString(
                R.string.registration_questions_error_incorrect,
                attempts ?: 0
            )
        )
    }

    private fun onQuestionsChanged(questions: List<RegistrationQuestion>) {
        updateSubmitEnabled(questions)
    }

    /**
     * The clicks stream emits Unit, so the parameter carries nothing and is ignored.
     */
    private fun onSubmitClicked(Unit: Unit) {
        viewModel.evaluateAnswers()
    }

    // Submit is enabled only when there are questions and each one has a picked answer.
    private fun updateSubmitEnabled(questions: List<RegistrationQuestion>) {
        // Starting from isNotEmpty keeps submit disabled for an empty list. A pickedAnswer of -1
        // marks an unanswered question, so answers [2, -1, 0] stop the loop at the second item and
        // leave submit disabled.
        var allAnswered = questions.isNotEmpty()
        for (question in questions) {
            if (question.pickedAnswer == -1) {
                allAnswered = false
                break
            }
        }
        submit.isEnabled = allAnswered
    }

    /**
     * All four subscriptions go into one composite, so disposing it stops every binding together.
     */
    override fun bindDisposables(): CompositeDisposable = CompositeDisposable(
        viewModel.getErrorVisible().subscribe(::updateErrorVisibility),
        viewModel.getAttemptsLeft().subscribe(::showIncorrectAnswersError),
        viewModel.observeQuestions().subscribe(::onQuestionsChanged),
        submit.clicks().subscribe(::onSubmitClicked)
    )

    override val analyticsScreenName: String? get() = getString(R.string.analytics_registration_questions)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The layout manager and adapter are attached before the view model load is requested
        // below.
        rvQuestions.layoutManager = LinearLayoutManager(context)
        rvQuestions.adapter = RegistrationQuestionAdapter(requireActivity())

        viewModel.loadUsernameAvailability()
    }
}
