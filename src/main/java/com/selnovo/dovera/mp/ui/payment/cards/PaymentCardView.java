/*
 * Builds one payment card for an insurance installment and decides, all in the constructor, how
 * the card looks and which detail type it opens. The constructor injects the account balance
 * storage, inflates the card layout and binds the two click handlers. It then compares today with
 * the first day of the month after maturity and branches on the installment type and on the
 * amounts paid and still owed. For arrears it also checks a parent installment fetched from
 * storage. Each branch fills the header, amount, maturity and warning texts and records a
 * PaymentDetailType, which the click handlers later send with paymentId to the payment or detail
 * activity.
 */
package com.selnovo.dovera.mp.ui.payment.cards;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;
import butterknife.OnClick;

import util.AmountFormatter;
import util.ViewUtils;

import com.selnovo.dovera.mp.DoveraApplication;
import com.selnovo.dovera.mp.R;
import com.selnovo.dovera.mp.core.data.InsuranceInstallmentData;
import com.selnovo.dovera.mp.model.MOAInsurancePremiumTypeTypes;
import com.selnovo.dovera.mp.model.PaymentDetailType;
import com.selnovo.dovera.mp.storage.AccountBalanceManager;
import com.selnovo.dovera.mp.ui.payment.detail.PaymentDetailActivity;
import com.selnovo.dovera.mp.ui.payment.mobilePayments.MobilePaymentsActivity;
import com.google.inject.Inject;

import app.util.DateUtil;

import java.math.BigDecimal;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;

import roboguice.RoboGuice;

/**
 * A LinearLayout that holds the inflated card as its child; its content is set only in the
 * constructor.
 */
public class PaymentCardView extends LinearLayout {


    /**
     * Constructor context, kept so the click handlers can start activities.
     */
    private Context context;

    /**
     * Set by the RoboGuice call at the start of the constructor; used only to look up a parent
     * installment for arrears.
     */
    @Inject
    AccountBalanceManager storage;

    /**
     * Card area with id textLayout, whose click opens the detail screen; the paid-installment
     * branch turns its background white.
     */
    protected CardView cardView;

    /**
     * Installment id taken from item.getID(); both click handlers send it as "arg_id".
     */
    private int paymentId;

    /**
     * Chosen by the constructor's branches; showDetail sends its ordinal to the detail screen.
     */
    private PaymentDetailType detailType;

