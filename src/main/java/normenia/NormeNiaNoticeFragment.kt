/*
 * Fills the annual settlement notice screen: buildDetails sets the title and result text in the
 * inflated layout, appends label/value rows to the caller's message list, and shows or hides the
 * refund sections. The branch taken depends on statementResultSum against zero and
 * NormeNiaBaseFragment.threshold, then on balanceForPayment and on how rnReturnPayment compares
 * with rnAmountOfAccounting. Every view lookup goes through the fragment's view with !!, so
 * buildDetails needs the layout from onCreateView to exist first. The change-bank-account button
 * opens IbanChangeFragment through the hosting activity, passing whether the refund goes to an
 * address.
 */
package normenia

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.core.data.MOANormeNiaType
import com.selnovo.dovera.mp.ui.payment.detail.NormeNiaDetailActivity
import app.util.formatNumber
import app.payment.ui.IbanChangeFragment
import money.MoneyUtils
import com.selnovo.dovera.mp.R.id as ViewIds
import app.ui.ViewVisibility
import java.math.BigDecimal

class NormeNiaNoticeFragment : NormeNiaBaseFragment() {

// Hlavna logika
    override fun buildDetails(model: MOANormeNiaType, messages: MutableList<DetailMessage>) {
//    Skrytie sekcie s vratenim preplatku
        ViewVisibility.setVisibleOrGone(false, view?.findViewById(ViewIds.refundInfoLayout), view?.findViewById(ViewIds.refundNoteLayout))

//    Otvorenie zmeny bankoveho uctu
        view?.findViewById<TextView>(ViewIds.changeBankAccountButton)!!.setOnClickListener { view ->
            openIbanChangeFragment(model, view)
        }
//  Suma na vratenie po odpocitani zuctovanej sumy
        val vracanieSumRNReturnPayment = model.rnReturnPayment?.subtract(model.rnAmountOfAccounting ?: BigDecimal.ZERO)

// Formatovanie podla hodnot model moze byť aj null
        val vyratanaSuma: String = MoneyUtils.format(vracanieSumRNReturnPayment)

        view?.findViewById<TextView>(ViewIds.detailTitleText)!!.text = getString(R.string.payment_annual_detail, model.year)

//    ak vysledok je 0
        if (MoneyUtils.isZero(model.statementResultSum)) {
            view?.findViewById<TextView>(ViewIds.resultText)!!.text = getString(R.string.payment_annual_settlement_zero, model.year)
            messages.add(DetailValueItem(getString(R.string.payment_annual_result_is), MoneyUtils.format(model.statementResultSum)))

//            Ak je vysledok kladny a mensi ako hranica
        } else if (MoneyUtils.isPositive(model.statementResultSum) && model.statementResultSum < NormeNiaBaseFragment.threshold) {
            view?.findViewById<TextView>(ViewIds.resultText)!!.text = getString(R.string.payment_annual_overpay_5_info, model.year)
            messages.add(DetailSeparatorItem())
            messages.add(DetailValueItem(getString(R.string.payment_annual_overpay), MoneyUtils.format(model.statementResultSum)))

//            Ak je vacsi alebo rovny ako hranica
        } else if (model.statementResultSum >= NormeNiaBaseFragment.threshold) {
            // Entered when the balance is not positive and rnReturnPayment is not zero. A negative
            // balance passes this check but fails the inner one, so that case sets no result text
            // and adds no rows.
            if (!MoneyUtils.isPositive(model.balanceForPayment) && !MoneyUtils.isZero(model.rnReturnPayment)) {
                if (MoneyUtils.isZero(model.balanceForPayment) && !MoneyUtils.isZero(model.rnReturnPayment)) {
                    // compareTo yields 1 only when the return exceeds the accounted sum, e.g. 50
                    // against 20; the text then names IBAN or address depending on whether
                    // ibanOfLastPayment is set.
                    if (model.rnReturnPayment?.compareTo(model.rnAmountOfAccounting ?: BigDecimal.ZERO) == 1) {
                        view?.findViewById<TextView>(ViewIds.resultText)!!.text =
                            getString(if (model.ibanOfLastPayment != null) R.string.payment_annual_overpaid_return_result_iban else R.string.payment_annual_overpaid_return_result_address, model.year)
                    } else {
                        view?.findViewById<TextView>(ViewIds.resultText)!!.text = getString(R.string.payment_annual_settlement_resolved, model.year)
                    }
                    messages.add(DetailValueItem(getString(R.string.payment_annual_overpay), MoneyUtils.format(model.statementResultSum)))
                    if (model.rnTaxPayment != null) {
                        messages.add(DetailValueItem(getString(R.string.payment_annual_vat_overpay), MoneyUtils.format(model.rnTaxPayment)))
                    }
                    // The claim row sums the absorbed and accounted amounts, with a null accounted
                    // amount taken as zero; a null absorbed amount leaves the whole sum null.
                    if (MoneyUtils.isPositive(model.rnAbsorbedAmount?.add(model.rnAmountOfAccounting ?: BigDecimal.ZERO))) {
                        messages.add(DetailValueItem(getString(R.string.payment_annual_sum_claim), MoneyUtils.format(model.rnAbsorbedAmount?.add(model.rnAmountOfAccounting ?: BigDecimal.ZERO))))
                    }
//                Preplatok

                    if (model.rnReturnPayment?.compareTo(model.rnAmountOfAccounting ?: BigDecimal.ZERO) == 1) {
                        // Same comparison as above: only a return above the accounted sum gets
                        // this bullet, showing the difference.
                        messages.add(DetailBulletItem(getString(R.string.payment_annual_we_paid_back), MoneyUtils.format(model.rnReturnPayment.subtract(model.rnAmountOfAccounting ?: BigDecimal.ZERO))))
                    }

                    // compareTo ignores scale, so 20.0 against 20.00 adds this bullet; a return
                    // below the accounted sum adds neither bullet.
                    if (model.rnReturnPayment?.compareTo(model.rnAmountOfAccounting ?: BigDecimal.ZERO) == 0) {
                        messages.add(
                            DetailBulletItem(
                                getString(R.string.payment_annual_settlement_therefore_resolved),
                            )
                        )
                    }
                }
            } else {

//          Porovnanie sumy na vratenie so zuctovanou sumou, moze byt null
                val druhPreplatok = model.rnReturnPayment?.compareTo(model.rnAmountOfAccounting ?: BigDecimal.ZERO)

                // With druhPreplatok equal to 1, the text shows the year, the result sum and the
                // precomputed difference vyratanaSuma; a null return, or one not above the
                // accounted sum, uses the resolved text without that amount.
                view?.findViewById<TextView>(ViewIds.resultText)!!.text =
                    if (druhPreplatok == 1) getString(
                        R.string.payment_annual_settlement_get_back,
                        model.year,
                        MoneyUtils.format(model.statementResultSum),
                        vyratanaSuma
                    ) else getString(
                        R.string.payment_annual_settlement_detail_resolved,
                        model.year,
                        MoneyUtils.format(model.statementResultSum)
                    )

                messages.add(
                    DetailValueItem(getString(R.string.payment_annual_overpay), MoneyUtils.format(model.statementResultSum))
                )

                if (model.rnTaxPayment != null) {
                    messages.add(
                        DetailValueItem(
                            getString(R.string.payment_annual_vat_overpay),
                            MoneyUtils.format(model.rnTaxPayment)
                        )
                    )
                }
                if (MoneyUtils.isPositive(model.rnAbsorbedAmount?.add(model.rnAmountOfAccounting ?: BigDecimal.ZERO))) {
                    messages.add(
                        DetailValueItem(
                            getString(R.string.payment_annual_sum_claim),
                            MoneyUtils.format(model.rnAbsorbedAmount?.add(model.rnAmountOfAccounting ?: BigDecimal.ZERO))
                        )
                    )
                }

                // Here the separator sits between the overpayment breakdown and the repayment row,
                // which reuses vyratanaSuma.
                messages.add(DetailSeparatorItem())

                messages.add(
                    DetailValueItem(
                        getString(R.string.payment_annual_we_will_pay_back), vyratanaSuma
                    )
                )


//                TABUĽKA S NAPLÁCIOVANYMI SUMAMI
                ViewVisibility.setVisibleOrGone(MoneyUtils.isPositive(model.rnReturnPayment), view?.findViewById(ViewIds.refundInfoLayout))

                // The change button needs both permission from isAllowedChangeBankAccount and a
                // positive return.
                ViewVisibility.setVisibleOrGone(
                    model.isAllowedChangeBankAccount() && MoneyUtils.isPositive(model.rnReturnPayment),
                    view?.findViewById(ViewIds.changeBankAccountButton)
                )

                // An empty rnBankConnections list selects the address wording; otherwise the IBAN
                // wording, matching the target text below.
                view?.findViewById<TextView>(ViewIds.refundTypeText)!!.setText(
                    if (model.rnBankConnections.isEmpty()) R.string.payment_annual_overpaid_return_address else R.string.payment_annual_overpaid_return_iban
                )
                view?.findViewById<TextView>(ViewIds.refundTargetText)!!.text = if (model.rnBankConnections.isEmpty()) {
                    // addressOfRefund must be non-null whenever there are no bank connections, or
                    // !! throws. A missing street name falls back to the city name before the
                    // house number.
                    model.addressOfRefund!!
                        .run { "${streetName ?: cityName} $houseNumber,\n$postalCode $cityName\n$countryName" }
                } else {
                    model.rnBankConnections.first().iban.formatNumber()
                }
                ViewVisibility.setVisibleOrGone(MoneyUtils.isPositive(model.rnReturnPayment), view?.findViewById(ViewIds.refundNoteLayout))
            }
        }
    }

    private fun openIbanChangeFragment(model: MOANormeNiaType, view: View) {
        // Does nothing unless hosted by NormeNiaDetailActivity.
        val act = activity as? NormeNiaDetailActivity ?: return
        act.showScreen(IbanChangeFragment().apply {
            arguments = Bundle().apply {
                // fromAddress mirrors the refundTypeText choice: it is true when rnBankConnections
                // is empty.
                putBoolean("fromAddress", model.rnBankConnections.isEmpty())
            }
        }, "IbanChangeFragment")
    }

    /**
     * Inflates without attaching to the container, because the fragment framework adds the
     * returned view itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.frg_annual_settlement_result_notice_detail, container, false)
    }
}
