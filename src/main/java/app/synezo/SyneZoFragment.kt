/*
 * Shows whether the selected insured person can get drug payment refunds, and links to related web
 * pages or an app store listing. onViewCreated sets the title, adds an avatar picker when the
 * insuree has children, wires the buttons and starts a refund load. bindDisposables combines the
 * DataStore result with the selected subject id to drive the loading panel and decide which
 * content block is visible. Loads run through DrugPaymentRefundTask on the host activity, which
 * must be a DrugPaymentRefundActivity.
 */
package app.synezo

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import repository.DataStore
import app.ui2.setVisible
import app.util.IntentUtils
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.core.domain.Data
import com.selnovo.dovera.mp.core.domain.InsureeManager
import com.selnovo.dovera.mp.core.domain.Loaded
import com.selnovo.dovera.mp.core.data.MOADataForDrugPaymentRefundType
import com.selnovo.dovera.mp.core.domain.finishedLoading
import com.selnovo.dovera.mp.feature.synezo.data.DrugPaymentRefundTask
import com.selnovo.dovera.mp.feature.synezo.system.DrugPaymentRefundActivity
import com.selnovo.dovera.mp.mvvm.system.LayoutFragment
import com.selnovo.dovera.mp.storage.domain.PhotoStorage
import org.koin.android.ext.android.inject
import kotlinx.android.synthetic.main.frg_drug_refund.*
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.rxkotlin.Observables

class SyneZoFragment : LayoutFragment() {

    private val insureeManager by inject<InsureeManager>()
    private val dataStorage by inject<PhotoStorage>()
    private val viewModel by inject<DataStore>()

    /**
     * Copied from the host activity in onViewCreated. The subscription in bindDisposables uses the
     * subject id from its own stream instead.
     */
    private var subjectId: String = ""

    override fun layoutResId(): Int {
        return R.layout.frg_drug_refund
    }

    override val analyticsScreenName: String
        get() = this.getString(R.string.analytics_drug_repayments)

    @SuppressLint("NewApi")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setScreenTitle(R.string.general_drug_repayments)

        val avatarsVisible = insureeManager.hasChildren()
        // Only on first creation: after recreation the fragment manager restores the avatar
        // fragment itself, so it is not replaced again.
        if (avatarsVisible && savedInstanceState == null) {
            val frgManager = activity?.supportFragmentManager
            frgManager?.beginTransaction()
                ?.replace(
                    R.id.avatars,
                    AvatarBadgeFragment(),
                    "ProfileAvatarFragment"
                )
                ?.commit()
        }

        // This cast throws if the fragment is hosted by any other activity.
        subjectId = (activity as DrugPaymentRefundActivity).selectedSubjectId

        loadingPanel.getReloadButton().setOnClickListener { refresh() }
        benefitInfoButton.setOnClickListener {
            IntentUtils.openUrl(
                requireContext(),
                "https://www.insurer.example/poistenec/benefity/pre-celu-rodinu/vratime-vam-za-lieky-az-300-eur"
            )
        }
        noRefundButton.setOnClickListener {
            IntentUtils.openUrl(
                requireContext(),
                "https://application.insurer.example/formular"
            )
        }

        refresh()
    }

    override fun bindDisposables(): CompositeDisposable {
        return CompositeDisposable(
            newAppButton
                .clicks()
                .subscribe {
                    IntentUtils.openDzpStoreListing(requireContext())
                },

            Observables.combineLatest(
                viewModel.observe(),
                insureeManager.selectedSubjectIds()
            ) { result, subjectId -> result to subjectId }.subscribe { (result, subjectId) ->
                val loaded = result is Loaded<*>

                loadingPanel.setVisible(!loaded)
                // Each Empty emission starts a new refund task.
                if (result == Data.Companion.Empty) {
                    startRefundTask()
                }
                // A finished but not Loaded result shows the error state; otherwise the loading
                // state is shown. Once the result is Loaded, that loading state stays invisible
                // because the panel is hidden.
                if (result.finishedLoading() && !loaded) {
                    loadingPanel.showError()
                } else {
                    loadingPanel.showLoading()
                }

                if (loaded) {
                    // The cast checks only for Loaded; the list element type is not checked at
                    // runtime.
                    val data = result as Loaded<List<MOADataForDrugPaymentRefundType>>
                    val refundData = data.value
                        .let {
                            // Picks the first entry whose summary matches the currently selected
                            // subject. For example, with entries for subjects A and B and B
                            // selected, B's entry is used.
                            it.firstOrNull { it.summary.getSubjectID() == subjectId }
                        }

                    // When no entry matches, the refund counts as unavailable, so the no-refund
                    // text and button are shown instead of the new-app content.
                    val isRefundAvailableForSubjectId =
                        (refundData != null && refundData.summary.isInsureeValidForRefund)

                    newAppContent.setVisible(isRefundAvailableForSubjectId)

                    noRefund.setVisible(
                        !isRefundAvailableForSubjectId
                    )
                    noRefundButton.setVisible(
                        !isRefundAvailableForSubjectId
                    )
                } else {
                    newAppContent.setVisible(false)
                    noRefund.setVisible(false)
                    noRefundButton.setVisible(false)
                }
            }
        )
    }

    private fun refresh() {
        startRefundTask()
    }

    /**
     * Shows the loading state right away. If the fragment has no activity, no task starts and the
     * panel stays in the loading state.
     */
    private fun startRefundTask() {
        loadingPanel.showLoading()
        activity?.let {
            DrugPaymentRefundTask(it).execute()
        }
    }

    companion object
}
