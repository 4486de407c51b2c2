/*
 * Shows the dispensed prescriptions of the currently selected insuree. bindDisposables combines
 * the provider's prescription map, the selected subject id and the task state, and every emission
 * rebuilds the screen through showPrescriptions. The reload button calls requestPrescriptions with
 * the selected id, and its results return through that same combined stream. showPrescriptions
 * resets the panel, list and header each time, then shows the list on SUCCESS, the loading panel
 * for the other listed states, and the header text when the list is empty.
 */
package app.prescription

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui2.setVisible
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.core.data.HealthCareContainerItem
import com.selnovo.dovera.mp.core.data.TaskState
import com.selnovo.dovera.mp.core.domain.InsureeManager
import com.selnovo.dovera.mp.core.domain.PrescriptionDataProvider
import com.selnovo.dovera.mp.core.model.isChild
import com.selnovo.dovera.mp.design.system.LoadingPanel
import com.selnovo.dovera.mp.mvvm.system.LayoutFragment
import io.reactivex.rxkotlin.Observables
import org.koin.android.ext.android.inject
import io.reactivex.disposables.CompositeDisposable

class PrescriptionProvidedFragment : LayoutFragment() {

    private val prescriptionDataProvider: PrescriptionDataProvider by inject()
    private val insureeManager: InsureeManager by inject()

    override val analyticsScreenName: String
        get() = getString(R.string.analytics_prescriptions_dispensed)

    override fun layoutResId() = R.layout.frg_prescription_provided

    override fun onResume() {
        super.onResume()
        setScreenTitle(R.string.prescription_provided_title)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only the list's layout and scroll flags are set here; its adapter and decorations are
        // attached later in showPrescriptions.
        requireView().findViewById<RecyclerView>(R.id.prescriptions)
                .apply {
                    layoutManager = LinearLayoutManager(activity)
                    setHasFixedSize(false)
                    isNestedScrollingEnabled = false
                    isFocusable = false
                }

        requireView().findViewById<LoadingPanel>(R.id.loadingPanel)
                .getReloadButton().setOnClickListener { onReloadClicked(it) }
    }

    /**
     * combineLatest emits once all three sources have emitted, then on any change to any of them.
     * An id missing from the map yields null items, which showPrescriptions treats like an empty
     * list.
     */
    override fun bindDisposables() = CompositeDisposable(
        Observables.combineLatest(
            prescriptionDataProvider.providedPrescriptions,
            insureeManager.selectedSubjectIds(),
            prescriptionDataProvider.prescriptionsTaskState
        ).subscribe { (listById, selectedId, taskState) ->
            val items = listById[selectedId]
            showPrescriptions(items, taskState)
        }
    )

    private fun requestPrescriptions(selectedSubjectId: String) {
        (requireView().findViewById<LoadingPanel>(R.id.loadingPanel)).setVisible(true)
        (requireView().findViewById<LoadingPanel>(R.id.loadingPanel)).showLoading()
        // Without a context no request is made, so the panel stays in its loading state.
        context?.let { prescriptionDataProvider.requestProvidedPrescriptions(selectedSubjectId, it) }
    }

    private fun onReloadClicked(view: View) {
        // With no selected insuree an empty string is passed as the subject id.
        val activeId = insureeManager.selectedId ?: ""
        requestPrescriptions(activeId)
    }

    private fun showPrescriptions(items: List<HealthCareContainerItem>?, taskState: TaskState) {
        // Each call first resets the panel, adapter and header, so every emission redraws from the
        // same starting state whatever was shown before.
        requireView().findViewById<View>(R.id.loadingPanel).setVisible(false)
        requireView().findViewById<RecyclerView>(R.id.prescriptions).adapter = null
        requireView().findViewById<View>(R.id.header).setVisible(false)
        (requireView().findViewById<TextView>(R.id.header)).apply {
            val insuree = insureeManager.selectedInsuree
            // Child insurees get their own empty-list wording, and the capitalised first name
            // fills the format argument.
            val emptyListPlaceholder = if (insuree.isChild) {
                R.string.prescription_provided_empty_child
            } else {
                R.string.prescription_provided_empty
            }

            val insureeName = insuree?.firstName?.capitalizeWords()

            text = getString(emptyListPlaceholder, insureeName)
        }
        requireView().findViewById<View>(R.id.prescriptions).setVisible(taskState == TaskState.SUCCESS)

        // Every state other than ERROR shows loading, but on SUCCESS the next step hides the panel
        // anyway.
        when (taskState) {
            TaskState.ERROR -> (requireView().findViewById<LoadingPanel>(R.id.loadingPanel)).showError()
            else -> (requireView().findViewById<LoadingPanel>(R.id.loadingPanel)).showLoading()
        }
        // RUNNING, for example, leaves the panel visible and loading, while SUCCESS hides it.
        requireView().findViewById<View>(R.id.loadingPanel).setVisible(
                taskState in arrayOf(TaskState.CREATED, TaskState.WAITING, TaskState.RUNNING, TaskState.ERROR))

        if (taskState == TaskState.SUCCESS) {
            // takeIf maps an empty list to null, so a null list and an empty list both skip the
            // adapter and end up showing the header.
            val notEmptyItems = items?.takeIf { it.isNotEmpty() }
            if (notEmptyItems != null) {
                // Newest procedure date first.
                val sortedItems = notEmptyItems.sortedByDescending { it.baseItem.procedureDate }
                requireView().findViewById<RecyclerView>(R.id.prescriptions)
                        .apply {
                            val status = PrescriptionStatus.PROVIDED
                            // Dosages must already hold a value, and the hosting activity must
                            // implement OnSubjectChangedListener; otherwise these lines throw.
                            val dosageMap = prescriptionDataProvider.dosages.value!!
                            val dispatcher = activity as OnSubjectChangedListener

                            adapter = PrescriptionAdapter(sortedItems, status, dosageMap, dispatcher)

                            // addItemDecoration has no "replace existing" option, so decorations added
                            // by an earlier call are removed first to keep them from stacking up
                            while (itemDecorationCount > 0) {
                                removeItemDecorationAt(0)
                            }

                            // This decoration gets the same sorted list the adapter shows. It is
                            // added before PrescriptionHeaderDecoration2, so that decoration's
                            // onDrawOver paints after it.
                            addItemDecoration(PrescriptionHeaderDecoration(this, sortedItems))
                            addItemDecoration(PrescriptionHeaderDecoration2(this))
                        }
            }
            // For SUCCESS with null or empty items the header shows the empty text; a non-empty
            // list keeps it hidden.
            requireView().findViewById<View>(R.id.header).setVisible(items?.isEmpty() ?: true)
        }
    }
}
