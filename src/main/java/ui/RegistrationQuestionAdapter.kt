/*
 * Lists registration questions, each with its currently picked answer, and reports which
 * question's answer field was tapped. The repository and the selection view model come from the
 * activity's Koin scope. Every repository emission replaces the list. bindQuestion turns the
 * picked answer index into that answer's text.
 */
package ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.activity.ComponentActivity
import app.obtatec.getKoinScope
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.core.data.RegistrationQuestion
import com.selnovo.dovera.mp.core.domain.Loaded
import com.selnovo.dovera.mp.core.system.ItemDiffCallback
import app.login.RegistrationQuestionsRepository
import org.koin.core.component.KoinComponent
import app.registration2.RegistrationQuestionsViewModel

internal class RegistrationQuestionAdapter(owner: LifecycleOwner) :
    ListAdapter<RegistrationQuestion, RecyclerView.ViewHolder>(ItemDiffCallback()),
    KoinComponent {

    /**
     * The owner must be a ComponentActivity, or the cast throws. Unsynchronized lazy assumes
     * single-thread access, and the first access is the init subscription below.
     */
    private val viewModel: RegistrationQuestionsRepository by (owner as ComponentActivity).getKoinScope().let { scope ->
        lazy(LazyThreadSafetyMode.NONE) { scope.get<RegistrationQuestionsRepository>() }
    }
    private val selectionViewModel: RegistrationQuestionsViewModel by (owner as ComponentActivity).getKoinScope().let { scope ->
        lazy(LazyThreadSafetyMode.NONE) { scope.get<RegistrationQuestionsViewModel>() }
    }

    init {
        viewModel.observe().subscribe {
            // Only a Loaded state carries questions; every other state empties the list.
            submitList(if (it is Loaded) it.value else listOf())
        }
    }

    private fun bindQuestion(viewHolder: QuestionViewHolder, position: Int, question: RegistrationQuestion) {
        viewHolder.questionText.text = question.text
        viewHolder.answerSpinner.text = question.pickedAnswer.let {
            // With three answers, a pickedAnswer of 2 shows the third answer's text. A value of -1
            // or 3 falls outside 0..2 and leaves the field blank. With no answers the range is
            // empty, so the field is always blank.
            if (it in 0..question.answers.size - 1) question.answers[it].text
            else null
        }
        viewHolder.answerSpinner.setOnClickListener {
            // The row position identifies the question and is captured when the row is bound.
            selectionViewModel.selectQuestion(position)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only QuestionViewHolder is ever created, so this cast holds.
        bindQuestion(holder as QuestionViewHolder, position, getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.registration_question_list_item, parent, false)

        return QuestionViewHolder(view)
    }

    /**
     * Looks up both views once per inflated row, so binding does not search the layout again.
     */
    private class QuestionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val questionText: TextView = itemView.findViewById(R.id.question)
        val answerSpinner: TextView = itemView.findViewById(R.id.answerSpinner)
    }
}
