/*
 * Shows a clickable card for the stored advance premium, plus a caption naming the year it applies
 * to. The card is visible only while isPayable holds. A broadcast receiver is registered for the
 * lifetime of the view, and on each matching broadcast it re-reads storage to refresh both the
 * visibility and the caption. Tapping the card opens PaymentAdvancePremiumActivity.
 */
package com.selnovo.dovera.mp.ui.payment.cards

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.selnovo.dovera.mp.R.id as ViewIds
import app.ui2.setVisible
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.core.domain.DoveraStateAwareStorage
import com.selnovo.dovera.mp.mvvm.system.BaseFragment
import com.selnovo.dovera.mp.ui.payment.detail.PaymentAdvancePremiumActivity
import com.google.inject.Inject
import org.joda.time.LocalDate

class AdvancePremiumFragment : BaseFragment() {
    @Inject
    lateinit var doveraStateAwareStorage: DoveraStateAwareStorage

    protected override val toolbarIcon = BaseFragment.ToolbarIcon.KEEP_PREVIOUS

    protected override val analyticsScreenName: String
        get() {
            return ""
        }

    /**
     * A missing advance premium hides the card, as does one whose typeCategoryForCalculating
     * equals "43". Any other category shows it.
     */
    private fun isPayable(): Boolean {
        val advancePremium = doveraStateAwareStorage.advancePremium
        return advancePremium != null && advancePremium!!.typeCategoryForCalculating != "43"
    }

    /**
     * Reads calcultationDate as epoch milliseconds through toLong to get the year. With no stored
     * premium, the caption falls back to the current year.
     */
    private fun showYearCaption() {
        val advancePremium = doveraStateAwareStorage.advancePremium
        val year = if (advancePremium == null)
            null
        else
            LocalDate(advancePremium!!.calcultationDate.toLong()).getYear()
        (view?.findViewById<View>(ViewIds.yearTitle) as TextView).text = "Koľko budete platiť v roku " + (year ?: LocalDate.now().getYear())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.frg_advance_premium, container, false)
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregistering mirrors the registration in onViewCreated, so the receiver stays attached
        // only while the view exists.
        if (activity != null) {
            activity!!.unregisterReceiver(historyReceiver)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (activity != null) {
            // Registered as not exported, so other apps cannot deliver this action to the
            // receiver.
            activity!!.registerReceiver(historyReceiver, IntentFilter("com.selnovo.dovera.mp.provider.HistoryPayerInfoBroadcastReceiver"), Context.RECEIVER_NOT_EXPORTED)
        }
        // Caption and visibility are computed once from storage here, then recomputed by
        // historyReceiver on each broadcast.
        showYearCaption()
        view.setOnClickListener(View.OnClickListener { v -> this@AdvancePremiumFragment.openAdvancePremiumDetail(v) })
        view.setVisible(isPayable())
    }

    private fun openAdvancePremiumDetail(view: View) {
        startActivity(Intent(activity, PaymentAdvancePremiumActivity::class.java!!))
    }

    /**
     * The view can be null when a broadcast lands outside the view's lifetime, so visibility is
     * only reapplied when it exists.
     */
    private val historyReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val v = view
            if (v != null) {
                v.setVisible(isPayable())
            }
            showYearCaption()
        }
    }
}
