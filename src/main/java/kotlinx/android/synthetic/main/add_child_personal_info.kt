/*
 * Typed accessors for a fragment's form views. Every read runs requireView() and findViewById
 * again. It throws IllegalStateException while the fragment has no view, and NullPointerException
 * when the layout lacks the id.
 */
package kotlinx.android.synthetic.main.add_child_personal_info

import android.view.View
import android.widget.Button
import androidx.fragment.app.Fragment
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.design.system.MojaDoveraEditText

val Fragment.firstName: MojaDoveraEditText get() = requireView().findViewById(R.id.firstName)!!
val Fragment.lastName: MojaDoveraEditText get() = requireView().findViewById(R.id.lastName)!!
val Fragment.birthNumber: MojaDoveraEditText get() = requireView().findViewById(R.id.birthNumber)!!
val Fragment.icp: MojaDoveraEditText get() = requireView().findViewById(R.id.icp)!!
val Fragment.continueButton: Button get() = requireView().findViewById(R.id.continueButton)!!
val Fragment.icpInfo: View get() = requireView().findViewById(R.id.icpInfo)!!
