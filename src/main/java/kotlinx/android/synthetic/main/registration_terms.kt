/*
 * Finds the metadata text and approve button in the fragment's current view on each read, throwing
 * when either is missing.
 */
package kotlinx.android.synthetic.main.registration_terms

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.selnovo.dovera.mp.R

val Fragment.txtMetadata: TextView get() = requireView().findViewById(R.id.txtMetadata)!!
val Fragment.approveButton: Button get() = requireView().findViewById(R.id.approveButton)!!
