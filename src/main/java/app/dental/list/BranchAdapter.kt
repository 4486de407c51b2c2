/*
 * Lists ObtaTecBranch entries by name and street with city, and reports a tapped branch through
 * the callback given at construction. Rows map one-to-one to positions in branches, whose size is
 * the item count, so an empty list shows nothing.
 */
package app.dental.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.core.data.ObtaTecBranch

class BranchAdapter(
    private val branches: List<ObtaTecBranch>,
    private val pickBranchCallback: (ObtaTecBranch) -> Unit
) : RecyclerView.Adapter<BranchAdapter.Companion.BranchViewHolder>() {

    override fun onBindViewHolder(holder: BranchViewHolder, position: Int) {
        val branch = branches[position]

        holder.nameView.text = branch.name
        holder.streetView.text = branch.streetWithNumberAndCity

        // The listener is replaced on every bind, so a recycled row reports the branch it now
        // shows rather than one bound earlier.
        holder.itemView.setOnClickListener {
            pickBranchCallback.invoke(branch)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BranchViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.dental_package_branch_list_item, parent, false)
        return BranchViewHolder(view)
    }

    override fun getItemCount(): Int = branches.size

    companion object {
        /**
         * Being nested in the companion, it is referred to as
         * BranchAdapter.Companion.BranchViewHolder.
         */
        class BranchViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val nameView = itemView.findViewById<TextView>(R.id.title)
            val streetView = itemView.findViewById<TextView>(R.id.street)
        }
    }
}
