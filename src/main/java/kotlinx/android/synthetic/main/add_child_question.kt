/*
 * Looks up the answer list, question text and continue button in the fragment's view on every
 * read. No view or a missing id throws.
 */
package kotlinx.android.synthetic.main.add_child_question

import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.selnovo.dovera.mp.R

val Fragment.answers: RecyclerView get() = requireView().findViewById(R.id.answers)!!
val Fragment.questionText: TextView get() = requireView().findViewById(R.id.questionText)!!
/**
 * Same name and id as continueButton in other packages here, so importing two of them into one
 * file needs an alias.
 */
val Fragment.continueButton: Button get() = requireView().findViewById(R.id.continueButton)!!
