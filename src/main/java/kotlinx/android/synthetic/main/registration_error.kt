/*
 * Finds the error text and call button in the fragment's view at each read. Reading without a view
 * or with a missing id throws.
 */
package kotlinx.android.synthetic.main.registration_error

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.selnovo.dovera.mp.R

val Fragment.errorMessage: TextView get() = requireView().findViewById(R.id.errorMessage)!!
val Fragment.callToDovera: Button get() = requireView().findViewById(R.id.callToDovera)!!
