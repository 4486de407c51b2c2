/*
 * Shows region names as a tappable list and passes the picked name string to the callback. Each
 * row is the entry of regions at its position.
 */
package app.dental.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selnovo.dovera.mp.R

class RegionAdapter(
    private val regions: List<String>,
    private val pickRegionCallback: (String) -> Unit
) : RecyclerView.Adapter<RegionAdapter.Companion.RegionViewHolder>() {

    override fun onBindViewHolder(holder: RegionViewHolder, position: Int) {
        val region = regions[position]

        holder.nameView.text = region

        // Rebinding replaces the click listener, so a recycled row reports the region it currently
        // displays.
        holder.itemView.setOnClickListener {
            pickRegionCallback.invoke(region)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RegionViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.dental_package_region_list_item, parent, false)
        return RegionViewHolder(view)
    }

    override fun getItemCount(): Int = regions.size

    companion object {
        /**
         * Lives in the companion, reached as RegionAdapter.Companion.RegionViewHolder.
         */
        class RegionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val nameView = itemView.findViewById<TextView>(R.id.title)
        }
    }
}
