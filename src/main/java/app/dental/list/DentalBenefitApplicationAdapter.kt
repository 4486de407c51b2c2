/*
 * Shows a fixed list of dental benefit applications, one inflated row per item, filled from the
 * item's status and filing date. The status string is compared with the value of STATUS_U or
 * STATUS_Z to choose the title, icon and detail resources, and any other status falls to a default
 * resource.
 */
package app.dental.list

import com.selnovo.dovera.mp.R
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.util.DateUtil
import app.util.toSpannedHtml
import com.selnovo.dovera.mp.core.data.DentalBenefitApplication
import com.selnovo.dovera.mp.core.data.DentalBenefitApplicationState
import org.koin.core.component.KoinComponent

/**
 * The list is only read here, so its size and order must not change while it is attached without
 * the adapter being notified.
 */
class DentalBenefitApplicationAdapter(private val applications: List<DentalBenefitApplication>) :
    RecyclerView.Adapter<BenefitViewHolder>(), KoinComponent {

    override fun onBindViewHolder(holder: BenefitViewHolder, position: Int) {
        val item = applications[position]

        // Each title template gets the dotted filing date as its one format argument; a template
        // with no placeholder ignores the extra argument.
        holder.titleView.text = holder.itemView.context.getString(
            when (item.applicationStatus) {
                DentalBenefitApplicationState.STATUS_U.value -> R.string.dental_application_status_u
                DentalBenefitApplicationState.STATUS_Z.value -> R.string.dental_application_status_z
                else -> R.string.dental_application_status_other
            }, DateUtil.formatDateDotted(item.applicationFilingDate)
        )

        holder.valueView.text =
            holder.itemView.context.getString(
                R.string.dental_application_filed_on,
                DateUtil.formatDateDotted(item.applicationFilingDate)
            )

        holder.iconView.setImageResource(
            when (item.applicationStatus) {
                DentalBenefitApplicationState.STATUS_U.value -> R.drawable.applicationApprovedIcon
                DentalBenefitApplicationState.STATUS_Z.value -> R.drawable.applicationDefaultIcon
                else -> R.drawable.applicationDefaultIcon
            }
        )

        // Only STATUS_U has its own detail text; the string is parsed as HTML so its markup
        // renders as styled text.
        holder.detailView.text = (
            holder.itemView.context.getString(
                when (item.applicationStatus) {
                    DentalBenefitApplicationState.STATUS_U.value -> R.string.dental_application_status_u_detail
                    else -> R.string.dental_application_status_default_detail
                }
            )
        ).toSpannedHtml()
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row to the parent itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BenefitViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.dental_package_application__list_item, parent, false)
        return BenefitViewHolder(view)
    }

    override fun getItemCount(): Int = applications.size
}
