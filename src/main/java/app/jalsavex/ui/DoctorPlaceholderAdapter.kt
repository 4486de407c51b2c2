/*
 * Fills a list with one row per provider by using the doctor row layout. No provider data is ever
 * written into a row, so each row shows only the layout's default content.
 */
package app.jalsavex.ui

import com.selnovo.dovera.mp.R
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selnovo.dovera.mp.jalsavex.model.JalsaVexProvider
import org.koin.core.component.KoinComponent

class DoctorPlaceholderAdapter(private val doctors: List<JalsaVexProvider>) :
    RecyclerView.Adapter<EmptyDoctorViewHolder>(), KoinComponent {

  override fun getItemCount() = doctors.size

  /**
   * No data is bound on purpose, because the row count is the only thing this adapter takes from
   * the list.
   */
  override fun onBindViewHolder(holder: EmptyDoctorViewHolder, position: Int) {}

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmptyDoctorViewHolder {
    val view =
        LayoutInflater.from(parent.context)
            .inflate(R.layout.eye_benefit_doctors__list_item, parent, false)
    return EmptyDoctorViewHolder(view)
  }
}
