/*
 * Shows the answers of the current registration question as radio buttons and reports a tap to the
 * picker view model. Both collaborators come from the activity's Koin scope. Every repository
 * emission replaces the list. Each bound row is checked when its position equals the repository's
 * latest pickedAnswer.
 */
package ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.lifecycle.LifecycleOwner
import androidx.activity.ComponentActivity
import app.obtatec.getKoinScope
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.core.data.RegistrationAnswer
import com.selnovo.dovera.mp.core.data.RegistrationQuestion
import com.selnovo.dovera.mp.core.system.ItemDiffCallback
import app.login.RegistrationQuestionRepository
import org.koin.core.component.KoinComponent
import app.registration2.AnswerPickerViewModel

internal class RegistrationAnswerAdapter(owner: LifecycleOwner) :
    ListAdapter<RegistrationAnswer, RecyclerView.ViewHolder>(ItemDiffCallback()),
    KoinComponent {

    /**
     * The owner must be a ComponentActivity, or the cast throws. The scope is looked up at
     * construction, but the repository is fetched on first use, which is the init subscription.
     * Unsynchronized lazy assumes single-thread access.
     */
    private val registrationViewModel: RegistrationQuestionRepository by (owner as ComponentActivity).getKoinScope().let { scope ->
        lazy(LazyThreadSafetyMode.NONE) { scope.get<RegistrationQuestionRepository>() }
    }
    private val selectionViewModel: AnswerPickerViewModel by (owner as ComponentActivity).getKoinScope().let { scope ->
        lazy(LazyThreadSafetyMode.NONE) { scope.get<AnswerPickerViewModel>() }
    }

    init {
        // Every emission goes through updateAnswers, including a null question.
        registrationViewModel.observe().subscribe { updateAnswers(it) }
    }

    private fun bindAnswer(viewHolder: AnswerViewHolder, position: Int, answer: RegistrationAnswer) {
        with (viewHolder.answerButton) {
            text = answer.text
            // Compares against the row position, not the answer itself. A pickedAnswer of 1 checks
            // only the second row.
            isChecked = registrationViewModel.latestValue()?.pickedAnswer == position
            // The position captured at bind time is passed on as the answer index.
            setOnClickListener { selectionViewModel.pickAnswer(position) }
        }
    }

    private fun updateAnswers(question: RegistrationQuestion?) {
        // A null question clears the list rather than leaving the old answers visible.
        submitList(question?.answers ?: listOf())
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only AnswerViewHolder is ever created, so this cast holds.
        bindAnswer(holder as AnswerViewHolder, position, getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.registration_answer_list_item, parent, false)

        return AnswerViewHolder(view)
    }

    private class AnswerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val answerButton: RadioButton = itemView.findViewById(R.id.answerButton)
    }
}
