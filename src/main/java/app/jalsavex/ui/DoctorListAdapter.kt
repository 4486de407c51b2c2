/*
 * Lists JalsaVexProvider entries, showing a name and address for each. A tap hands the chosen
 * provider to a JalsaVexProviderRepository taken from the fragment's Koin scope, so whatever else
 * resolves from that scope sees the same stored provider.
 */
package app.jalsavex.ui

import com.selnovo.dovera.mp.R
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.selnovo.dovera.mp.jalsavex.model.JalsaVexProvider
import jalsavex.JalsaVexProviderRepository
import org.koin.android.ext.android.getKoin
import org.koin.androidx.scope.getScopeId
import org.koin.androidx.scope.getScopeName
import org.koin.core.component.KoinComponent

class DoctorListAdapter(fragment: Fragment, val doctors: List<JalsaVexProvider>) :
    RecyclerView.Adapter<DoctorViewHolder>(), KoinComponent {

  /**
   * The scope is obtained, or created, for the given fragment, so it is tied to that fragment
   * rather than to the default Koin context.
   */
  private val store: JalsaVexProviderRepository by fragment.let { it.getKoin().getOrCreateScope(it.getScopeId(), it.getScopeName()) }.inject()

  override fun getItemCount() = doctors.size

  override fun onBindViewHolder(holder: DoctorViewHolder, position: Int) {
    // doctorName is preferred, and providerName is shown when there is no doctor name.
    holder.nameView.text = doctors[position].doctorName ?: doctors[position].providerName
    holder.addressView.text = doctors[position].address
    // The position is captured at bind time; since doctors is a read-only list, it still points to
    // the same provider when clicked.
    holder.itemView.setOnClickListener { onDoctorClick(position, it) }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DoctorViewHolder {
    val view =
        LayoutInflater.from(parent.context)
            .inflate(R.layout.eye_benefit_doctors__list_item, parent, false)
    return DoctorViewHolder(view)
  }

  private fun onDoctorClick(position: Int, view: View) {
    store.store(doctors[position])
  }
}
