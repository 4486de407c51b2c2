/*
 * Looks up a result screen's icon, headline, text and three action buttons in the fragment's view.
 * Each read repeats the search. Reading before the view is created or after it is destroyed throws
 * IllegalStateException.
 */
package kotlinx.android.synthetic.main.frg_dental_benefit_result

import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.selnovo.dovera.mp.R

val Fragment.resultIcon: ImageView get() = requireView().findViewById(R.id.resultIcon)!!
val Fragment.resultHeadline: TextView get() = requireView().findViewById(R.id.resultHeadline)!!
val Fragment.resultText: TextView get() = requireView().findViewById(R.id.resultText)!!
val Fragment.continueFlow: Button get() = requireView().findViewById(R.id.continueFlow)!!
val Fragment.stopFlow: Button get() = requireView().findViewById(R.id.stopFlow)!!
val Fragment.backToOverview: Button get() = requireView().findViewById(R.id.backToOverview)!!
