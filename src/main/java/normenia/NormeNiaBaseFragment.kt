/*
 * Shared base for the annual settlement detail screens. It takes the first settlement held by the
 * injected AccountBalanceManager, builds an ordered list of detail rows and inflates each row into
 * the detailsList container. Subclasses add their own rows, and set their own header views, in
 * buildDetails, which runs after the two common rows are in place. Rendering happens once when the
 * view is created and again whenever the settlement broadcast arrives between onStart and onStop.
 * Each render clears the container first, so later renders replace the rows instead of appending
 * to them.
 */
package normenia

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.selnovo.dovera.mp.R.id as ViewIds
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.core.data.MOANormeNiaType
import com.selnovo.dovera.mp.mvvm.system.BaseFragment
import com.selnovo.dovera.mp.storage.AccountBalanceManager
import com.google.inject.Inject
import money.formatEur
import java.math.BigDecimal
import font.FontLoader

abstract class NormeNiaBaseFragment : BaseFragment() {

    /**
     * Filled by Guice field injection; reading it before injection throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    private lateinit var mPaymentManager: AccountBalanceManager

    companion object {
        /**
         * Shared by all subclasses; NormeNiaArrearsFragment compares the statement result sum
         * against it.
         */
        val threshold = BigDecimal(5)
    }

    /**
     * Called by renderSettlement on every render, with a list that already holds the insurance and
     * payments rows. Implementations append to it and must not assume it is empty. Rows are drawn
     * in list order.
     */
    protected abstract fun buildDetails(model: MOANormeNiaType, detailMessage: MutableList<DetailMessage>)

    /**
     * Re-renders on every matching broadcast; the intent's content is ignored, and fresh data is
     * read from the manager.
     */
    private val settlementReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            renderSettlement()
        }
    }

    override val analyticsScreenName: String get() = getString(R.string.analytics_payer_profile_annual_settlement)

    override fun onStart() {
        super.onStart()
        // Paired with the unregister in onStop, so the receiver is live only while the fragment is
        // started; RECEIVER_NOT_EXPORTED restricts delivery to broadcasts sent from within this
        // app.
        activity?.registerReceiver(settlementReceiver, IntentFilter("com.selnovo.dovera.mp.provider.HistoryNormeNiaBroadcastReceiver"), Context.RECEIVER_NOT_EXPORTED)
        setScreenTitle(R.string.payment_annual_settlement_title)
    }


    override fun onStop() {
        super.onStop()
        // Must stay paired with the register in onStart: unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        activity?.unregisterReceiver(settlementReceiver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This is the initial render; onViewCreated runs before onStart, so the first render does
        // not depend on a broadcast.
        renderSettlement()
    }

    private fun renderSettlement() {
        // Only the first settlement is shown; if the list is empty, nothing happens and any rows
        // from an earlier render stay on screen.
        val settlement = mPaymentManager.normeNia.firstOrNull()

        if (settlement != null) {

            requireView().apply {
                val detailsList = this.findViewById<LinearLayout>(ViewIds.detailsList)

                // Clears the rows from earlier renders so that a broadcast does not duplicate
                // them.
                detailsList.removeAllViews()

                val detailMessage: MutableList<DetailMessage> = mutableListOf(
                    DetailValueItem(
                        getString(R.string.payment_annual_insurance),
                        settlement.getAmountOfInsurancePremium().formatEur()
                    )
                )

                detailMessage.add(
                    DetailValueItem(
                        getString(R.string.payment_annual_paied),
                        settlement.getAmountOfPayments().formatEur()
                    )
                )
                buildDetails(settlement, detailMessage)
                // Without an activity, inflater is null and every row is skipped, leaving the
                // container empty after the clear above.
                val inflater = activity?.layoutInflater
                // Each row type maps to its own layout; a DetailMessage of any other type matches
                // no branch of the when and adds nothing.
                detailMessage.forEach {
                    when (it) {
                        is DetailValueItem -> {
                            if (inflater !== null) {

                                // Inflated with attachToRoot false so the row gets the container's
                                // layout params, then added explicitly through
                                // run(detailsList::addView).
                                inflater.inflate(
                                    R.layout.frg_annual_settlement_detail_value_item,
                                    detailsList,
                                    false
                                )?.apply {
                                    this.findViewById<TextView>(R.id.text)
                                        .setText(it.text)
                                    this.findViewById<TextView>(R.id.value).setText(it.value)


                                }?.run(detailsList::addView)
                            }
                        }


                        is DetailBulletItem -> {
                            if (inflater !== null) {

                                inflater.inflate(
                                    R.layout.frg_annual_settlement_detail_bullet_item,
                                    detailsList,
                                    false
                                )?.apply {
                                    this.findViewById<TextView>(R.id.text)
                                        .setText(it.text)

                                    val valueTextView = this.findViewById<TextView>(R.id.value)

                                    valueTextView.setText(it.value)
                                    // valueTextColor is a colour resource id, resolved through the
                                    // view's context.
                                    valueTextView.setTextColor(
                                        valueTextView.context.getColor(
                                            it.valueTextColor
                                        )
                                    )

                                    // The value is bold for rows flagged boldValue, such as
                                    // arrears due dates within three days; otherwise it is
                                    // regular.
                                    val valueFont = if (it.boldValue) {
                                        FontLoader.loadFont(
                                            valueTextView.context,
                                            R.font.dovera_600_bold
                                        )
                                    } else {
                                        FontLoader.loadFont(
                                            valueTextView.context,
                                            R.font.dovera_400_regular
                                        )
                                    }

                                    valueTextView.setTypeface(
                                        valueFont
                                    );

                                }?.run(detailsList::addView)
                            }
                        }

                        is DetailColorBackgroundItem -> {
                            if (inflater !== null) {

                                inflater.inflate(
                                    R.layout.frg_annual_settlement_detail_warning_item,
                                    detailsList,
                                    false
                                )?.apply {

                                    this.findViewById<CardView>(R.id.card)
                                        .apply {
                                            // colorRes is a resource id, resolved to one colour
                                            // and applied as the card's tint for every state.
                                            setBackgroundTintList(
                                                ColorStateList.valueOf(
                                                    resources.getColor(
                                                        it.colorRes
                                                    )
                                                )
                                            )
                                        }
                                    this.findViewById<TextView>(R.id.text)
                                        .setText(it.text)
                                }?.run(detailsList::addView)
                            }
                        }


                        is DetailSeparatorItem -> {
                            if (inflater !== null) {

                                // Separators carry no data, so the inflated view is added
                                // unchanged.
                                inflater.inflate(
                                    R.layout.frg_annual_settlement_detail_separator_item,
                                    detailsList,
                                    false
                                )?.run(detailsList::addView)


                            }
                        }


                    }
                }
            }
        }
    }
}
