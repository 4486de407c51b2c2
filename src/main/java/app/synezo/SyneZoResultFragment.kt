/*
 * Shows the outcome of saving a drug payment refund application, which arrives as a local
 * broadcast with the save task's action. The receiver is registered once the view exists and
 * unregistered in onDestroyView. A missing payload puts the loading panel into its error state,
 * and its reload button asks the activity to save again. A result hides the panel and shows either
 * the success or the error section, plus the done button, which closes the activity and may open a
 * rating dialog.
 */
package app.synezo

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import normenia.toSpanned
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.app.content.BaseNotifyAsyncTask
import com.selnovo.dovera.mp.core.domain.InsureeManager
import com.selnovo.dovera.mp.design.system.LoadingPanel
import com.selnovo.dovera.mp.feature.synezo.system.DrugPaymentRefundActivity
import com.selnovo.dovera.mp.model.rest.SaveRefundApplicationResult
import com.selnovo.dovera.mp.mvvm.system.BaseFragment
import org.koin.android.ext.android.inject
import app.rating.RatingDialogFragment
import app.contract.ViewLifecycle
import app.network.DrugPaymentRefundSaveTask
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.ui2.setVisible

class SyneZoResultFragment : BaseFragment() {

    private val insureeManager: InsureeManager by inject()

    private val ratingController: ViewLifecycle by inject()

    // Whether pressing done should also open the follow-up dialog for the selected insuree
    private var canProceed = false

    /**
     * Matches only the action DrugPaymentRefundSaveTask broadcasts under.
     */
    private val resultFilter = IntentFilter(DrugPaymentRefundSaveTask.ACTION)
    private val resultReceiver = object : BroadcastReceiver() {
        override fun onReceive(
            context: Context?,
            intent: Intent
        ) {
            val saveRefundApplicationResult =
                intent.getSerializableExtra(BaseNotifyAsyncTask.PAYLOAD) as? SaveRefundApplicationResult
            if (saveRefundApplicationResult == null) {
                requireView().findViewById<LoadingPanel>(R.id.loadingPanel).showError()
            } else {
                requireView().findViewById<LoadingPanel>(R.id.loadingPanel).setVisible(false)
                requireView().findViewById<View>(R.id.success)
                    .setVisible(saveRefundApplicationResult.isApplicationSaved)
                // For example, saved true with isReady false gives true; a failed save or a ready
                // controller gives false, so done only closes the activity.
                canProceed =
                    saveRefundApplicationResult.isApplicationSaved && !ratingController.isReady
                requireView().findViewById<View>(R.id.error)
                    .setVisible(!saveRefundApplicationResult.isApplicationSaved)
                // If either error or its text is null, the chain yields null and the text view is
                // left empty.
                requireView().findViewById<TextView>(R.id.errorTextView).text =
                    saveRefundApplicationResult.error?.text?.toSpanned()
                requireView().findViewById<View>(R.id.done).setVisible(true)
            }
        }
    }

    override val analyticsScreenName: String = "Payer - Reimbursement - Result"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val layout: Int = R.layout.frg_profile_refund_result
        val view = inflater.inflate(layout, container, false)
        return view
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Without an attached activity, neither the title nor the receiver is set up.
        activity?.let {
            setScreenTitle("Preplatené")
            LocalBroadcastManager.getInstance(it)
                .registerReceiver(resultReceiver, resultFilter)
        }

        // Both listeners are bound after registration, so a reload can only be triggered once a
        // result broadcast can be received.
        requireView().findViewById<LoadingPanel>(R.id.loadingPanel).getReloadButton().setOnClickListener(::onReloadClicked)
        requireView().findViewById<Button>(R.id.done).setOnClickListener(::onDoneClicked)
    }

    override fun onDestroyView() {
        // The unregister runs before super.onDestroyView, so no broadcast reaches requireView
        // after the view is gone.
        activity?.let {
            LocalBroadcastManager.getInstance(it)
                .unregisterReceiver(resultReceiver)
        }
        super.onDestroyView()
    }

    private fun onDoneClicked(view: View) {
        (activity as? DrugPaymentRefundActivity)?.refreshAndClose()
        // refreshAndClose is requested first. The dialog then needs an activity, its fragment
        // manager and the selected insuree's icp, and is skipped silently if any of them is null.
        if (canProceed) {
            activity?.supportFragmentManager?.let { fragmentManager ->
                insureeManager.selectedInsuree?.icp?.let { icp ->
                    RatingDialogFragment(icp).showDialog(fragmentManager)
                }
            }
        }
    }

    private fun onReloadClicked(view: View) {
        // The panel stays in its loading state until the next result broadcast replaces it.
        requireView().findViewById<LoadingPanel>(R.id.loadingPanel).showLoading()
        (activity as? DrugPaymentRefundActivity)?.saveRefund()
    }
}
