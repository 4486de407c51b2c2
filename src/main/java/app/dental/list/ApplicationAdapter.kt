/*
 * Renders one dental-benefit application card from an ObtaTecData snapshot. The insuree state
 * chooses the title, icon and detail text, and the application status is checked as a title
 * fallback. The filing date fills the value line. The list has one row when an application exists
 * and none otherwise, so the bound position is never read.
 */
package app.dental.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.core.data.DentalBenefitApplicationState
import com.selnovo.dovera.mp.core.model.ObtaTecData
import com.selnovo.dovera.mp.core.model.ObtaTecInsureeState
import org.koin.core.component.KoinComponent
import app.util.formatDateDotted
import app.util.toSpannedHtml

class ApplicationAdapter(
    private val obtaTecData: ObtaTecData
) : RecyclerView.Adapter<BenefitCardViewHolder>(),
    KoinComponent {

    /**
     * Insuree state is tested before application status, so a STATE_DEPLETED insuree gets the
     * depleted title even when the status equals STATUS_Z.
     */
    override fun onBindViewHolder(holder: BenefitCardViewHolder, p: Int) {
        val application = obtaTecData.application
        val insuranceState = obtaTecData.insureeState

        holder.titleView?.setText(when {
            insuranceState == ObtaTecInsureeState.STATE_PREPARING_PACKAGE -> R.string.application_title_preparing
            insuranceState == ObtaTecInsureeState.STATE_WAITING_FOR_GENERAL_EXAM -> R.string.application_title_waiting_for_exam
            insuranceState == ObtaTecInsureeState.STATE_DEPLETED -> R.string.application_title_depleted
            application?.applicationStatus == DentalBenefitApplicationState.STATUS_Z.value -> R.string.application_title_status_z
            else -> R.string.application_title_default
        })

        holder.valueView?.text = holder.itemView.context.getString(
            R.string.application_filing_date,
            application?.applicationFilingDate.formatDateDotted()
        )

        holder.iconView?.setImageResource(
            when {
                insuranceState == ObtaTecInsureeState.STATE_PREPARING_PACKAGE -> R.drawable.ic_application_preparing
                insuranceState == ObtaTecInsureeState.STATE_WAITING_FOR_GENERAL_EXAM -> R.drawable.ic_application_waiting_for_exam
                insuranceState == ObtaTecInsureeState.STATE_DEPLETED -> R.drawable.ic_application_depleted
                application?.applicationStatus == DentalBenefitApplicationState.STATUS_Z.value -> R.drawable.ic_application_default
                else -> R.drawable.ic_application_default
            }
        )

        // Builds format arguments for the detail string: the branch address while preparing and
        // the GP exam end date while waiting. Other states get none, and a null source becomes an
        // empty string instead of a missing argument.
        val fillParams = mutableListOf<String>()
        when (insuranceState) {
            ObtaTecInsureeState.STATE_PREPARING_PACKAGE ->
                fillParams += application?.branchOffice?.cityStreetAndNumber ?: ""

            ObtaTecInsureeState.STATE_WAITING_FOR_GENERAL_EXAM ->
                fillParams += obtaTecData.gpExamEndDate.formatDateDotted() ?: ""

            else -> {}
        }

        // The chosen resource is formatted with the collected arguments, then parsed as HTML so
        // the text may carry markup. For depleted and default states the argument array is empty.
        holder.detailView?.text = holder.itemView.context.getString(
            when (insuranceState) {
                ObtaTecInsureeState.STATE_PREPARING_PACKAGE -> R.string.application_detail_preparing
                ObtaTecInsureeState.STATE_WAITING_FOR_GENERAL_EXAM -> R.string.application_detail_waiting_for_exam
                ObtaTecInsureeState.STATE_DEPLETED -> R.string.application_detail_depleted
                else -> R.string.application_detail_default
            },
            *fillParams.toTypedArray()
        ).toSpannedHtml()
    }

    override fun onCreateViewHolder(parent: ViewGroup, p: Int): BenefitCardViewHolder =
        BenefitCardViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.dental_package_application__list_item, parent, false)
        )

    /**
     * A null application gives 0 rows, so binding only happens when an application exists,
     * although bind still handles it as nullable.
     */
    override fun getItemCount(): Int = if (obtaTecData.application == null) 0 else 1
}
