/*
 * Finds the subject, body and date text views in the fragment's view on each read. No view or a
 * missing id throws.
 */
package kotlinx.android.synthetic.main.frg_message_list_pager

import android.widget.TextView
import androidx.fragment.app.Fragment
import com.selnovo.dovera.mp.R

val Fragment.tvSubject: TextView get() = requireView().findViewById(R.id.tvSubject)!!
val Fragment.tvBody: TextView get() = requireView().findViewById(R.id.tvBody)!!
val Fragment.tvDate: TextView get() = requireView().findViewById(R.id.tvDate)!!
