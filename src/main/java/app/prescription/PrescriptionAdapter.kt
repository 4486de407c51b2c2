/*
 * Shows a fixed list of health-care items in a RecyclerView with one list_recipe_item row per
 * item. Every holder gets the same status, dosage map and listener at creation, and binding passes
 * only the item and its context.
 */
package app.prescription

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.core.data.HealthCareContainerItem

class PrescriptionAdapter(
    private val items: List<HealthCareContainerItem>,
    private val type: PrescriptionStatus,
    private val dosageMap: Map<String, String?>,
    private val prescriptionAdapterDispatcher: OnSubjectChangedListener
) : RecyclerView.Adapter<PrescriptionViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PrescriptionViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_recipe_item, parent, false)
        return PrescriptionViewHolder(view, type, dosageMap, prescriptionAdapterDispatcher)
    }

    /**
     * The position indexes the list directly; RecyclerView passes only positions below
     * getItemCount, which is items.size.
     */
    override fun onBindViewHolder(holder: PrescriptionViewHolder, position: Int) {
        val item = items[position]
        val context = holder.itemView.context
        holder.bind(item, context)
    }

    override fun getItemCount(): Int = items.size
}
