/*
 * Untyped View lookups for a fragment's entries, so callers get only View methods such as
 * setOnClickListener. Each read searches the current view and throws when there is no view or the
 * id is missing.
 */
package kotlinx.android.synthetic.main.fragment_benefits

import android.view.View
import androidx.fragment.app.Fragment
import com.selnovo.dovera.mp.R

val Fragment.jalsaVex: View get() = requireView().findViewById(R.id.jalsaVex)!!
val Fragment.obtaTec: View get() = requireView().findViewById(R.id.obtaTec)!!
val Fragment.dentalBenefit: View get() = requireView().findViewById(R.id.dentalBenefit)!!
val Fragment.discountPortal: View get() = requireView().findViewById(R.id.discountPortal)!!
val Fragment.syneZo: View get() = requireView().findViewById(R.id.syneZo)!!
val Fragment.diabetesHelp: View get() = requireView().findViewById(R.id.diabetesHelp)!!
val Fragment.allBenefits: View get() = requireView().findViewById(R.id.allBenefits)!!
