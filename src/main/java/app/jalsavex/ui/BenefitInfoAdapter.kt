/*
 * Lists JalsaVexInfo entries as radio-button rows, with the checked row being the one whose
 * subjectId matches InsureeManager.selectedId. Only the checked row shows its info text, and both
 * the text's background color and its message are chosen from notEnabledReason. Tapping a row
 * writes that row's subjectId back to InsureeManager.
 */
package app.jalsavex.ui

import com.selnovo.dovera.mp.R
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui2.setVisible
import com.selnovo.dovera.mp.core.domain.InsureeManager
import com.selnovo.dovera.mp.jalsavex.model.JalsaVexInfo
import com.selnovo.dovera.mp.jalsavex.model.JalsaVexNotEnabledReason
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import app.util.toSpannedHtml

class BenefitInfoAdapter(
  private val benefits: List<JalsaVexInfo>
) : RecyclerView.Adapter<JalsaVexViewHolder>(), KoinComponent {

  private val insureeManager: InsureeManager by inject()

  override fun getItemCount() = benefits.size

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): JalsaVexViewHolder {
    val view =
        LayoutInflater.from(parent.context)
            .inflate(R.layout.eye_benefit_child__list_item, parent, false)
    return JalsaVexViewHolder(view)
  }

  override fun onBindViewHolder(holder: JalsaVexViewHolder, position: Int) {
    val item = benefits[position]
    holder.radioButton.setText(item.name)
    // Only the checked row shows its info text, so at most one info panel is visible when subject
    // ids are unique.
    val selected = insureeManager.selectedId == item.subjectId
    holder.radioButton.setChecked(selected)
    holder.infoView.setVisible(selected)
    // R_LIMIT_EXCEEDED with exactly one registered application uses the eligible color, so it
    // looks like an eligible row. Any other count, for example 2, uses the limit-exceeded color.
    val color =
        when (item.notEnabledReason) {
          JalsaVexNotEnabledReason.R_ELIGIBLE -> R.color.info_background_eligible
          JalsaVexNotEnabledReason.R_PREV_EXAM_MISSING -> R.color.info_background_exam_missing
          JalsaVexNotEnabledReason.R_LIMIT_EXCEEDED -> {
            if (item.applicationsRegisteredCount == 1) {
              R.color.info_background_eligible
            } else {
              R.color.info_background_limit_exceeded
            }
          }
          else -> R.color.info_background_not_enabled
        }
    holder.infoView.setBackgroundResource(color)
    // Every message gets the same two format arguments, item.name and item.ppvIntervalEndDays,
    // whichever resource is chosen, so a message may use either, both or neither.
    holder.infoView.setText(
        holder.infoView.context.getString(
                when (item.notEnabledReason) {
                  JalsaVexNotEnabledReason.R_ELIGIBLE -> R.string.eye_benefit_eligible
                  JalsaVexNotEnabledReason.R_PREV_EXAM_MISSING ->
                      R.string.eye_benefit_prev_exam_missing
                  JalsaVexNotEnabledReason.R_LIMIT_EXCEEDED -> {
                    if (item.applicationsRegisteredCount == 1) {
                      R.string.eye_benefit_limit_exceeded_single
                    } else {
                      R.string.eye_benefit_limit_exceeded
                    }
                  }
                  // Inactive and EU-insured subjects share one message; reasons not listed use the
                  // generic not-enabled text.
                  JalsaVexNotEnabledReason.R_INACTIVE, JalsaVexNotEnabledReason.R_EU_INSURED ->
                      R.string.eye_benefit_inactive
                  JalsaVexNotEnabledReason.R_TOO_OLD -> R.string.eye_benefit_too_old
                  JalsaVexNotEnabledReason.R_DEBTOR -> R.string.eye_benefit_debtor
                  JalsaVexNotEnabledReason.R_UNCOVERED_PERIOD ->
                      R.string.eye_benefit_uncovered_period
                  else -> R.string.eye_benefit_not_enabled
                },
                item.name,
                item.ppvIntervalEndDays
            )
            .toSpannedHtml()
    )
    holder.itemView.setOnClickListener { selectInfo(item, it) }
  }

  private fun selectInfo(item: JalsaVexInfo, view: View) {
    // This adapter only records the new selection and does not rebind its own rows afterwards.
    insureeManager.setSelectedId(item.subjectId)
  }
}
