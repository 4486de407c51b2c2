/*
 * Looks up the questions list, error text and submit button in the fragment's view at each read. A
 * missing view or id throws.
 */
package kotlinx.android.synthetic.main.registration_questions

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.fragment.app.Fragment
import com.selnovo.dovera.mp.R

val Fragment.rvQuestions: RecyclerView get() = requireView().findViewById(R.id.rvQuestions)!!
val Fragment.error: TextView get() = requireView().findViewById(R.id.error)!!
val Fragment.submit: Button get() = requireView().findViewById(R.id.submit)!!
