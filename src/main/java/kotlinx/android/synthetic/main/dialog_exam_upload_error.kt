/*
 * Looks up the error text and the cancel and retry buttons in the fragment's view at each read. A
 * missing view or id throws.
 */
package kotlinx.android.synthetic.main.dialog_exam_upload_error

import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.selnovo.dovera.mp.R

val Fragment.errorMessage: TextView get() = requireView().findViewById(R.id.errorMessage)!!
val Fragment.cancelButton: Button get() = requireView().findViewById(R.id.cancelButton)!!
val Fragment.retryButton: Button get() = requireView().findViewById(R.id.retryButton)!!
