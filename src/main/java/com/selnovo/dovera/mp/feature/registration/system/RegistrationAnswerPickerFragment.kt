/*
 * Shows a registration question above a list of answers. The view model's selected-question stream
 * sets the question text, and the RecyclerView gets a vertical linear layout and a
 * RegistrationAnswerAdapter when the view is created. The Up button uses the activity's back
 * handling.
 */
package com.selnovo.dovera.mp.feature.registration.system

import ui.RegistrationAnswerAdapter
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.core.data.RegistrationQuestion
import com.selnovo.dovera.mp.mvvm.system.ViewModelFragment
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.registration_answer_picker.*
import app.registration2.AnswerPickerViewModel

class RegistrationAnswerPickerFragment : ViewModelFragment<AnswerPickerViewModel>(AnswerPickerViewModel::class) {

    override val analyticsScreenName: String? get() = null

    override fun layoutResId() = R.layout.registration_answer_picker

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // RegistrationActivity treats this destination as a plain back step, so Up returns to
            // the previous screen instead of showing the exit dialog.
            activity?.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = RegistrationAnswerAdapter(requireActivity())
        questionOptions.layoutManager = LinearLayoutManager(context)
        questionOptions.adapter = adapter
    }

    override fun bindDisposables() = CompositeDisposable(
            viewModel.observeSelectedQuestion().subscribe { showQuestion(it) }
    )

    private fun showQuestion(question: RegistrationQuestion) {
        // The explicit this selects the synthetic question view, because the parameter with the
        // same name shadows it.
        this.question.text = question.text
    }
}
