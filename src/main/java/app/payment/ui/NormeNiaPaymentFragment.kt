/*
 * Lets the user choose how much of the first NormeNia balance item to pay, then opens
 * PaymentCheckFragment for that amount. Text in the amount field is parsed into money on every
 * edit. Each assignment to money goes through its delegate, which rewrites the description and
 * enables continue only for amounts above zero and no higher than the balance. The field is
 * prefilled with the full balance, which runs that same path once before the user types.
 */
package app.payment.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import app.input.PatternInputFilter
import money.MoneyUtils
import com.selnovo.dovera.mp.R.id as ViewIds
import app.util.CallbackTextWatcher
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.core.data.MOANormeNiaType
import com.selnovo.dovera.mp.model.MOAPaymentItemType
import com.selnovo.dovera.mp.mvvm.system.BaseFragment
import com.selnovo.dovera.mp.storage.AccountBalanceManager
import com.google.inject.Inject
import java.math.BigDecimal
import java.util.regex.Pattern
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class NormeNiaPaymentFragment : BaseFragment() {

    @Inject
    private lateinit var mPaymentManager: AccountBalanceManager

    /**
     * Takes this fragment so afterChange can read balance and the views. Because afterChange calls
     * requireView, money may only be assigned once the view exists.
     */
    private val moneyDelegate = NormeNiaBalanceProperty(BigDecimal.ZERO, BigDecimal.ZERO, this)
    private var money: BigDecimal by moneyDelegate
    private var balance: BigDecimal = BigDecimal.ZERO
    /**
     * Accepts one or more digits with an optional dot and one or two decimals, for example "12" or
     * "12.50" but not "12.505".
     */
    private val amountPattern: Pattern = Pattern.compile("\\d+(\\.\\d{1,2})?")

    override val analyticsScreenName: String get() = getString(R.string.analytics_payer_profile_annual_settlement_amount)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return activity?.layoutInflater?.inflate(R.layout.frg_annual_settlement_payment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<EditText>(ViewIds.moneyToPay).filters = arrayOf(PatternInputFilter(amountPattern))

        // With no NormeNia item the method stops here, after the input filter is set but before
        // any watcher or click listener is attached.
        val item = mPaymentManager.normeNia.firstOrNull() ?: return

        balance = item.balanceForPayment
        requireView().findViewById<EditText>(ViewIds.moneyToPay).addTextChangedListener(CallbackTextWatcher().apply {
            setAfterTextChangedListener {
                // Empty text maps to zero, so clearing the field shows the zero message instead of
                // attempting a BigDecimal parse of an empty string.
                money = it.toString().run { if (isEmpty()) BigDecimal.ZERO else BigDecimal(this) }
            }
        })

        // set helper value
        requireView().findViewById<EditText>(ViewIds.moneyToPay).setText(item.balanceForPayment?.toPlainString())

        requireView().findViewById<Button>(ViewIds.continueButton).setOnClickListener {
            submitPayment(item, this, it)
        }
    }

    private fun submitPayment(item: MOANormeNiaType, fragment: NormeNiaPaymentFragment, view: View) {
        item.run {
            // Uses money as it stands at click time; the watcher keeps it equal to the field's
            // parsed text.
            val paymentItem = MOAPaymentItemType(idSARZ.toInt(), fragment.money)

            fragment.activity?.supportFragmentManager
                    ?.beginTransaction()
                    ?.replace(R.id.container, PaymentCheckFragment.newInstanceForItem(paymentItem))
                    ?.addToBackStack(null)
                    ?.commit()
        }
    }

    private class NormeNiaBalanceProperty(private var initialBalance: BigDecimal,
                                                  initialValue: BigDecimal,
                                                  private val fragment: NormeNiaPaymentFragment) :
            ObservableProperty<BigDecimal>(initialValue) {

        override fun afterChange(property: KProperty<*>, oldValue: BigDecimal, newValue: BigDecimal) {
            fragment.requireView().findViewById<TextView>(ViewIds.paymentDescription).text =
                    when {
                        // signum is used instead of equals so that both 0 and 0.00 count as zero.
                        // Example with balance 20: 0.00 gives the zero text, 12.50 gives the
                        // partial text with 12.50 and 20, 25 gives the overflow text, and only
                        // 12.50 or 20 enables continue.
                        newValue.signum() == 0 -> fragment.getString(R.string.payment_annual_settlement_zero_value)
                        newValue > BigDecimal.ZERO && newValue <= fragment.balance -> fragment.getString(R.string.payment_annual_settlement_partly_pay,
                                MoneyUtils.format(newValue), MoneyUtils.format(fragment.balance))
                        else -> fragment.getString(R.string.payment_annual_settlement_overflow_value,
                                MoneyUtils.format(fragment.balance))
                    }

            // enable button
            fragment.requireView().findViewById<Button>(ViewIds.continueButton).isEnabled = (newValue > BigDecimal.ZERO) && (newValue <= fragment.balance)
        }
    }
}