    public PaymentCardView(Context context, InsuranceInstallmentData item) {
        super(context);
        // Fills the @Inject field storage, which must happen before the arrears branch calls
        // storage.findInstallmentById. The view has no parent yet, so getRootView() returns this
        // view itself.
        RoboGuice.getInjector(DoveraApplication.getContext()).injectMembersWithoutViews(getRootView());

        this.context = context;
        paymentId = item.getID();

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout as children of this LinearLayout, so the
        // returned view is this card and the lookups below search inside it.
        View view = inflater.inflate(R.layout.view_nearest_payment_item, this);
        // Wires paymentButton and showDetail to card_pay_button and textLayout through
        // PaymentCardView_ViewBinding; binding throws if either id is missing from the layout.
        ButterKnife.bind(this, view);
        RelativeLayout headerView = view.findViewById(R.id.nearest_header_layout);
        TextView headerTextView = view.findViewById(R.id.header);
        TextView toPayAmount = view.findViewById(R.id.toPayAmount);
        TextView toPayMaturity = view.findViewById(R.id.toPayMaturity);
        TextView payWarning = view.findViewById(R.id.toPayWarning);
        TextView bubbleInfoTextView = view.findViewById(R.id.bubbleInfo);

        cardView = view.findViewById(R.id.textLayout);

        payLayout = view.findViewById(R.id.card_pay);

        // The bubble starts hidden; only the pre-execution and execution branches put text into
        // it.
        ViewUtils.hide(bubbleInfoTextView);

        // Today's calendar date in the device time zone, stored as midnight UTC in milliseconds,
        // so it compares directly with startOfNextMonth, which is built the same way.
        long dateNow = new LocalDate().toDateTimeAtStartOfDay(DateTimeZone.UTC).getMillis();
        // First day of the month after maturity, at midnight UTC; an item counts as overdue once
        // today passes it. Example: maturity 15 March gives 1 April. Maturity 31 January becomes
        // 28 February after plusMonths(1), then 1 February after withDayOfMonth(1). On that first
        // day dateNow equals startOfNextMonth, and the branches below differ on whether the day
        // counts as overdue, depending on whether they use a strict or a non-strict comparison.
        long startOfNextMonth = new DateTime(item.getMaturityDate()).toLocalDate().toDateTimeAtStartOfDay(DateTimeZone.UTC).plusMonths(1).withDayOfMonth(1).getMillis();


        // Plain arrears statement: white header with red text, the residual amount labelled as
        // arrears, and the maturity day and month; this branch never shows a days-overdue warning.
        if (item.getType().equals(MOAInsurancePremiumTypeTypes.VYKAZ_NEDOPLATKU.getValue())) {
            detailType = PaymentDetailType.VYKAZ_NEDOPLATKU;
            headerView.setBackgroundColor(context.getResources().getColor(R.color.white));
            headerTextView.setTextColor(context.getResources().getColor(R.color.payment_red_text));
            headerTextView.setText(context.getString(R.string.payment_arrear));
            ViewUtils.setLabelAndValue(toPayAmount, context.getString(R.string.payment_card_arrears_text), AmountFormatter.format(item.getAmountResidual()));
            ViewUtils.setText(toPayMaturity, DateUtil.formatDayMonth(context, item.getMaturityDate()));

            ViewUtils.hide(payWarning);

        } else if (item.getType().equals(MOAInsurancePremiumTypeTypes.NEDOPLATOK_UROK.getValue()) ||
                item.getType().equals(MOAInsurancePremiumTypeTypes.NEDOPLATOK_POISTNE.getValue()) ||
                item.getType().equals(MOAInsurancePremiumTypeTypes.NEDOPLATOK_ROCNY.getValue()) ||
                item.getType().equals(MOAInsurancePremiumTypeTypes.VYMER_POISTNE.getValue()) ||
                item.getType().equals(MOAInsurancePremiumTypeTypes.VYMER_UROK.getValue()) ||
                item.getType().equals(MOAInsurancePremiumTypeTypes.VYMER_ROCNY.getValue())) {

            // Parent installment of this arrears item; a parent id of null or 0 means there is
            // none. The result decides the pre-execution and execution branches below.
            InsuranceInstallmentData overlyingInstallment = null;

            if (item.getOverlyingItemID() != null && item.getOverlyingItemID() != 0) {
                overlyingInstallment = storage.findInstallmentById(item.getOverlyingItemID());
            }

            // 32472144000000L marks an installment without a real maturity date
            if (item.getType().equals(MOAInsurancePremiumTypeTypes.NEDOPLATOK_ROCNY.getValue()) &&
                    item.getOverlyingItemID() == null &&
                    (item.getMaturityDate().longValue() == 32472144000000L || dateNow < startOfNextMonth)) {

                // Annual settlement arrears with no parent that is either undated or still inside
                // its maturity month; the card shows the year the debt belongs to.
                detailType = PaymentDetailType.VYKAZ_NEDOPLATKU_ROCNE;

                headerTextView.setText(context.getString(R.string.payment_account_yearly_sum));
                String maturity ;
                // The year label comes from the maturity date read in UTC or, for undated items,
                // from DateUtil.toDefaultZoneYearMonth applied to periodFrom.
                if(item.getMaturityDate().longValue()!= 32472144000000l) {
                    maturity = String.valueOf(new DateTime(item.getMaturityDate(), DateTimeZone.UTC).getYear());
                }else{
                    maturity = String.valueOf(DateUtil.toDefaultZoneYearMonth(item.getPeriodFrom()));
                }
                // The template receives the year first and the formatted residual amount second.
                ViewUtils.formatText(toPayAmount, context.getString(R.string.payment_annual_settlement_debt_befor), maturity, AmountFormatter.format(item.getAmountResidual()));
                ViewUtils.hide(payWarning);


                // Undated items hide the maturity line instead of formatting the marker value as a
                // day and month.
                if(item.getMaturityDate() == null || item.getMaturityDate().longValue() == 32472144000000L) {
                    ViewUtils.hide(toPayMaturity);
                }else
                    ViewUtils.setText(toPayMaturity, DateUtil.formatDayMonth(context, item.getMaturityDate()));

            } else if (item.getOverlyingItemID() == null &&
                    (item.getType().equals(MOAInsurancePremiumTypeTypes.NEDOPLATOK_UROK.getValue()) ||
                            item.getType().equals(MOAInsurancePremiumTypeTypes.NEDOPLATOK_POISTNE.getValue()) ||
                            item.getType().equals(MOAInsurancePremiumTypeTypes.VYMER_POISTNE.getValue()) ||
                            item.getType().equals(MOAInsurancePremiumTypeTypes.VYMER_UROK.getValue()) ||
                            item.getType().equals(MOAInsurancePremiumTypeTypes.VYMER_ROCNY.getValue()) ||
                            item.getType().equals(MOAInsurancePremiumTypeTypes.NEDOPLATOK_ROCNY.getValue()) && dateNow > startOfNextMonth)) {

                // Overdue arrears without a parent. Because && binds tighter than ||, the dateNow
                // > startOfNextMonth test applies only to NEDOPLATOK_ROCNY; the five other types
                // land here whenever they have no parent, whatever the date.
                detailType = PaymentDetailType.VYKAZ_NEDOPLATKU_PO_SPLATNOSTI;

                headerView.setBackgroundColor(ContextCompat.getColor(context, R.color.payment_red_text));
                headerTextView.setTextColor(ContextCompat.getColor(context, R.color.white));
                headerTextView.setText(context.getString(R.string.payment_arrear));
                // The after-deadline label is paired with the formatted residual amount.
                ViewUtils.setLabelAndValue(toPayAmount, context.getString(R.string.payment_annual_settlement_debt_after), AmountFormatter.format(item.getAmountResidual()));

                if(item.getMaturityDate().longValue()== 32472144000000l) {
                    ViewUtils.hide(toPayMaturity);
                }else  {
                    ViewUtils.setText(toPayMaturity, DateUtil.formatDayMonth(context, item.getMaturityDate()));
                }

                // The days-after-maturity warning appears only when today is on or after the first
                // of the following month and the item has a real maturity date.
                // AccountBalanceManager.daysSince supplies the count.
                if (item.getMaturityDate() == null || dateNow < startOfNextMonth || item.getMaturityDate().longValue()== 32472144000000l)
                    ViewUtils.hide(payWarning);
                else
                    ViewUtils.setWarning(payWarning, context.getString(R.string.payment_x_after_maturity, AmountFormatter.formatInteger(AccountBalanceManager.daysSince(item.getMaturityDate())
                    )));


            } else if ((item.getType().equals(MOAInsurancePremiumTypeTypes.NEDOPLATOK_UROK.getValue()) ||
                    item.getType().equals(MOAInsurancePremiumTypeTypes.NEDOPLATOK_POISTNE.getValue()) ||
                    item.getType().equals(MOAInsurancePremiumTypeTypes.NEDOPLATOK_ROCNY.getValue()) ||
                    item.getType().equals(MOAInsurancePremiumTypeTypes.VYMER_POISTNE.getValue()) ||
                    item.getType().equals(MOAInsurancePremiumTypeTypes.VYMER_UROK.getValue()) ||
                    item.getType().equals(MOAInsurancePremiumTypeTypes.VYMER_ROCNY.getValue())) && overlyingInstallment != null &&
                    overlyingInstallment.getType().equals(MOAInsurancePremiumTypeTypes.PREDEXEKUCNI_VYZVA.getValue())) {

                // Arrears whose parent is a pre-execution notice: red header with the
                // pre-execution title, the residual amount and an explanatory bubble, with the
                // maturity line and warning hidden.
                detailType = PaymentDetailType.VYKAZ_NEDOPLATKU_PRED_EXEKUCE;

                headerView.setBackgroundColor(ContextCompat.getColor(context, R.color.payment_red_text));
                headerTextView.setTextColor(ContextCompat.getColor(context, R.color.white));
                headerTextView.setText(context.getString(R.string.payment_pre_execution_header));
                ViewUtils.setLabelAndValue(toPayAmount, context.getString(R.string.payment_annual_settlement_debt_after), AmountFormatter.format(item.getAmountResidual()));

                ViewUtils.setText(bubbleInfoTextView, context.getString(R.string.payment_pre_execution_warning));



                ViewUtils.hide(toPayMaturity);
                ViewUtils.hide(payWarning);


            } else if (item.getType().equals(MOAInsurancePremiumTypeTypes.NEDOPLATOK_UROK.getValue())  ||
                    item.getType().equals(MOAInsurancePremiumTypeTypes.NEDOPLATOK_POISTNE.getValue()) ||
                    item.getType().equals(MOAInsurancePremiumTypeTypes.NEDOPLATOK_ROCNY.getValue()) ||
                    item.getType().equals(MOAInsurancePremiumTypeTypes.VYMER_POISTNE.getValue()) ||
                    item.getType().equals(MOAInsurancePremiumTypeTypes.VYMER_UROK.getValue()) ||
                    (item.getType().equals(MOAInsurancePremiumTypeTypes.VYMER_ROCNY.getValue())) && overlyingInstallment != null && overlyingInstallment.getType().equals(MOAInsurancePremiumTypeTypes.EXEKUCIA.getValue())){

                // Execution arrears. Because && binds tighter than ||, the EXEKUCIA parent check
                // applies only to VYMER_ROCNY; the other five listed types reach this branch
                // whenever no earlier branch matched.
                detailType = PaymentDetailType.VYKAZ_NEDOPLATKU_EXEKUCE;

                headerView.setBackgroundColor(ContextCompat.getColor(context, R.color.payment_red_text));
                headerTextView.setTextColor(ContextCompat.getColor(context, R.color.white));
                headerTextView.setText(context.getString(R.string.payment_execution_header));
                ViewUtils.setLabelAndValue(toPayAmount, context.getString(R.string.payment_annual_settlement_debt_after), AmountFormatter.format(item.getAmountResidual()));

                ViewUtils.setText(bubbleInfoTextView, context.getString(R.string.payment_execution_warning));
                ViewUtils.hide(toPayMaturity);

                ViewUtils.hide(payWarning);
            }

        } else if (item.getType().equals(MOAInsurancePremiumTypeTypes.SPLATKOVY_KALENDAR.getValue())) {
            // Installment calendar card: the header shows this installment's order and the total
            // count, and both values must be non-null for toString().
            headerTextView.setText(context.getString(R.string.payment_installment_number_of_count, item.getInstallmentOrder().toString(), item.getInstallmentsCount().toString()));
            // Upcoming installment: not past the first of the following month and nothing paid.
            // compareTo ignores scale, so 0.00 also counts as zero here.
            if (dateNow < startOfNextMonth && item.getAmountPaid().compareTo(new BigDecimal(0)) == 0) {

                detailType = PaymentDetailType.INSTALLMENT;

                ViewUtils.setLabelAndValue(toPayAmount, context.getString(R.string.payment_installment_from_calendar), AmountFormatter.format(item.getAmountResidual()));
                ViewUtils.setText(toPayMaturity, DateUtil.formatDayMonth(context, item.getMaturityDate()));
                ViewUtils.hide(payWarning);


            } else if (item.getLastPaymentDate() != null && startOfNextMonth >= item.getLastPaymentDate() && item.getAmountResidual().compareTo(new BigDecimal(0)) == 0) {

                // Fully paid: a last payment exists no later than the first of the following month
                // and nothing remains. The card turns white and the pay row is hidden, so no
                // payment can be started from it.
                detailType = PaymentDetailType.INSTALLMENT_PAID;

                cardView.setCardBackgroundColor(this.getResources().getColor(R.color.white));
                ViewUtils.setLabelAndValue(toPayAmount, context.getString(R.string.payment_installment_from_month_paid),
                        DateUtil.formatMonthYearLong(context, item.getMaturityDate()));
                ViewUtils.hide(toPayMaturity);
                ViewUtils.hide(payWarning);

                ViewUtils.hide(payLayout);


            } else if (startOfNextMonth >= dateNow && item.getAmountPaid().compareTo(new BigDecimal(0)) == 1 && item.getAmountResidual().compareTo(new BigDecimal(0)) == 1) {
                // Partly paid and not overdue. BigDecimal.compareTo returns only -1, 0 or 1, so ==
                // 1 means strictly positive. The maturity date is set through setWarning here.
                detailType = PaymentDetailType.INSTALLMENT_PAID_PARTIALLY;

                ViewUtils.formatText(toPayAmount, context.getString(R.string.payment_installment_from_month_partly_paid),
                        DateUtil.formatMonthYearLong(context, item.getMaturityDate()),
                        AmountFormatter.format(item.getAmountResidual()));

                ViewUtils.setWarning(toPayMaturity, DateUtil.formatDayMonth(context, item.getMaturityDate()));
                ViewUtils.hide(payWarning);


            } else {
                // Every remaining installment gets the red overdue header; the two inner cases
                // then fill the amount, maturity and days-overdue warning.
                headerView.setBackgroundColor(ContextCompat.getColor(context, R.color.payment_red_text));
                headerTextView.setTextColor(ContextCompat.getColor(context, R.color.white));
                headerTextView.setText(context.getString(R.string.payment_installment_after_maturity_title));


                if (startOfNextMonth < dateNow && item.getAmountPaid().compareTo(new BigDecimal(0)) == 0) {

                    detailType = PaymentDetailType.INSTALLMENT_AFTER_DUE_DATE;
                    ViewUtils.setLabelAndValue(toPayAmount, context.getString(R.string.payment_installment_after_maturity), AmountFormatter.format(item.getAmountResidual()));
                    ViewUtils.setText(toPayMaturity, DateUtil.formatDayMonth(context, item.getMaturityDate()));
                    ViewUtils.setWarning(payWarning, context.getString(R.string.payment_x_after_maturity, AmountFormatter.formatInteger(AccountBalanceManager.daysSince(item.getMaturityDate()))));


                } else if (startOfNextMonth < dateNow && item.getAmountPaid().compareTo(new BigDecimal(0)) == 1 && item.getAmountResidual().compareTo(new BigDecimal(0)) == 1) {
                    // The overdue partly paid case records the same detail type as the unpaid one;
                    // only the texts differ.
                    detailType = PaymentDetailType.INSTALLMENT_AFTER_DUE_DATE;
                    ViewUtils.formatText(toPayAmount, context.getString(R.string.payment_installment_after_maturity_partly),
                            DateUtil.formatMonthYearLong(context, item.getMaturityDate()),
                            AmountFormatter.format(item.getAmountResidual()));
                    ViewUtils.setText(toPayMaturity, DateUtil.formatDayMonth(context, item.getMaturityDate()));
                    ViewUtils.setWarning(payWarning, context.getString(R.string.payment_x_after_maturity, AmountFormatter.formatInteger(AccountBalanceManager.daysSince(item.getMaturityDate()))));

                }
            }

        } else {
            // Shared by all remaining types: periodFrom formatted as month and year, passed as the
            // first argument of each amount template below.
            String period = DateUtil.formatMonthYear(context, item.getPeriodFrom());

            if (item.getType().equals(MOAInsurancePremiumTypeTypes.NEOPRAVNENE_CERPANA_ZS.getValue())) {

                detailType = PaymentDetailType.NEOPRAVNENE_CERPANA_ZS;

                // Cards of this type show no header.
                ViewUtils.hide(headerView);
                // The strict dateNow < startOfNextMonth test makes the first of the following
                // month already count as overdue. Unpaid and partly paid items get different
                // templates, and only overdue items get the warning.
                if (dateNow < startOfNextMonth) {
                    if (item.getAmountPaid().compareTo(BigDecimal.ZERO) == 0) {
                        ViewUtils.formatText(toPayAmount, context.getString(R.string.payment_ns_to_pay), period,
                                AmountFormatter.format(item.getAmountResidual()));
                    } else {
                        ViewUtils.formatText(toPayAmount, context.getString(R.string.payment_ns_to_pay_partly), period,
                                AmountFormatter.format(item.getAmountResidual()));
                    }
                } else {

                    if (item.getAmountPaid().compareTo(BigDecimal.ZERO) == 0) {
                        ViewUtils.formatText(toPayAmount, context.getString(R.string.payment_ns_after_maturity), period,
                                AmountFormatter.format(item.getAmountResidual()));
                    } else {
                        ViewUtils.formatText(toPayAmount, context.getString(R.string.payment_ns_after_maturity_partly), period,
                                AmountFormatter.format(item.getAmountResidual()));
                    }
                    ViewUtils.setWarning(payWarning, context.getString(R.string.payment_x_after_maturity, AmountFormatter.formatInteger(
                            AccountBalanceManager.daysSince(item.getMaturityDate()))));


                }
                // The maturity day and month are shown whether or not the item is overdue.
                ViewUtils.setText(toPayMaturity, DateUtil.formatDayMonth(context, item.getMaturityDate()));

            } else if (item.getType().equals(MOAInsurancePremiumTypeTypes.TROVY_KONANIA.getValue())) {


                detailType = PaymentDetailType.TROVY_KONANIA;

                ViewUtils.hide(headerView);


                // Here startOfNextMonth < dateNow, so the first of the following month still
                // counts as on time. Both branches use the same amount templates; being overdue
                // only adds a warning built from its own payment_tk string.
                if (startOfNextMonth < dateNow) {
                    if (item.getAmountPaid().compareTo(BigDecimal.ZERO) == 0) {

                        ViewUtils.formatText(toPayAmount, context.getString(R.string.payment_tk_to_pay), period,
                                AmountFormatter.format(item.getAmountResidual()));

                    } else {
                        ViewUtils.formatText(toPayAmount, context.getString(R.string.payment_tk_to_pay_partly), period,
                                AmountFormatter.format(item.getAmountResidual()));
                    }
                    ViewUtils.setWarning(payWarning, context.getString(R.string.payment_tk_x_after_maturity,
                            AmountFormatter.formatInteger(AccountBalanceManager.daysSince(item.getMaturityDate()))));
                } else {
                    if (item.getAmountPaid().compareTo(BigDecimal.ZERO) == 0) {

                        ViewUtils.formatText(toPayAmount, context.getString(R.string.payment_tk_to_pay), period,
                                AmountFormatter.format(item.getAmountResidual()));
                    } else {
                        ViewUtils.formatText(toPayAmount, context.getString(R.string.payment_tk_to_pay_partly), period,
                                AmountFormatter.format(item.getAmountResidual()));
                    }
                }
                ViewUtils.setText(toPayMaturity, DateUtil.formatDayMonth(context, item.getMaturityDate()));

            } else if (item.getType().equals(MOAInsurancePremiumTypeTypes.NEOPRAVNENE_VRATENY_PREPLATOK.getValue())) {

                // The detail type constant's name differs from the item type's name; showDetail
                // passes this constant's ordinal.
                detailType = PaymentDetailType.NEOPRAVNENE_VRATENY_PREPLATEK_RZ;

                ViewUtils.show(cardView);

                ViewUtils.setText(toPayMaturity, DateUtil.formatDayMonth(context, item.getMaturityDate()));
                // The two outer conditions are complementary. In either case, a paid amount with
                // zero residual matches neither inner test and leaves the amount text as inflated.
                if (startOfNextMonth >= dateNow) {
                    ViewUtils.hide(payWarning);

                    if (item.getAmountPaid().compareTo(new BigDecimal(0)) == 0) {

                        ViewUtils.formatText(toPayAmount, context.getString(R.string.payment_debt_rz_to_pay), period,
                                AmountFormatter.format(item.getAmountResidual()));
                    } else if (item.getAmountResidual().compareTo(new BigDecimal(0)) == 1) {
                        ViewUtils.formatText(toPayAmount, context.getString(R.string.payment_debt_rz_partly_paid), period,
                                AmountFormatter.format(item.getAmountResidual()));
                    }

                } else if (startOfNextMonth < dateNow) {
                    ViewUtils.setWarning(payWarning, context.getString(R.string.payment_x_after_maturity, AmountFormatter.formatInteger(AccountBalanceManager.daysSince(item.getMaturityDate()))));


                    if (item.getAmountPaid().compareTo(new BigDecimal(0)) == 0) {

                        ViewUtils.formatText(toPayAmount, context.getString(R.string.payment_debt_rz_to_pay), period,
                                AmountFormatter.format(item.getAmountResidual()));
                    } else if (item.getAmountResidual().compareTo(new BigDecimal(0)) == 1) {
                        ViewUtils.formatText(toPayAmount, context.getString(R.string.payment_debt_rz_partly_paid), period,
                                AmountFormatter.format(item.getAmountPaid()));
                    }
                }


            } else {
                // Regular monthly premium. The outcome depends on whether the deadline has passed
                // and on the paid and residual amounts, checked in order: unpaid or partly paid
                // before the deadline, unpaid or fully paid after it, and a final else.
                if (startOfNextMonth >= dateNow && item.getAmountPaid().compareTo(new BigDecimal(0)) == 0) {
                    detailType = PaymentDetailType.CREATED;
                    ViewUtils.show(cardView);

                    ViewUtils.formatText(toPayAmount, context.getString(R.string.payment_month_to_pay), period,
                            AmountFormatter.format(item.getAmountResidual()));
                    ViewUtils.setText(toPayMaturity, DateUtil.formatDayMonth(context, item.getMaturityDate()));

                    ViewUtils.hide(payWarning);


                } else if (startOfNextMonth >= dateNow && item.getAmountPaid().compareTo(new BigDecimal(0)) > 0 && item.getAmountResidual().compareTo(new BigDecimal(0)) > 0) {
                    detailType = PaymentDetailType.PAID_PARTIALLY;

                    ViewUtils.show(cardView);

                    ViewUtils.formatText(toPayAmount, context.getString(R.string.payment_month_was_partly_paid), period,
                            AmountFormatter.format(item.getAmountResidual()));
                    ViewUtils.setText(toPayMaturity, DateUtil.formatDayMonth(context, item.getMaturityDate()));

                    ViewUtils.hide(payWarning);

                } else if (startOfNextMonth < dateNow && item.getAmountPaid().compareTo(new BigDecimal(0)) == 0) {
                    detailType = PaymentDetailType.AFTER_DUE_DATE;
                    ViewUtils.show(cardView);

                    ViewUtils.formatText(toPayAmount, context.getString(R.string.payment_month_to_pay), period,
                            AmountFormatter.format(item.getAmountResidual()));
                    ViewUtils.setText(toPayMaturity, DateUtil.formatDayMonth(context, item.getMaturityDate()));


                    ViewUtils.setWarning(payWarning, context.getString(R.string.payment_x_after_maturity, AmountFormatter.formatInteger(AccountBalanceManager.daysSince(item.getMaturityDate()))));


                } else if (startOfNextMonth < dateNow && item.getAmountResidual().compareTo(new BigDecimal(0)) == 0) {
                    // Fully paid after the deadline hides the pay row; the template shows the
                    // amount paid, and the days-after-maturity warning is still set.
                    detailType = PaymentDetailType.PAYED;
                    ViewUtils.show(cardView);

                    ViewUtils.formatText(toPayAmount, context.getString(R.string.payment_month_was_paid), period,
                            AmountFormatter.format(item.getAmountPaid()));
                    ViewUtils.setText(toPayMaturity, DateUtil.formatDayMonth(context, item.getMaturityDate()));


                    ViewUtils.setWarning(payWarning, context.getString(R.string.payment_x_after_maturity, AmountFormatter.formatInteger(AccountBalanceManager.daysSince(item.getMaturityDate()))));


                    ViewUtils.hide(payLayout);


                } else {
                    // Covers every combination not matched above and records the overdue partly
                    // paid type.
                    detailType = PaymentDetailType.AFTER_DUE_DATE_PAID_PARTIALLY;
                    ViewUtils.show(cardView);

                    ViewUtils.formatText(toPayAmount, context.getString(R.string.payment_month_was_partly_paid), period,
                            AmountFormatter.format(item.getAmountResidual()));
                    ViewUtils.setText(toPayMaturity, DateUtil.formatDayMonth(context, item.getMaturityDate()));

                    ViewUtils.setWarning(payWarning, context.getString(R.string.payment_x_after_maturity, AmountFormatter.formatInteger(AccountBalanceManager.daysSince(item.getMaturityDate()))));


                }

                // Runs after every regular premium branch, so these cards never show the header.
                headerView.setVisibility(GONE);
            }

        }


    }

    /**
     * Opens the mobile payment screen for this installment, identified by paymentId under
     * "arg_id", using the context given to the constructor.
     */
    @OnClick(R.id.card_pay_button)
    public void paymentButton() {
        Intent intent = new Intent(context, MobilePaymentsActivity.class);
        intent.putExtra("arg_id", paymentId);
        context.startActivity(intent);
    }

    /**
     * Row holding the pay button, found in the constructor; it is hidden for fully paid cards, so
     * paymentButton cannot be reached there.
     */
    private LinearLayout payLayout;

    /**
     * Opens the detail screen with the installment id and the ordinal of detailType. The receiving
     * screen must map that ordinal back to PaymentDetailType, so reordering the enum constants
     * changes which detail is shown.
     */
    @OnClick(R.id.textLayout)
    public void showDetail() {

        Intent myIntent = new Intent(context, PaymentDetailActivity.class);

        myIntent.putExtra("arg_id", paymentId);
        myIntent.putExtra("arg_payment_detail_type_index", detailType.ordinal());

        context.startActivity(myIntent);

    }
}
