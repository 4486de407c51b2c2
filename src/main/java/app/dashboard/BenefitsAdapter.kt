/*
 * Supplies the dashboard's benefit rows to a RecyclerView. The row order is fixed at construction
 * from a base list plus two optional entries. onBindViewHolder maps each BenefitType to an icon, a
 * title and a NavigationController call, with the controller resolved lazily through Koin.
 */
package app.dashboard

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selnovo.dovera.mp.R
import app.databinding.BenefitItemBinding
import app.navigation.NavigationController
import org.koin.core.component.KoinComponent

class BenefitsAdapter(
    hasRightToDentalSurgeonChoice: Boolean,
    hasRightToObtaTec: Boolean,
    showNewBadge: Boolean
) : RecyclerView.Adapter<BenefitViewHolder>(), KoinComponent {

    private val viewModel by lazy(LazyThreadSafetyMode.NONE) { getKoin().get<NavigationController>() }
    /**
     * The base order is DENTAL_BENEFIT, DISCOUNT, DRUG_REFUND, DIABETES. The flags are read only
     * here, so a later change to them needs a new adapter.
     */
    private val benefits = mutableListOf(
        BenefitType.DENTAL_BENEFIT,
        BenefitType.DISCOUNT,
        BenefitType.DRUG_REFUND,
        BenefitType.DIABETES
    ).also {
        if (hasRightToDentalSurgeonChoice) {
            it.add(1, BenefitType.EYE)
        }

        // Runs after the EYE insert, so with both flags the order is DENTAL_BENEFIT,
        // DENTAL_PACKAGE, EYE, DISCOUNT, DRUG_REFUND, DIABETES; with only this flag it is
        // DENTAL_BENEFIT, DENTAL_PACKAGE, DISCOUNT, DRUG_REFUND, DIABETES.
        if (hasRightToObtaTec) {
            it.add(1, BenefitType.DENTAL_PACKAGE)//should be second
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BenefitViewHolder {
        val binding = BenefitItemBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return BenefitViewHolder(binding)
    }

    override fun onBindViewHolder(holder: BenefitViewHolder, position: Int) {
        val benefit = benefits[position]
        // Each BenefitType has a branch here; a new type also needs one to get its icon, title and
        // action.
        when (benefit) {
            BenefitType.DENTAL_BENEFIT -> holder.bind(R.drawable.ic_tooth, R.string.dental_care) {
                viewModel.openDentalBenefit()
            }
            BenefitType.DENTAL_PACKAGE-> holder.bind(R.drawable.ic_medicine_colored, R.string.benefit_dental_package_banner_text_1){
                viewModel.openObtaTec()
            }
            BenefitType.DISCOUNT -> holder.bind(R.drawable.ic_percent, R.string.discounts) {
                // Only this action uses the context passed in by the holder.
                viewModel.openDiscountsInBrowser(it)
            }
            BenefitType.EYE -> holder.bind(R.drawable.ic_eye, R.string.eye_care) {
                viewModel.navigateToJalsaVexFlow()
            }
            BenefitType.DRUG_REFUND -> holder.bind(R.drawable.ic_pill, R.string.drugs_refund) {
                viewModel.openDrugPaymentRefund()
            }
            BenefitType.DIABETES -> holder.bind(R.drawable.ic_diabetes, R.string.diabetes) {
                viewModel.navigateToDiabetesDetail()
            }
        }
    }

    override fun getItemCount() = benefits.size

    private enum class BenefitType {
        DENTAL_BENEFIT,
        DENTAL_PACKAGE,
        DISCOUNT,
        EYE,
        DRUG_REFUND,
        DIABETES
    }
}
