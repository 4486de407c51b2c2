/*
 * Runs the second step of adding a child: it shows the question text from ChildQuestionViewModel,
 * passes the ID of the answer checked in AddChildAnswerAdapter to selectAnswer, and calls
 * submitAnswer when continue is pressed. The answer list gets its layout manager and adapter in
 * onViewCreated, and bindDisposables reaches that adapter through a safe cast.
 */
package com.selnovo.dovera.mp.profile.system

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import profile.AddChildAnswerAdapter
import app.bankaccounts.ChildQuestionViewModel
import com.selnovo.dovera.mp.core.data.RegistrationAnswer
import com.selnovo.dovera.mp.mvvm.system.ViewModelFragment
import com.selnovo.dovera.mp.R
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.add_child_question.*

class AddChildQuestionFragment : ViewModelFragment<ChildQuestionViewModel>(ChildQuestionViewModel::class) {
    override val mainBackgroundColor = R.color.background

    override val analyticsScreenName: String
        get() = getString(R.string.analytics_settings_add_child_second_step)

    override fun layoutResId() = R.layout.add_child_question

    // Answer taps come from the adapter rather than the view model, so a selection goes from the
    // adapter into the view model and returns through observeSelectedAnswer.
    override fun bindDisposables(): CompositeDisposable {
        return CompositeDisposable(
            (answers.adapter as? AddChildAnswerAdapter)?.observeCheckedItem()
                    ?.subscribe { onAnswerSelected(it) },
            viewModel.observeQuestionText()
                .subscribe { showQuestionText(it) },
            viewModel.observeSelectedAnswer()
                .subscribe { enableContinueButton(it) },
            continueButton.clicks()
                .subscribe { onContinueClicked(it) }
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        answers.layoutManager = LinearLayoutManager(context)
        // This is the adapter that bindDisposables casts to observe checked answers.
        answers.adapter = AddChildAnswerAdapter()
    }

    private fun onAnswerSelected(answerId: Int) {
        viewModel.selectAnswer(answerId)
    }

    private fun showQuestionText(question: String?) {
        questionText.text = question
    }

    private fun enableContinueButton(answer: RegistrationAnswer?) {
        continueButton.isEnabled = true
    }

    private fun onContinueClicked(it: Unit) {
        viewModel.submitAnswer()
    }
}
