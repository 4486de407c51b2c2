/*
 * Returns the upload view and continue button from the fragment's view, searched afresh at each
 * read. A missing view or id throws.
 */
package kotlinx.android.synthetic.main.fragment_exam_upload

import android.widget.Button
import androidx.fragment.app.Fragment
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.core.system.FileUploadView

val Fragment.fileUploadView: FileUploadView get() = requireView().findViewById(R.id.fileUploadView)!!
val Fragment.continueButton: Button get() = requireView().findViewById(R.id.continueButton)!!
