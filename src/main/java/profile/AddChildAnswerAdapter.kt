/*
 * Shows the answers to the first question of the latest loaded child-verification response as
 * single-choice radio rows, and publishes which row is checked as a stream. The item count and
 * every bind re-read the repository's latest value, so the rows follow whichever response is
 * current when the RecyclerView asks. The checked position is kept in a relay that starts at
 * NO_POSITION. Checking a row stores its position and rebinds the previously checked row, so that
 * row is drawn unchecked.
 */
package profile

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import com.selnovo.dovera.mp.core.data.RegistrationAnswer
import com.selnovo.dovera.mp.core.domain.Loaded
import com.selnovo.dovera.mp.profile.data.VerifyChildResponseDto
import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.Observable
import org.koin.core.component.KoinComponent
import com.selnovo.dovera.mp.R
import app.bankaccount.VerifyChildRepository

public class AddChildAnswerAdapter() : RecyclerView.Adapter<RadioAnswerViewHolder>(), KoinComponent {

    private val viewModel: VerifyChildRepository by lazy(LazyThreadSafetyMode.NONE) { getKoin().get<VerifyChildRepository>() }

    /**
     * Starting at NO_POSITION means the relay always holds a value, which the !! in
     * onCheckedChanged relies on.
     */
    private val checkedItem: BehaviorRelay<Int> = BehaviorRelay.createDefault(RecyclerView.NO_POSITION)

    private fun onCheckedChanged(position: Int, view: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            // Uncheck events are ignored. For example, checking row 2 and then row 4 moves the
            // relay from 2 to 4 and rebinds row 2, whose isChecked then comes out false.
            val previousItem = checkedItem.value!!
            checkedItem.accept(position)
            notifyItemChanged(previousItem)
        }
    }

    public fun observeCheckedItem(): Observable<Int> = checkedItem.hide()

    // Answers of the first question of the loaded verification response
    private fun currentAnswers(): List<RegistrationAnswer> {
        val currentVerifyChildResponse = viewModel.latestValue()
        // Any state other than Loaded gives an empty list, so the adapter then reports 0 items.
        val options = (currentVerifyChildResponse as? Loaded<*>)?.value as VerifyChildResponseDto?
        return options?.questions?.get(0)?.answers ?: emptyList()
    }

    override fun onBindViewHolder(holder: RadioAnswerViewHolder, position: Int) {
        val answers = currentAnswers()
        if (position in 0..answers.size - 1) {
            holder.radioButton.text = answers[position].text
        }
        // The listener is detached before isChecked is restored so that rebinding a recycled
        // holder does not fire onCheckedChanged for this position.
        holder.radioButton.setOnCheckedChangeListener(null)
        holder.radioButton.isChecked = checkedItem.value == position
        holder.radioButton.setOnCheckedChangeListener { view: CompoundButton, isChecked: Boolean -> onCheckedChanged(position, view, isChecked) }
    }

    override fun getItemCount(): Int = currentAnswers().size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RadioAnswerViewHolder {
        return RadioAnswerViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.add_child_answer_list_item,
                parent,
                false
            )
        )
    }
}
