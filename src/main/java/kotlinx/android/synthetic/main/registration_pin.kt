/*
 * Looks up a PIN screen's description, error text, four digit fields and keyboard in the
 * fragment's view on every read. A missing view or id throws.
 */
package kotlinx.android.synthetic.main.registration_pin

import android.view.View
import android.widget.TextView
import com.selnovo.dovera.mp.design.system.KeyboardView
import androidx.fragment.app.Fragment
import com.selnovo.dovera.mp.R

val Fragment.description: TextView get() = requireView().findViewById(R.id.description)!!
val Fragment.txtError: TextView get() = requireView().findViewById(R.id.txtError)!!
/**
 * first to fourth are four lookups by distinct ids. Nothing here indexes them, so code that fills
 * them in order must pick each one by name.
 */
val Fragment.first: TextView get() = requireView().findViewById(R.id.first)!!
val Fragment.second: TextView get() = requireView().findViewById(R.id.second)!!
val Fragment.third: TextView get() = requireView().findViewById(R.id.third)!!
val Fragment.fourth: TextView get() = requireView().findViewById(R.id.fourth)!!
val Fragment.numericKeyboard: KeyboardView get() = requireView().findViewById(R.id.numericKeyboard)!!
