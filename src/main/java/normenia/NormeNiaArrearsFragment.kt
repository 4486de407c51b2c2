/*
 * Fills the annual settlement detail screen for a settlement in arrears, choosing one of three
 * states from the model's amounts. The base fragment calls buildDetails after it has put two rows
 * into the list. buildDetails sets the header views (title, status text, and whether the pay
 * button and payment box are visible) directly through requireView. It also appends further rows,
 * which the base then inflates in list order. The three states are: result sum below the shared
 * threshold, a balance still to pay, and everything paid. The pay button gets its listener in
 * every state, even when that state hides the button.
 */
package normenia

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.selnovo.dovera.mp.R.id as ViewIds
import app.ui.ViewVisibility
import app.util.DateUtil
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.core.data.MOANormeNiaType
import com.selnovo.dovera.mp.ui.payment.mobilePayments.NormeNiaPaymentActivity
import money.formatEur
import money.hasAmount
import org.joda.time.DateTime
import org.joda.time.Days

class NormeNiaArrearsFragment : NormeNiaBaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        // The layout must hold every id that buildDetails and the base's renderSettlement look up
        // (payButton, detailTitle, statusText, paymentBox, detailsList); a missing id makes
        // findViewById return null and the following call throw.
        return inflater.inflate(R.layout.frg_annual_settlement_arrear_detail, container, false)

    }

    override fun buildDetails(model: MOANormeNiaType, detailMessage: MutableList<DetailMessage>) {

        requireView().apply {
            // The listener is set before any branch runs, so it exists in all three states; the
            // branches only change visibility.
            this.findViewById<Button>(ViewIds.payButton).setOnClickListener {
                startActivity(Intent(activity, NormeNiaPaymentActivity::class.java))
            }
            this.findViewById<TextView>(ViewIds.detailTitle).setText(
                getString(
                    R.string.payment_annual_detail,
                    model.getYear()
                )
            )
        }

        //if statement result sum < 5
        if (model.getStatementResultSum() < NormeNiaBaseFragment.threshold) {


            requireView().apply {

                ViewVisibility.setVisibleOrGone(
                    false,
                    this.findViewById<View>(ViewIds.payButton),
                    this.findViewById<View>(ViewIds.paymentBox)
                )

                // Only this status text goes through toSpanned, so only its HTML markup is
                // rendered; the other states set their status strings as plain text.
                this.findViewById<TextView>(ViewIds.statusText)
                    .setText(
                        getString(
                            R.string.payment_annual_arrears_5_info, model.getYear()

                        ).toSpanned()

                    )
            }


            // Below the threshold, the list shows only the arrears sum after the base rows, with
            // no breakdown and no call to pay.
            detailMessage.add(DetailSeparatorItem())
            detailMessage.add(
                DetailValueItem(
                    getString(R.string.payment_annual_arrears),
                    model.getStatementResultSum().formatEur()
                )
            )

        } else {

            // A remaining balance selects the unpaid state; without one, the settlement is shown
            // as paid.
            if (model.getBalanceForPayment().hasAmount()) {
                requireView().apply {
                    ViewVisibility.setVisibleOrGone(
                        true,
                        this.findViewById<View>(ViewIds.payButton),
                        this.findViewById<View>(ViewIds.paymentBox)
                    )


                    // If some payments have already arrived, the status quotes the remaining
                    // balance; if none have, it quotes the full result sum.
                    if (model.getAmountOfReceivedPayments().hasAmount()) {

                        this.findViewById<TextView>(ViewIds.statusText)
                            .setText(
                                getString(
                                    R.string.payment_annual_settlement_arrears_some_payed,
                                    model.getYear(),
                                    model.getBalanceForPayment().formatEur()
                                )
                            )


                    } else {
                        this.findViewById<TextView>(ViewIds.statusText)
                            .setText(
                                getString(
                                    R.string.payment_annual_settlement_arrears,
                                    model.getYear(),
                                    model.getStatementResultSum().formatEur()
                                )
                            )
                    }
                }


                detailMessage.add(DetailSeparatorItem())


                detailMessage.add(
                    DetailValueItem(
                        getString(R.string.payment_annual_arrears),
                        model.getStatementResultSum().formatEur()
                    )
                )
                // Breakdown bullets are added only for parts that have an amount, so an absent
                // part leaves no empty row.
                if (model.getASAmount().hasAmount()) {
                    detailMessage.add(
                        DetailBulletItem(
                            getString(R.string.payment_annual_vn_from_rz),
                            model.getASAmount().formatEur()
                        )

                    )
                }
                if (model.getASAmountOfOtherAS().hasAmount()) {
                    detailMessage.add(
                        DetailBulletItem(
                            getString(R.string.payment_annual_vn),
                            model.getASAmountOfOtherAS().formatEur()
                        )

                    )
                }

                // Received payments and the remaining balance appear as a pair, and only when
                // something has been received.
                if (model.getAmountOfReceivedPayments().hasAmount()) {
                    detailMessage.add(
                        DetailBulletItem(
                            getString(R.string.payment_annual_need_to_payed),
                            model.getAmountOfReceivedPayments().formatEur()

                        )
                    )
                    detailMessage.add(
                        DetailBulletItem(
                            getString(R.string.payment_annual_need_to_payed_2),
                            model.getBalanceForPayment().formatEur()

                        )
                    )

                }


                if (model.getMaturityDate() != null) {
                    // Joda counts whole days between now and the due date, drops any partial day,
                    // and goes negative once the date has passed. For example, a due date 2 days
                    // away shows orange and bold. One 10 days away shows grey and regular. One a
                    // day past gives -1, shown red and bold.
                    val days = Days.daysBetween(DateTime.now(), model.getMaturityDate()).days

                    detailMessage.add(
                        DetailBulletItem(
                            getString(R.string.payment_annual_need_to_pay_to_date),
                            DateUtil.formatDayMonthYearTime(
                                context,
                                model.getMaturityDate()
                            ),
                            if (days < 0) R.color.red_500 else if (days in 0..3) R.color.orange_500 else R.color.text_grey,
                            days <= 3
                        )
                    )

                }

                // The closing call-out repeats the balance to pay; no colour is passed here,
                // unlike the explicit green in the paid state.
                detailMessage.add(
                    DetailColorBackgroundItem(
                        getString(
                            R.string.payment_annual_please_pay,
                            model.getBalanceForPayment().formatEur()
                        )

                    )
                )
            } else {
                //payed
                requireView().apply {

                    // In the paid state nothing is left to pay, so the button and payment box are
                    // hidden and the title names only the year.
                    ViewVisibility.setVisibleOrGone(
                        false,
                        this.findViewById<View>(ViewIds.payButton),
                        this.findViewById<View>(ViewIds.paymentBox)
                    )

                    this.findViewById<TextView>(ViewIds.statusText)
                        .setText(
                            getString(
                                R.string.payment_annual_payed_title,
                                model.getYear()

                            )
                        )
                }


                detailMessage.add(DetailSeparatorItem())
                detailMessage.add(
                    DetailValueItem(
                        getString(R.string.payment_annual_arrears),
                        model.getStatementResultSum().formatEur()
                    )
                )


                // This is the same conditional breakdown as in the unpaid state, without the
                // received-payment and due-date rows.
                if (model.getASAmount().hasAmount()) {
                    detailMessage.add(
                        DetailBulletItem(
                            getString(R.string.payment_annual_vn_from_rz),
                            model.getASAmount().formatEur()
                        )

                    )
                }
                if (model.getASAmountOfOtherAS().hasAmount()) {
                    detailMessage.add(
                        DetailBulletItem(
                            getString(R.string.payment_annual_vn),
                            model.getASAmountOfOtherAS().formatEur()
                        )

                    )
                }
                // A green call-out confirms payment of the full result sum.
                detailMessage.add(
                    DetailColorBackgroundItem(
                        getString(
                            R.string.payment_annual_payed_2,
                            model.getStatementResultSum().formatEur()
                        ),
                        R.color.green_100
                    )
                )
            }
        }


    }
}
