/*
 * Reads the close button from the fragment's view on every access.
 */
package kotlinx.android.synthetic.main.dialog_exam_upload_success

import android.widget.Button
import androidx.fragment.app.Fragment
import com.selnovo.dovera.mp.R

val Fragment.closeButton: Button get() = requireView().findViewById(R.id.closeButton)!!
