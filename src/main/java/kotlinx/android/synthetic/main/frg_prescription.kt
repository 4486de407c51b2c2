/*
 * Lookups for a fragment's avatar, name, number, barcode, header texts, list and loading panel.
 * Every read calls requireView() and findViewById again. It throws IllegalStateException without a
 * view, NullPointerException for a missing id, and ClassCastException when the view has another
 * class.
 */
package kotlinx.android.synthetic.main.frg_prescription

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.design.system.LoadingPanel

val Fragment.ivAvatar: ImageView get() = requireView().findViewById(R.id.ivAvatar)!!
val Fragment.tvViewInsuranceCard: TextView get() = requireView().findViewById(R.id.tvViewInsuranceCard)!!
val Fragment.prescriptions: RecyclerView get() = requireView().findViewById(R.id.prescriptions)!!
/**
 * Typed only as View, so anything beyond View methods needs a further cast.
 */
val Fragment.healthCareRecipes: View get() = requireView().findViewById(R.id.healthCareRecipes)!!
val Fragment.loadingPanel: LoadingPanel get() = requireView().findViewById(R.id.loadingPanel)!!
val Fragment.tvFullName: TextView get() = requireView().findViewById(R.id.tvFullName)!!
val Fragment.tvSocialNumber: TextView get() = requireView().findViewById(R.id.tvSocialNumber)!!
val Fragment.ivBarcode: ImageView get() = requireView().findViewById(R.id.ivBarcode)!!
val Fragment.tvHeader: TextView get() = requireView().findViewById(R.id.tvHeader)!!
/**
 * Also a plain View, separate from the tvHeader text; changing one does not touch the other.
 */
val Fragment.prescriptionHeader: View get() = requireView().findViewById(R.id.prescriptionHeader)!!
