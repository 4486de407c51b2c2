/*
 * Finds the question text and the options list in the fragment's view on each read. A missing view
 * or id throws.
 */
package kotlinx.android.synthetic.main.registration_answer_picker

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.fragment.app.Fragment
import com.selnovo.dovera.mp.R

val Fragment.question: TextView get() = requireView().findViewById(R.id.question)!!
val Fragment.questionOptions: RecyclerView get() = requireView().findViewById(R.id.questionOptions)!!
