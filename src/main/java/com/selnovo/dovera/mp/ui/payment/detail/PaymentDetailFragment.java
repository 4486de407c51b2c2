/*
 * Shows the detail screen for one insurance payment record. onCreate reads a record id and a
 * detail-type ordinal from the fragment arguments. onViewCreated then binds the views and calls
 * populateViews, which loads the record from the injected AccountBalanceManager and fills a
 * header, a detail block with amounts and bank symbols, and up to five explanatory sections chosen
 * by the detail type. Every pass first hides the optional rows, then a single switch branch shows,
 * recolours and fills only what its type needs, and may embed child fragments into fixed
 * containers. Help questions and HTML links swap a browser fragment into the paymentDetailFragment
 * container on the back stack, while the pay and executor buttons start separate activities; the
 * screen title kept in actionBarTitle is applied after populating and again on every resume.
 */
package com.selnovo.dovera.mp.ui.payment.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import util.AmountFormatter;
import util.ViewUtils;

import com.selnovo.dovera.mp.R;
import com.selnovo.dovera.mp.core.data.InsuranceInstallmentData;
import com.selnovo.dovera.mp.core.data.MOAAdditionalinfo;
import com.selnovo.dovera.mp.model.MOAInsurancePremiumTypeTypes;
import com.selnovo.dovera.mp.model.PaymentDetailType;
import com.selnovo.dovera.mp.mvvm.system.BaseFragment;
import com.selnovo.dovera.mp.storage.AccountBalanceManager;
import com.selnovo.dovera.mp.ui.component.DoveraBrowserFragment;
import com.selnovo.dovera.mp.ui.component.DoveraBrowserFragment.HelpLink;
import com.selnovo.dovera.mp.ui.payment.ExecutorDetailActivity;
import com.selnovo.dovera.mp.ui.payment.cards.ExecutionOtherItemsFragment;
import com.selnovo.dovera.mp.ui.payment.mobilePayments.MobilePaymentsActivity;
import com.google.inject.Inject;

import args.FragmentArgs;
import location.CustomLinkMovementMethod;
import app.util.DateUtil;
import app.util.TextFormatter;
import app.ui.ViewVisibility;

import java.math.BigDecimal;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;

/**
 * Implements LinkActionListener because several HTML texts are registered with
 * ViewUtils.setLinkListener(…, this), so taps on links inside them arrive at onWebLink or
 * onCustomAction of this fragment. Everything else is driven by the lifecycle: onCreate reads the
 * arguments, onViewCreated binds and populates, and onResume re-applies the title.
 */
public class PaymentDetailFragment extends BaseFragment implements CustomLinkMovementMethod.LinkActionListener {

    /**
     * Record id read from the "arg_id" argument in onCreate; it stays 0 when that argument is
     * missing. populateViews looks the record up with it, and the same value is passed on to
     * ExecutionOtherItemsFragment.newInstance and, as "arg_id", to MobilePaymentsActivity when the
     * pay button is tapped.
     */
    private int insuranceId;

    /**
     * Record found by populateViews for insuranceId. When the lookup returns null, populateViews
     * returns before touching any view. The executor button listener and refreshPaymentSchedule
     * both read this field, and they are only reached after a successful lookup.
     */
    private InsuranceInstallmentData insuranceData;

    /**
     * Header and detail containers whose backgrounds the branches swap to mark the state: green
     * drawables for paid types, yellow drawables for open or partly paid installments, and a red
     * colour or red drawables for overdue arrears and execution.
     */
    private LinearLayout mainLayout;
    /**
     * Detail container; besides recolouring, the EXEKUCE branch hides it entirely because that
     * screen shows no detail block.
     */
    private LinearLayout detailLayout;

    /**
     * Header image; the reset hides it, and the PAYED branch is the only one that sets an image on
     * it, choosing between the on-time and late icons.
     */
    private ImageView icon;
    /**
     * Main and secondary header lines; both receive HTML or formatted strings in every branch, and
     * the secondary line is hidden by the reset and by several branches that have no pay-by date
     * to show.
     */
    private TextView primaryInfo;
    private TextView secondaryInfo;
    /**
     * Hidden by the reset; only the VYKAZ_NEDOPLATKU_EXEKUCE branch shows it and attaches the
     * listener that opens ExecutorDetailActivity.
     */
    private Button executorDetailButton;

    /**
     * Detail block views: type icon and title, the amount title and value, and the date row.
     * toPayMaturityTitle is relabelled by some branches so that the same row shows a paid date or
     * a period range instead of the maturity date.
     */
    private ImageView typeIcon;
    private TextView typeTitle;
    private TextView titleAmount;
    private TextView toPayAmount;
    private TextView toPayMaturity;
    private LinearLayout toPayMaturityLayout;
    private TextView toPayMaturityTitle;
    /**
     * Line for the number returned by AccountBalanceManager.daysSince for the maturity date; the
     * reset hides it and the overdue branches write the count into it.
     */
    private TextView afterMaturity;
    /**
     * Installment-number row; besides the installment order and count, the
     * VYKAZ_NEDOPLATKU_EXEKUCE branch reuses its title and value for an execution-tax text.
     */
    private LinearLayout installmentNumberOfLayout;
    private TextView installmentNumberOfTitle;
    private TextView installmentNumberOf;
    /**
     * Rows for the original total and the amount paid so far. The reset hides both, and branches
     * that handle partial payment show them filled with amountTotal and amountPaid.
     */
    private TextView partlyAmountValue;
    private LinearLayout partlyAmountLayout;
    private TextView partlyPayedValue;
    private LinearLayout partlyPayedLayout;

    /**
     * Bank-block values copied from the record, except constantSymbol, which every branch that
     * fills the block sets to the same literal.
     */
    private TextView accountNumber;
    private TextView variableSymbol;
    private TextView titleSpecificSymbol;
    private TextView specificSymbol;
    private TextView constantSymbol;
    /**
     * arrearsDate is written only by the VYKAZ_NEDOPLATKU branch; arrearsDivider separates the
     * arrears rows shown by the yearly, overdue, pre-execution and execution arrears branches and
     * by NEOPRAVNENE_CERPANA_ZS and TROVY_KONANIA.
     */
    private TextView arrearsDate;
    private View arrearsDivider;

    /**
     * Title/value pairs for the document delivery date, the covered period and the payment
     * description; the reset hides them, and the arrears-style branches show each title where they
     * fill the matching value.
     */
    private TextView titleArrearsDate;
    private TextView arrearsDateValue;

    private TextView titleArrearsPeriod;
    private TextView arrearsPeriod;

    private TextView titleArrearsNumberType;
    private TextView arrearsNumberType;

    /**
     * Clickable help rows. A branch that shows one also sets its click listener right there, so
     * the destination always matches the text written next to it. question3Layout is only hidden
     * by the reset.
     */
    private LinearLayout question1Layout;
    private TextView question1Text;
    private LinearLayout question2Layout;
    private TextView question2Text;
    private LinearLayout question3Layout;

    /**
     * Host activity captured in onCreate and passed as the context to the DateUtil month and day
     * formatters; image and colour calls fetch getActivity() again instead of using this field.
     */
    private Activity activity;
    /**
     * Detail type decoded from the ordinal stored under "arg_payment_detail_type". populateViews
     * switches on it, so it has to be set before the view is created.
     */
    private PaymentDetailType paymentType;

    /**
     * Notice lines above and below the amount block. The reset hides both, and some branches
     * register their HTML links with this fragment.
     */
    private TextView textAboveInstallment;
    private TextView textBelowInstallment;

    /**
     * Up to five explanatory sections. The reset hides all of them first, so any section that a
     * branch does not write stays hidden.
     */
    private TextView firstSectionTitle;
    private TextView firstSectionText;

    private TextView secondSectionTitle;
    private TextView secondSectionText;

    private TextView thirdSectionTitle;
    private TextView thirdSectionText;

    private TextView fourthSectionTitle;
    private TextView fourthSectionText;
    private TextView fifthSectionText;

    /**
     * Bound by ButterKnife; payButtonClick handles its taps, and only the PAYED branch hides it.
     */
    @BindView(R.id.payButton)
    Button payButton;

    /**
     * Injected store that provides the record lookup by id and the payment data whose
     * hasPaymentSchedule flag decides whether a schedule offer is embedded.
     */
    @Inject
    AccountBalanceManager paymentStorage;

    /**
     * Title that updateScreenTitle pushes to the screen. populateViews starts it at the insurance
     * title and many branches overwrite it. A null value leaves whatever title the screen already
     * shows.
     */
    private String actionBarTitle = null;

    /**
     * Bound by ButterKnife together with the layout below; the reset in populateViews hides that
     * layout, and no branch shows it again.
     */
    @BindView(R.id.activate_payment_schedule)
    Button activatePaymentSchedule;

    @BindView(R.id.activate_payment_schedule_layout)
    LinearLayout activatePaymentScheduleLayout;

    /**
     * Looks up by id every view that the populate logic writes to, within the inflated layout. It
     * must run before populateViews, which dereferences these fields directly, for example in
     * question1Layout.setOnClickListener.
     */
    private void bindViews(View view) {
        icon = (ImageView) view.findViewById(R.id.icon);
        primaryInfo = (TextView) view.findViewById(R.id.info1);
        secondaryInfo = (TextView) view.findViewById(R.id.info2);
        executorDetailButton = (Button) view.findViewById(R.id.executor_detail_btn);

        typeIcon = (ImageView) view.findViewById(R.id.type_title_img);
        typeTitle = (TextView) view.findViewById(R.id.type_title);
        mainLayout = (LinearLayout) view.findViewById(R.id.payment_main_layout);
        detailLayout = (LinearLayout) view.findViewById(R.id.payment_detail_layout);
        titleAmount = (TextView) view.findViewById(R.id.title_amount);

        toPayAmount = (TextView) view.findViewById(R.id.toPayAmount);
        toPayMaturityLayout = (LinearLayout) view.findViewById(R.id.toPayMaturityLayout);
        toPayMaturityTitle = (TextView) view.findViewById(R.id.toPayMaturityTitle);
        toPayMaturity = (TextView) view.findViewById(R.id.toPayMaturity);

        afterMaturity = (TextView) view.findViewById(R.id.afterMaturity);

        installmentNumberOfLayout = (LinearLayout) view.findViewById(R.id.installmentNumberOfWrapper);
        installmentNumberOfTitle = (TextView) view.findViewById(R.id.installmentNumberOfTitle);
        installmentNumberOf = (TextView) view.findViewById(R.id.installmentNumberOf);

        partlyAmountValue = (TextView) view.findViewById(R.id.partly_amount_value);
        partlyAmountLayout = (LinearLayout) view.findViewById(R.id.partly_amount);

        partlyPayedValue = (TextView) view.findViewById(R.id.partly_payed_value);
        partlyPayedLayout = (LinearLayout) view.findViewById(R.id.partly_payed);

        accountNumber = (TextView) view.findViewById(R.id.account_number);
        variableSymbol = (TextView) view.findViewById(R.id.variable_symbol);
        titleSpecificSymbol = (TextView) view.findViewById(R.id.title_specific_symbol);
        specificSymbol = (TextView) view.findViewById(R.id.specific_symbol);
        constantSymbol = (TextView) view.findViewById(R.id.constant_symbol);

        arrearsDate = (TextView) view.findViewById(R.id.arrearsDate);
        arrearsDivider = view.findViewById(R.id.arrears_divider);

        titleArrearsDate = (TextView) view.findViewById(R.id.title_arrears_date);
        arrearsDateValue = (TextView) view.findViewById(R.id.arrears_date);
        titleArrearsPeriod = (TextView) view.findViewById(R.id.title_arrears_period);
        arrearsPeriod = (TextView) view.findViewById(R.id.arrears_period);
        titleArrearsNumberType = (TextView) view.findViewById(R.id.title_arrears_number_type);
        arrearsNumberType = (TextView) view.findViewById(R.id.arrears_number_type);

        textAboveInstallment = (TextView) view.findViewById(R.id.textAboveInstallment);
        textBelowInstallment = (TextView) view.findViewById(R.id.textBelowInstallment);

        firstSectionTitle = (TextView) view.findViewById(R.id.title1);
        firstSectionText = (TextView) view.findViewById(R.id.text1);

        secondSectionTitle = (TextView) view.findViewById(R.id.title2);
        secondSectionText = (TextView) view.findViewById(R.id.text2);

        thirdSectionTitle = (TextView) view.findViewById(R.id.title3);
        thirdSectionText = (TextView) view.findViewById(R.id.text3);

        fourthSectionTitle = (TextView) view.findViewById(R.id.title4);
        fourthSectionText = (TextView) view.findViewById(R.id.text4);
        fifthSectionText = (TextView) view.findViewById(R.id.text5);

        question1Layout = (LinearLayout) view.findViewById(R.id.question1_layout);
        question1Text = (TextView) view.findViewById(R.id.question1);
        question2Layout = (LinearLayout) view.findViewById(R.id.question2_layout);
        question2Text = (TextView) view.findViewById(R.id.question2);
        question3Layout = (LinearLayout) view.findViewById(R.id.question3_layout);
    }

    /**
     * Opens the debt help page by replacing the paymentDetailFragment container with a browser
     * fragment. The transaction goes on the back stack, so Back restores the detail screen. The
     * view parameter only lets the method serve as a click-listener lambda target.
     */
    private void showAllAboutDebt(View view) {
        getFragmentManager()
                .beginTransaction()
                .replace(
                        R.id.paymentDetailFragment,
                        DoveraBrowserFragment.ofLink(HelpLink.ALL_ABOUT_DEBT_AND_DEBTOR)
                )
                .addToBackStack("DoveraBrowserFragment")
                .commit();
    }

    /**
     * Same replacement as showAllAboutDebt, but for the levy-payment help link; used as the click
     * target of the first question in NEOPRAVNENE_CERPANA_ZS.
     */
    private void showHowToPayLevy(View view) {
        getFragmentManager()
                .beginTransaction()
                .replace(
                        R.id.paymentDetailFragment,
                        DoveraBrowserFragment.ofLink(HelpLink.HOW_TO_PAY_LEVY)
                )
                .addToBackStack("DoveraBrowserFragment")
                .commit();
    }

    /**
     * Reads the record once and derives the values shared by all branches: formatted dates,
     * installment numbers, bank symbols, today, and the first day after the maturity month. It
     * resets the optional views, fills the screen through one switch branch per detail type, and
     * finally applies the title. Inside a branch, later writes override earlier ones, so
     * reordering lines can change what is displayed.
     */
    private void populateViews() {
        // Set before the lookup so that, even when the record is missing and the method returns
        // early, onResume still has a title to apply.
        actionBarTitle = getString(R.string.action_bar_title_insurance);

        // A missing record leaves the freshly inflated layout as it is. Nothing below runs: not
        // the reset, not the switch, and not updateScreenTitle.
        insuranceData = paymentStorage.findInstallmentById(insuranceId);
        if (insuranceData == null) {
            return;
        }
        // The three amounts the branches display: residual fills the due-amount row, total fills
        // the original-amount partial row, and paid fills the paid-so-far partial row and the paid
        // headers.
        BigDecimal amountResidual = insuranceData.getAmountResidual();
        BigDecimal amountTotal = insuranceData.getAmountTotal();
        BigDecimal amountPaid = insuranceData.getAmountPaid();

        // Stays empty when the date getter or the formatter throws. The installment headers then
        // show an empty month instead of the screen failing.
        String maturityMonthYear = "";
        try {
            maturityMonthYear =
                    DateUtil.formatMonthYearShort(activity, insuranceData.getMaturityDate());
        } catch (Exception ignore) {
        }

        // Defaults to 0 when the getter throws. The installment branches print it with toString
        // next to the count; for example, order 3 and count 12 produce the arguments "3" and "12"
        // for the installment strings.
        Integer installmentOrder = 0;
        try {
            installmentOrder = insuranceData.getInstallmentOrder();
        } catch (Exception ignore) {
        }

        // Same fallback for the count: any exception from the getter or from its conversion to int
        // leaves the 0 default.
        int installmentsCount = 0;
        try {
            installmentsCount = insuranceData.getInstallmentsCount();
        } catch (Exception ignore) {
        }

        // Texts shared by most branches for the bank block. specificSymbolText starts empty, so a
        // record without a specific symbol prints a blank value.
        String variableSymbolText;
        String accountNumberText;
        String specificSymbolText = "";

        // Empty when the record has no document number, so the arrears detail title is formatted
        // with an empty argument rather than with the text null.
        String documentNumber =
                (insuranceData.getDocumentNumber() != null) ? insuranceData.getDocumentNumber() : "";
        // Both values are epoch-millisecond Longs handed straight to DateUtil and compared with
        // each other. lastPaymentDate stays null when the record has none.
        Long maturityDate = insuranceData.getMaturityDate();
        Long lastPaymentDate = null;
        if (insuranceData.getLastPaymentDate() != null) {
            lastPaymentDate = insuranceData.getLastPaymentDate();
        }

        // Only the first bank connection is used. A null or empty list, or a null IBAN on the
        // first entry, gives an empty account text; otherwise the IBAN passes through
        // TextFormatter.formatNumber and is later shown with setHtml.
        if (insuranceData.getBankConnections() != null
                && insuranceData.getBankConnections().size() > 0
                && insuranceData.getBankConnections().get(0).getIBAN() != null) {
            accountNumberText = TextFormatter
                    .formatNumber(insuranceData.getBankConnections().get(0).getIBAN());
        } else {
            accountNumberText = "";
        }

        // The variable symbol is taken as it is, with no fallback. The specific symbol keeps its
        // empty default when the record has none.
        variableSymbolText = insuranceData.getVariableSymbol(); // vs
        if (insuranceData.getSpecificSymbol() != null) {
            specificSymbolText = insuranceData.getSpecificSymbol(); // ss
        }

        // Today at 00:00 UTC in epoch millis. Comparing it with maturityMonthStartMillis decides
        // whether a record is still inside its maturity month or already overdue.
        LocalDate todayLocalDate = new LocalDate();
        DateTimeZone utcZone = DateTimeZone.UTC;
        // Both instants are normalised to midnight UTC, so the comparisons below only depend on
        // calendar days and not on the time of day the screen is opened.
        long dMillis = todayLocalDate.toDateTimeAtStartOfDay(utcZone).getMillis();
        // First day of the month after the maturity month, at 00:00 UTC. The maturity millis
        // become a local date in the default zone, then the start of that day, then plus one
        // month, then day 1. A maturity on the 15th yields the 1st of the next month, so every day
        // of the maturity month is still before it. A maturity on the 31st first becomes the last
        // day of the next month and then that month's 1st.
        long maturityMonthStartMillis =
                new DateTime(insuranceData.getMaturityDate()).toLocalDate().toDateTimeAtStartOfDay(utcZone).plusMonths(1).withDayOfMonth(1).getMillis();

        // Reset cards to be shown based on input
        ViewUtils.hide(secondaryInfo);
        // The reset hides every optional row and restores the default maturity title before the
        // switch, so each branch only has to show and fill what it uses. Views not reset here,
        // such as the specific-symbol row, toPayMaturityLayout or the backgrounds, keep their
        // layout defaults, because populateViews is only called on a freshly inflated view.
        ViewUtils.hide(executorDetailButton);
        // Reset bottom texts
        ViewUtils.setText(toPayMaturityTitle, getString(R.string.payment_to_pay_tit));
        ViewUtils.hide(afterMaturity);
        // Reset payment info
        ViewUtils.hide(arrearsDate);
        ViewUtils.hide(partlyAmountLayout);
        ViewUtils.hide(partlyPayedLayout);
        ViewUtils.hide(installmentNumberOfLayout);
        // Reset texts
        ViewUtils.hide(textAboveInstallment);
        ViewUtils.hide(textBelowInstallment);
        // Reset arrears
        ViewUtils.hide(arrearsDivider);
        // Arrears titles and values are hidden together; the arrears branches later show only the
        // titles that sit next to data they fill.
        ViewUtils.hide(titleArrearsDate);
        ViewUtils.hide(arrearsDateValue);
        ViewUtils.hide(titleArrearsPeriod);
        ViewUtils.hide(arrearsPeriod);
        ViewUtils.hide(titleArrearsNumberType);
        ViewUtils.hide(arrearsNumberType);
        // Reset texts
        ViewUtils.hide(firstSectionTitle);
        // All five section slots start hidden. EXEKUCE, for instance, writes only the first title
        // and hides the rest again.
        ViewUtils.hide(firstSectionText);
        ViewUtils.hide(secondSectionTitle);
        ViewUtils.hide(secondSectionText);
        ViewUtils.hide(thirdSectionTitle);
        ViewUtils.hide(thirdSectionText);
        ViewUtils.hide(fourthSectionTitle);
        ViewUtils.hide(fourthSectionText);
        ViewUtils.hide(fifthSectionText);
        // Reset questions
        ViewUtils.hide(question1Layout);
        // Question rows start hidden, and each branch that wants one shows it and sets its
        // listener in the same place.
        ViewUtils.hide(question2Layout);
        ViewUtils.hide(question3Layout);
        // Reset icon
        ViewUtils.hide(icon);
        // Reset activate payment
        ViewUtils.hide(activatePaymentScheduleLayout);

        // One branch per detail type. A type without a branch falls through to default, leaving
        // only the reset state and the insurance title. Locals declared directly in a case live in
        // the whole switch block, which is why they all have different names and why the
        // AFTER_DUE_DATE branch is wrapped in braces.
        switch (paymentType) {
            // Unpaid record before its due date: the header shows the period month and the
            // residual, the pay-by line shows the maturity day, the detail block shows the precept
            // title, residual and maturity, and three sections explain why and for what people
            // pay, followed by two help questions.
            case CREATED:
                // 1) hlavicka
                ViewUtils.setHtml(
                        primaryInfo,
                        getString(
                                R.string.payment_month_to_pay,
                                DateUtil.formatMonthYear(activity, insuranceData.getPeriodFrom()),
                                AmountFormatter.format(amountResidual)
                        )
                );
                // The secondary line formats only the day and month of the maturity into the
                // pay-by text, using the host activity as context.
                ViewUtils.setHtml(
                        secondaryInfo,
                        getString(
                                R.string.payment_pay_to_date_month,
                                DateUtil.formatDayMonthGenitive(
                                        activity, insuranceData.getMaturityDate()
                                )
                        )
                );
                // Document icon for the precept; the red arrears branches later replace it with
                // the white variant through tintTextsWhite.
                ViewUtils.setImage(
                        getActivity(),
                        typeIcon,
                        R.drawable.ic_document
                );
                // 2) bloky
                ViewUtils.setText(
                        typeTitle,
                        getString(R.string.payment_precept_title)
                );
                // The due row shows the residual, and the date row shows the full maturity date
                // via formatDayMonthYear.
                ViewUtils.setText(
                        toPayAmount,
                        AmountFormatter.format(amountResidual)
                );
                ViewUtils.setText(
                        toPayMaturity,
                        DateUtil.formatDayMonthYear(maturityDate)
                );
                // These two hides repeat the reset; an unpaid record before maturity shows no
                // partial rows.
                ViewUtils.hide(partlyAmountLayout);
                ViewUtils.hide(partlyPayedLayout);
                ViewUtils.setHtml(
                        accountNumber,
                        accountNumberText
                );
                ViewUtils.setText(
                        variableSymbol,
                        variableSymbolText
                );
                ViewUtils.setText(
                        specificSymbol,
                        specificSymbolText
                );
                // The constant symbol is a fixed literal, not a record field, and it is identical
                // in every branch that fills the bank block, so a change has to be made in all of
                // them together.
                ViewUtils.setText(
                        constantSymbol,
                        "3558"
                );
                ViewUtils.setText(
                        firstSectionTitle,
                        getString(R.string.payment_why_all_pay_header)
                );
                // This notice is HTML. The setLinkListener call right after it routes its links to
                // onWebLink, which opens them in the in-app browser, and to onCustomAction, which
                // ignores them.
                ViewUtils.setHtml(
                        textAboveInstallment,
                        getString(R.string.payment_when_pay_insuree)
                );
                // Registering the listener after setHtml keeps it attached to the text that was
                // just written.
                ViewUtils.setLinkListener(
                        textAboveInstallment,
                        this
                );
                ViewUtils.setHtml(
                        firstSectionText,
                        getString(R.string.payment_why_all_pay)
                );
                ViewUtils.setText(
                        secondSectionTitle,
                        getString(R.string.payment_what_we_pay_header)
                );
                ViewUtils.setText(
                        secondSectionText,
                        getString(R.string.payment_what_we_pay)
                );
                ViewUtils.setText(
                        thirdSectionTitle,
                        getString(R.string.payment_what_wait_debtor_header)
                );
                ViewUtils.setHtml(
                        thirdSectionText,
                        getString(R.string.payment_what_wait_debtor)
                );

                // Each question row replaces the paymentDetailFragment container with a browser
                // fragment for a fixed help link and adds the transaction to the back stack, so
                // Back returns to this screen.
                ViewUtils.show(question1Layout);
                ViewUtils.setText(
                        question1Text,
                        getString(R.string.payment_www_how_we_help_to_save_lives)
                );
                // The listener is anonymous and calls getFragmentManager() at click time, so it
                // uses whatever manager the fragment has when tapped.
                question1Layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getFragmentManager().beginTransaction()
                                .replace(
                                        R.id.paymentDetailFragment,
                                        DoveraBrowserFragment.ofLink(HelpLink.HOW_WE_TO_SAVE_LIVES)
                                )
                                .addToBackStack("DoveraBrowserFragment")
                                .commit();
                    }
                });
                // Second question: help about insurance topics, opened the same way as the first.
                ViewUtils.show(question2Layout);
                ViewUtils.setText(
                        question2Text,
                        getString(R.string.payment_www_what_you_interstate_about_insurance)
                );
                question2Layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getFragmentManager().beginTransaction()
                                .replace(
                                        R.id.paymentDetailFragment,
                                        DoveraBrowserFragment.ofLink(
                                                HelpLink.WHAT_YOU_INTERSTATE_ABOUT_INSURANCE
                                        )
                                )
                                .addToBackStack("DoveraBrowserFragment")
                                .commit();
                    }
                });
                break;
            // PAYED splits on lastPaymentDate <= maturityDate. A payment at or before the maturity
            // millis gets the smiling icon and thank-you texts; a later one gets the yellow icon
            // and late-payment texts with tips. Both paths then share the paid header, the green
            // backgrounds and the detail block below. The comparison unboxes both Longs, so this
            // branch expects both dates to be present.
            case PAYED:
                // A fully paid record offers no payment, so the pay button is hidden; this is the
                // only place that hides it.
                ViewUtils.hide(payButton);
                // 1) if is payed on time --> green screen
                if (lastPaymentDate <= maturityDate) {
                    // The header image is set only in this branch; for a payment exactly at the
                    // maturity millis the equality still selects this on-time icon.
                    ViewUtils.setImage(
                            getActivity(),
                            icon,
                            R.drawable.ic_smile_cajk
                    );
                    // On-time payment: a short thanks in the secondary line, then sections about
                    // how the money is used and why everyone pays.
                    ViewUtils.setHtml(
                            secondaryInfo,
                            getString(R.string.payment_paid_thanks)
                    );
                    ViewUtils.setText(
                            firstSectionTitle,
                            getString(R.string.payment_how_money_use_header)
                    );
                    ViewUtils.setText(
                            firstSectionText,
                            getString(R.string.payment_how_money_use)
                    );
                    ViewUtils.setText(
                            secondSectionTitle,
                            getString(R.string.payment_why_all_pay_header)
                    );
                    ViewUtils.setHtml(
                            secondSectionText,
                            getString(R.string.payment_why_all_pay_payed)
                    );
                    // In the on-time path only the second section body carries links.
                    ViewUtils.setLinkListener(
                            secondSectionText,
                            this
                    );
                    ViewUtils.setHtml(
                            textAboveInstallment,
                            getString(R.string.payment_paid_thanks_long)
                    );
                } else {
                    // 2) if is payed after maturity date --> yellow screen
                    ViewUtils.setImage(
                            getActivity(),
                            icon,
                            R.drawable.ic_smile_scary_yellow
                    );
                    // Late payment: secondary line, notice, and three sections (tips, money use,
                    // why everyone pays), with links on the notice and the third body.
                    ViewUtils.setHtml(
                            secondaryInfo,
                            getString(R.string.payment_paid_late)
                    );
                    // The late notice is the same string the AFTER_DUE_DATE paid-late path uses.
                    ViewUtils.setHtml(
                            textAboveInstallment,
                            getString(R.string.payment_when_pay_insuree_late)
                    );
                    ViewUtils.setLinkListener(
                            textAboveInstallment,
                            this
                    );
                    ViewUtils.setText(
                            firstSectionTitle,
                            getString(R.string.payment_tip_how_not_be_debtor_header)
                    );
                    ViewUtils.setHtml(
                            firstSectionText,
                            getString(R.string.payment_tip_how_not_be_debtor)
                    );
                    ViewUtils.setText(
                            secondSectionTitle,
                            getString(R.string.payment_how_money_use_header)
                    );
                    ViewUtils.setText(
                            secondSectionText,
                            getString(R.string.payment_how_money_use_late)
                    );
                    ViewUtils.setText(
                            thirdSectionTitle,
                            getString(R.string.payment_why_all_pay_header)
                    );
                    ViewUtils.setHtml(
                            thirdSectionText,
                            getString(R.string.payment_why_all_pay_late)
                    );
                    ViewUtils.setLinkListener(
                            thirdSectionText,
                            this
                    );
                    // The fourth body is already hidden by the reset; this hide repeats it.
                    ViewUtils.hide(fourthSectionText);
                    ViewUtils.show(question1Layout);
                    ViewUtils.setText(
                            question1Text,
                            getString(R.string.payment_www_how_we_help_to_save_lives)
                    );
                    question1Layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getFragmentManager().beginTransaction()
                                    .replace(
                                            R.id.paymentDetailFragment,
                                            DoveraBrowserFragment.ofLink(
                                                    HelpLink.HOW_WE_TO_SAVE_LIVES
                                            )
                                    )
                                    .addToBackStack("DoveraBrowserFragment")
                                    .commit();
                        }
                    });
                    ViewUtils.show(question2Layout);
                    ViewUtils.setText(
                            question2Text,
                            getString(R.string.payment_www_what_you_interstate_about_insurance)
                    );
                    question2Layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getFragmentManager().beginTransaction()
                                    .replace(
                                            R.id.paymentDetailFragment,
                                            DoveraBrowserFragment.ofLink(
                                                    HelpLink.WHAT_YOU_INTERSTATE_ABOUT_INSURANCE
                                            )
                                    )
                                    .addToBackStack("DoveraBrowserFragment")
                                    .commit();
                        }
                    });
                }

                // Apply general content
                ViewUtils.setHtml(
                        primaryInfo,
                        getString(
                                R.string.payment_month_was_paid,
                                DateUtil.formatMonthYear(activity, insuranceData.getPeriodFrom()),
                                AmountFormatter.format(amountPaid)
                        )
                );
                // Apply green view
                mainLayout
                        .setBackgroundResource(R.drawable.bg_payment_detail_green_top);
                // The green backgrounds are applied after the on-time/late split, so even a late
                // payment gets the green header and only the icon and texts differ.
                detailLayout
                        .setBackgroundResource(R.drawable.bg_payment_detail_green_bottom);
                // 2) detail blok
                ViewUtils.setImage(
                        getActivity(),
                        typeIcon,
                        R.drawable.ic_document
                );
                ViewUtils.setText(
                        typeTitle,
                        getString(R.string.payment_precept_paid_title)
                );
                // The amount row shows amountPaid and the date row shows the last payment date, in
                // place of the due amount and maturity that unpaid branches show.
                ViewUtils.setText(
                        toPayAmount,
                        AmountFormatter.format(amountPaid)
                );
                ViewUtils.setText(
                        toPayMaturity,
                        DateUtil.formatDayMonthYear(lastPaymentDate)
                );
                // Relabels the date row so the last payment date is not presented under the
                // default maturity title restored by the reset.
                ViewUtils.setText(
                        toPayMaturityTitle,
                        getString(R.string.payment_to_pay_title_payed)
                );
                // Don't show payed values since it is all paid
                ViewUtils.hide(partlyAmountLayout);
                // A fully paid record shows no partial rows.
                ViewUtils.hide(partlyPayedLayout);
                ViewUtils.setHtml(
                        accountNumber,
                        accountNumberText
                );
                ViewUtils.setText(
                        variableSymbol,
                        variableSymbolText
                );
                ViewUtils.setText(
                        specificSymbol,
                        specificSymbolText
                );
                ViewUtils.setText(
                        constantSymbol,
                        "3558"
                );
                break;
            // Partly paid before the due date. For a record with total 100, paid 40 and residual
            // 60, the header and due row show 60, and the two partial rows show 100 and 40
            // beneath.
            case PAID_PARTIALLY:
                ViewUtils.setHtml(
                        primaryInfo,
                        getString(
                                R.string.payment_month_was_partly_paid,
                                DateUtil.formatMonthYear(activity, insuranceData.getPeriodFrom()),
                                AmountFormatter.format(amountResidual)
                        )
                );
                // Uses the local maturityDate, which holds the same value as
                // insuranceData.getMaturityDate().
                ViewUtils.setHtml(
                        secondaryInfo,
                        getString(
                                R.string.payment_pay_to_date_month,
                                DateUtil.formatDayMonthGenitive(activity, maturityDate)
                        )
                );
                ViewUtils.setImage(
                        getActivity(),
                        typeIcon,
                        R.drawable.ic_document
                );
                // 2) detail blok
                ViewUtils.setText(
                        typeTitle,
                        getString(R.string.payment_precept_title)
                );
                ViewUtils.setText(
                        toPayAmount,
                        AmountFormatter.format(amountResidual)
                );
                ViewUtils.setText(
                        toPayMaturity,
                        DateUtil.formatDayMonthYear(maturityDate)
                );
                // Show partly values
                ViewUtils.show(partlyAmountLayout);
                // The partial rows are shown explicitly here because the reset hid them.
                ViewUtils.setText(
                        partlyAmountValue,
                        AmountFormatter.format(amountTotal)
                );
                ViewUtils.show(partlyPayedLayout);
                ViewUtils.setText(
                        partlyPayedValue,
                        AmountFormatter.format(amountPaid)
                );
                // Bank block filled as in the other branches, including the specific symbol.
                ViewUtils.setHtml(
                        accountNumber,
                        accountNumberText
                );
                ViewUtils.setText(
                        variableSymbol,
                        variableSymbolText
                );
                ViewUtils.setText(
                        specificSymbol,
                        specificSymbolText
                );
                ViewUtils.setText(
                        constantSymbol,
                        "3558"
                );
                // upornly text
                ViewUtils.setText(
                        textAboveInstallment,
                        getString(R.string.payment_partly_paid_notice)
                );
                // upornly text
                ViewUtils.setHtml(
                        textBelowInstallment,
                        getString(R.string.payment_how_to_pay_rest)
                );
                // Sections for partial payment: use the right symbols, report changes, and how to
                // pay.
                ViewUtils.setText(
                        firstSectionTitle,
                        getString(R.string.payment_use_right_symbols_header)
                );
                ViewUtils.setText(
                        firstSectionText,
                        getString(R.string.payment_use_right_symbols)
                );
                ViewUtils.setText(
                        secondSectionTitle,
                        getString(R.string.payment_inform_changes_header)
                );
                ViewUtils.setHtml(
                        secondSectionText,
                        getString(R.string.payment_inform_changes)
                );
                ViewUtils.setText(
                        thirdSectionTitle,
                        getString(R.string.payment_how_pay_header)
                );
                ViewUtils.setText(
                        thirdSectionText,
                        getString(R.string.payment_how_pay)
                );
                break;
            // Both overdue types share this block. The inner split uses the record's amounts, not
            // the type: a zero residual means paid late, a positive paid amount means partly paid,
            // anything else means nothing paid. compareTo ignores scale, so a residual of 0.00
            // counts as zero.
            case AFTER_DUE_DATE:
            case AFTER_DUE_DATE_PAID_PARTIALLY: {
                // Zero residual: shows the paid header and late-payment texts with links, as in
                // the late PAYED path, but keeps the overdue detail block built below the split.
                if (insuranceData.getAmountResidual().compareTo(BigDecimal.ZERO) == 0) {
                    // 0) zaplatene po maturite
                    ViewUtils.setHtml(
                            primaryInfo,
                            getString(
                                    R.string.payment_month_was_paid,
                                    DateUtil.formatMonthYear(activity, insuranceData.getPeriodFrom()),
                                    AmountFormatter.format(amountPaid)
                            )
                    );
                    // Late-payment secondary text specific to the detail screen, unlike the one
                    // used by PAYED.
                    ViewUtils.setHtml(
                            secondaryInfo,
                            getString(R.string.payment_detail_paid_late)
                    );
                    ViewUtils.setHtml(
                            textAboveInstallment,
                            getString(R.string.payment_when_pay_insuree_late)
                    );
                    // Both the notice and the third section body route their links to this
                    // fragment.
                    ViewUtils.setLinkListener(
                            textAboveInstallment,
                            this
                    );
                    ViewUtils.setText(
                            firstSectionTitle,
                            getString(R.string.payment_tip_how_not_be_debtor_header)
                    );
                    ViewUtils.setHtml(
                            firstSectionText,
                            getString(R.string.payment_tip_how_not_be_debtor)
                    );
                    ViewUtils.setText(
                            secondSectionTitle,
                            getString(R.string.payment_how_money_use_header)
                    );
                    ViewUtils.setText(
                            secondSectionText,
                            getString(R.string.payment_how_money_use_late)
                    );
                    ViewUtils.setText(
                            thirdSectionTitle,
                            getString(R.string.payment_why_all_pay_header)
                    );
                    ViewUtils.setHtml(
                            thirdSectionText,
                            getString(R.string.payment_why_all_pay_late)
                    );
                    ViewUtils.setLinkListener(
                            thirdSectionText,
                            this
                    );
                    ViewUtils.hide(fourthSectionText);
                    // This path ends with the same two help questions as CREATED and PAYED.
                    ViewUtils.show(question1Layout);
                    ViewUtils.setText(
                            question1Text,
                            getString(R.string.payment_www_how_we_help_to_save_lives)
                    );
                    question1Layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getFragmentManager().beginTransaction()
                                    .replace(
                                            R.id.paymentDetailFragment,
                                            DoveraBrowserFragment.ofLink(
                                                    HelpLink.HOW_WE_TO_SAVE_LIVES
                                            )
                                    )
                                    .addToBackStack("DoveraBrowserFragment")
                                    .commit();
                        }
                    });
                    ViewUtils.show(question2Layout);
                    ViewUtils.setText(
                            question2Text,
                            getString(R.string.payment_www_what_you_interstate_about_insurance)
                    );
                    question2Layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getFragmentManager().beginTransaction()
                                    .replace(
                                            R.id.paymentDetailFragment,
                                            DoveraBrowserFragment.ofLink(
                                                    HelpLink.WHAT_YOU_INTERSTATE_ABOUT_INSURANCE
                                            )
                                    )
                                    .addToBackStack("DoveraBrowserFragment")
                                    .commit();
                        }
                    });
                } else if (insuranceData.getAmountPaid().compareTo(new BigDecimal(0)) > 0) {
                    // 1) zaciatok akcie zaplatil som ale nie vsetko
                    ViewUtils.setHtml(
                            primaryInfo,
                            getString(
                                    R.string.payment_month_was_partly_paid,
                                    DateUtil.formatMonthYear(activity, insuranceData.getPeriodFrom()),
                                    AmountFormatter.format(amountResidual)
                            )
                    );
                    // Reached when the residual is not zero and amountPaid is above zero: the
                    // header shows the remaining residual, the pay-by line the maturity day, then
                    // four sections and questions about paying and the risks.
                    ViewUtils.setHtml(
                            secondaryInfo,
                            getString(
                                    R.string.payment_pay_to_date_month,
                                    DateUtil.formatDayMonthGenitive(activity, maturityDate)
                            )
                    );
                    ViewUtils.setText(
                            firstSectionTitle,
                            getString(R.string.payment_what_will_going_to_header)
                    );
                    ViewUtils.setText(
                            firstSectionText,
                            getString(R.string.payment_what_will_going_to)
                    );
                    ViewUtils.setText(
                            secondSectionTitle,
                            getString(R.string.payment_use_right_symbols_header)
                    );
                    ViewUtils.setText(
                            secondSectionText,
                            getString(R.string.payment_use_right_symbols2)
                    );
                    ViewUtils.setText(
                            thirdSectionTitle,
                            getString(R.string.payment_announce_changes_header)
                    );
                    ViewUtils.setHtml(
                            thirdSectionText,
                            getString(R.string.payment_announce_changes)
                    );
                    // The fourth header is written with setHtml here, unlike the plain setText
                    // used for the other headers of this branch.
                    ViewUtils.setHtml(
                            fourthSectionTitle,
                            getString(R.string.payment_how_pay_header)
                    );
                    ViewUtils.setHtml(
                            fourthSectionText,
                            getString(R.string.payment_how_pay)
                    );
                    // Questions here point to the insurance-payment help and to what the debtor
                    // risks, not to the general topics used on the paid path.
                    ViewUtils.show(question1Layout);
                    ViewUtils.setText(
                            question1Text,
                            getString(R.string.payment_www_how_to_pay)
                    );
                    question1Layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getFragmentManager().beginTransaction()
                                    .replace(
                                            R.id.paymentDetailFragment,
                                            DoveraBrowserFragment.ofLink(
                                                    HelpLink.HOW_TO_PAY_INSURANCE
                                            )
                                    )
                                    .addToBackStack("DoveraBrowserFragment")
                                    .commit();
                        }
                    });
                    ViewUtils.show(question2Layout);
                    ViewUtils.setText(
                            question2Text,
                            getString(R.string.payment_www_what_you_risk)
                    );
                    question2Layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getFragmentManager().beginTransaction()
                                    .replace(
                                            R.id.paymentDetailFragment,
                                            DoveraBrowserFragment.ofLink(
                                                    HelpLink.WHAT_YOU_RISK
                                            )
                                    )
                                    .addToBackStack("DoveraBrowserFragment")
                                    .commit();
                        }
                    });
                } else {
                    // 1) zaciatok akcie
                    ViewUtils.setHtml(
                            primaryInfo,
                            getString(
                                    R.string.payment_month_fater_maturity_title,
                                    DateUtil.formatMonthYear(activity, insuranceData.getPeriodFrom())
                            )
                    );
                    // not displayed
                    ViewUtils.hide(secondaryInfo);
                    // Nothing paid after the due date: the header names only the period month with
                    // no amount, the secondary line is hidden, and the sections and questions
                    // match the partly paid path.
                    ViewUtils.setText(
                            firstSectionTitle,
                            getString(R.string.payment_what_will_going_to_header)
                    );
                    ViewUtils.setText(
                            firstSectionText,
                            getString(R.string.payment_what_will_going_to)
                    );
                    ViewUtils.setText(
                            secondSectionTitle,
                            getString(R.string.payment_use_right_symbols_header)
                    );
                    ViewUtils.setText(
                            secondSectionText,
                            getString(R.string.payment_use_right_symbols2)
                    );
                    ViewUtils.setText(
                            thirdSectionTitle,
                            getString(R.string.payment_announce_changes_header)
                    );
                    ViewUtils.setHtml(
                            thirdSectionText,
                            getString(R.string.payment_announce_changes)
                    );
                    ViewUtils.setHtml(
                            fourthSectionTitle,
                            getString(R.string.payment_how_pay_header)
                    );
                    ViewUtils.setHtml(
                            fourthSectionText,
                            getString(R.string.payment_how_pay)
                    );
                    ViewUtils.show(question1Layout);
                    ViewUtils.setText(
                            question1Text,
                            getString(R.string.payment_www_how_to_pay)
                    );
                    question1Layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getFragmentManager().beginTransaction()
                                    .replace(
                                            R.id.paymentDetailFragment,
                                            DoveraBrowserFragment.ofLink(
                                                    HelpLink.HOW_TO_PAY_INSURANCE
                                            )
                                    )
                                    .addToBackStack("DoveraBrowserFragment")
                                    .commit();
                        }
                    });
                    ViewUtils.show(question2Layout);
                    ViewUtils.setText(
                            question2Text,
                            getString(R.string.payment_www_what_you_risk)
                    );
                    question2Layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getFragmentManager().beginTransaction()
                                    .replace(
                                            R.id.paymentDetailFragment,
                                            DoveraBrowserFragment.ofLink(
                                                    HelpLink.WHAT_YOU_RISK
                                            )
                                    )
                                    .addToBackStack("DoveraBrowserFragment")
                                    .commit();
                        }
                    });
                }
                // 3) detail blok
                ViewUtils.setImage(
                        getActivity(),
                        typeIcon,
                        R.drawable.ic_document
                );
                // Shared by all three paths: the precept block always shows the residual and
                // maturity date, so a record paid late shows a residual of zero here.
                ViewUtils.setText(
                        typeTitle,
                        getString(R.string.payment_precept_title)
                );
                ViewUtils.setText(
                        toPayAmount,
                        AmountFormatter.format(amountResidual)
                );
                ViewUtils.setText(
                        toPayMaturity,
                        DateUtil.formatDayMonthYear(maturityDate)
                );
                // Partial rows are shown only for AFTER_DUE_DATE_PAID_PARTIALLY, regardless of
                // which amount path ran above.
                if (paymentType == PaymentDetailType.AFTER_DUE_DATE) {
                    ViewUtils.hide(partlyAmountLayout);
                    ViewUtils.hide(partlyPayedLayout);
                } else {
                    ViewUtils.show(partlyAmountLayout);
                    ViewUtils.setText(
                            partlyAmountValue,
                            AmountFormatter.format(amountTotal)
                    );
                    ViewUtils.show(partlyPayedLayout);
                    ViewUtils.setText(
                            partlyPayedValue,
                            AmountFormatter.format(amountPaid)
                    );
                }
                // Day count from AccountBalanceManager.daysSince for the maturity millis,
                // formatted as a whole number. It is declared inside this case's braces, so
                // INSTALLMENT_AFTER_DUE_DATE can declare the same name at switch scope.
                int periodsAfterMaturity =
                        AccountBalanceManager
                                .daysSince(insuranceData.getMaturityDate());
                // The after-maturity line is written in all three amount paths, including the
                // paid-late one.
                ViewUtils.setHtml(
                        afterMaturity,
                        getString(
                                R.string.payment_x_after_maturity,
                                AmountFormatter.formatInteger(periodsAfterMaturity)
                        )
                );
                ViewUtils.setHtml(
                        accountNumber,
                        accountNumberText
                );
                ViewUtils.setText(
                        variableSymbol,
                        variableSymbolText
                );
                ViewUtils.setText(
                        specificSymbol,
                        specificSymbolText
                );
                ViewUtils.setText(
                        constantSymbol,
                        "3558"
                );
                // Offers or removes the schedule fragment in the after_text4 container, depending
                // on the record's flag and whether a schedule already exists.
                refreshPaymentSchedule(R.id.after_text4);
                break;
            }
            // Arrears statement: arrears action bar title, a header with the residual and a red
            // pay-by line, the document number in the detail title, and either the covered period
            // or the maturity date in the date row.
            case VYKAZ_NEDOPLATKU:
                actionBarTitle = getString(R.string.action_bar_title_arrears);
                ViewUtils.setHtml(
                        primaryInfo,
                        getString(
                                R.string.payment_detail_arrears_title,
                                AmountFormatter.format(amountResidual)
                        )
                );
                ViewUtils.setHtml(
                        secondaryInfo,
                        getString(
                                R.string.payment_pay_to_date_month_red,
                                DateUtil.formatDayMonthGenitive(
                                        activity, insuranceData.getMaturityDate()
                                )
                        )
                );
                // documentNumber falls back to empty, so a record without a number still formats
                // this title.
                ViewUtils.setHtml(
                        typeTitle,
                        getString(R.string.payment_arrears_number_title, documentNumber)
                );
                ViewUtils.setText(
                        toPayAmount,
                        AmountFormatter.format(amountResidual)
                );
                // With both period ends present, the date row is relabelled and shows
                // DateUtil.rangeLabel of the period; otherwise it keeps the default title and
                // shows the maturity date.
                if (insuranceData.getPeriodFrom() != null && insuranceData.getPeriodThru() != null) {
                    ViewUtils.setText(
                            toPayMaturityTitle,
                            getString(R.string.payment_period_tit)
                    );
                    ViewUtils.setText(
                            toPayMaturity,
                            DateUtil.rangeLabel(
                                    insuranceData.getPeriodFrom(),
                                    insuranceData.getPeriodThru()
                            )
                    );
                } else {
                    // Fallback when either period end is null.
                    ViewUtils.setText(
                            toPayMaturity,
                            DateUtil.formatDayMonthYear(maturityDate)
                    );
                }
                ViewUtils.hide(afterMaturity);
                // partlyPayedLayout is hidden here and shown again further down; the
                // setVisibleOrGone call at the end of this case is the last one on both partial
                // rows.
                ViewUtils.hide(partlyPayedLayout);
                ViewUtils.setHtml(
                        accountNumber,
                        accountNumberText
                );
                ViewUtils.setText(
                        variableSymbol,
                        variableSymbolText
                );
                ViewUtils.setText(
                        specificSymbol,
                        specificSymbolText
                );
                ViewUtils.setText(
                        constantSymbol,
                        "3558"
                );

                // The delivery-date line is written only when the record has a delivery date;
                // otherwise it is left as the reset set it.
                if (insuranceData.getDocumentDeliveryDate() != null) {
                    ViewUtils.setText(
                            arrearsDate,
                            getString(R.string.payment_arrears_date, DateUtil.formatDayMonthYear(insuranceData.getDocumentDeliveryDate()))
                    );
                }
                // Hide 3rd header as we are showing another info
                ViewUtils.hide(thirdSectionTitle);
                ViewUtils.hide(thirdSectionText);

                // Only a positive paid amount relabels the amount title to the partly-paid
                // wording; otherwise the layout's title stays.
                if (amountPaid.compareTo(BigDecimal.ZERO) > 0) {
                    ViewUtils.setText(titleAmount, getString(R.string.payment_ns_to_pay_partly_title));
                }
                ViewUtils.show(partlyPayedLayout);
                ViewUtils.setText(
                        partlyPayedValue,
                        AmountFormatter.format(amountPaid)
                );
                ViewUtils.show(partlyAmountLayout);
                ViewUtils.setText(
                        partlyAmountValue,
                        AmountFormatter.format(amountTotal)
                );
                // Final call on both partial rows: ViewVisibility.setVisibleOrGone receives
                // amountPaid > 0 after the show calls above have filled the values. For amountPaid
                // 0 the argument is false, whatever the earlier show calls did.
                ViewVisibility.setVisibleOrGone(amountPaid.compareTo(BigDecimal.ZERO) > 0, partlyAmountLayout, partlyPayedLayout);
                break;
            // Yearly arrears statement: the header shows either a part value or the full total,
            // the detail block drops the specific symbol and the installment row, and arrears rows
            // for delivery date, period and description are added, followed by sections and two
            // debt questions.
            case VYKAZ_NEDOPLATKU_ROCNE:
                actionBarTitle = getString(R.string.action_bar_title_arrears);
                if (amountPaid.compareTo(BigDecimal.ZERO) > 0) {
                    ViewUtils
                            .setText(titleAmount, getString(R.string.payment_ns_to_pay_partly_title));
                }
                // part value
                if (insuranceData.getAmountPaid().compareTo(BigDecimal.ZERO) > 0) {
                    // amountPaid came from the same getter, so this test matches the one above.
                    // For total 200, paid 50 and residual 150 the header shows 150 as the part
                    // value; with paid 0 it shows 200.
                    ViewUtils.setFormatted(
                            primaryInfo,
                            getString(R.string.payment_arrears_part_value),
                            AmountFormatter.format(amountResidual)
                    );
                } else {
                    ViewUtils.setFormatted(
                            primaryInfo,
                            getString(R.string.payment_arrears_value),
                            AmountFormatter.format(amountTotal)
                    );
                }
                // skip the placeholder maturity date 2999-01-01 (32472144000000L)
                if (maturityDate != null && maturityDate != 32472144000000L) {
                    // The pay-by line is written only for a real maturity; a null or placeholder
                    // maturity hides the secondary line instead.
                    ViewUtils.setHtml(
                            secondaryInfo,
                            getString(
                                    R.string.payment_pay_to_date_month,
                                    DateUtil.formatDayMonthGenitive(
                                            activity, maturityDate
                                    )
                            )
                    );
                } else {
                    ViewUtils.hide(secondaryInfo);
                }
                ViewUtils.setText(
                        typeTitle,
                        getString(R.string.payment_arrears_check_title)
                );
                // top level for the document
                ViewUtils.setText(
                        toPayAmount,
                        AmountFormatter.format(amountResidual)
                );
                // Same placeholder check for the date row: on the placeholder, both the maturity
                // value and its title are hidden.
                if (insuranceData.getMaturityDate() != 32472144000000L) {
                    ViewUtils.setText(
                            toPayMaturity,
                            DateUtil.formatDayMonthYear(maturityDate)
                    );
                } else {
                    ViewUtils.hide(toPayMaturity);
                    ViewUtils.hide(toPayMaturityTitle);
                }

                // we never display installments for VNru
                ViewUtils.hide(installmentNumberOfLayout);

                // Partial rows are filled here, and their visibility is settled by the
                // setVisibleOrGone call further down.
                ViewUtils.show(partlyAmountLayout);
                ViewUtils.setText(
                        partlyAmountValue,
                        AmountFormatter.format(amountTotal)
                );
                ViewUtils.show(partlyPayedLayout);
                ViewUtils.setText(
                        partlyPayedValue,
                        AmountFormatter.format(amountPaid)
                );
                ViewUtils.setHtml(
                        accountNumber,
                        accountNumberText
                );
                ViewUtils.setText(
                        variableSymbol,
                        variableSymbolText
                );
                // Yearly arrears hide the specific symbol and its title, so specificSymbolText is
                // not displayed in this case.
                ViewUtils.hide(titleSpecificSymbol);
                ViewUtils.hide(specificSymbol);
                ViewUtils.setText(
                        constantSymbol,
                        "3558"
                );
                // Arrears rows: the divider and the delivery-date title are shown unconditionally,
                // the period title only when both period ends exist, then the payment description.
                ViewUtils.show(arrearsDivider);
                ViewUtils.show(titleArrearsDate);
                ViewUtils.setText(
                        arrearsDateValue,
                        DateUtil.formatDayMonthYear(insuranceData.getDocumentDeliveryDate())
                );
                // Without both period ends, the period title stays hidden as the reset left it.
                if (insuranceData.getPeriodFrom() != null && insuranceData.getPeriodThru() != null) {
                    ViewUtils.show(titleArrearsPeriod);
                    ViewUtils.setText(
                            arrearsPeriod,
                            DateUtil.rangeLabel(
                                    insuranceData.getPeriodFrom(),
                                    insuranceData.getPeriodThru()
                            )
                    );
                }
                ViewUtils.show(titleArrearsNumberType);
                // The description comes straight from the record, with no fallback.
                ViewUtils.setText(arrearsNumberType, insuranceData.getPaymentDescription());
                // Sections explain the arrears, how to pay and what follows non-payment; the
                // yearly type of VYKAZ_NEDOPLATKU_PO_SPLATNOSTI reuses these same texts.
                ViewUtils.setText(
                        firstSectionTitle,
                        getString(R.string.payment_what_mean_and_to_do_header2)
                );
                ViewUtils.setText(
                        firstSectionText,
                        getString(R.string.payment_what_mean_and_to_do_text2)
                );
                ViewUtils.setText(
                        secondSectionTitle,
                        getString(R.string.payment_how_pay_header)
                );
                ViewUtils.setText(
                        secondSectionText,
                        getString(R.string.payment_how_to_pay_np_nu_nr)
                );
                ViewUtils.setText(
                        thirdSectionTitle,
                        getString(R.string.payment_if_dont_pay_header)
                );
                ViewUtils.setText(
                        thirdSectionText,
                        getString(R.string.payment_if_dont_pay_np_nu_nr)
                );
                // As in VYKAZ_NEDOPLATKU, this is the last call on both partial rows and depends
                // only on amountPaid > 0.
                ViewVisibility.setVisibleOrGone(amountPaid.compareTo(BigDecimal.ZERO) > 0, partlyAmountLayout, partlyPayedLayout);
                // Update questions
                ViewUtils.show(question1Layout);
                ViewUtils.setText(
                        question1Text,
                        getString(R.string.payment_www_all_about_debt_and_debtor)
                );
                // Both questions open debt-related help pages, the same pair the later arrears
                // branches use.
                question1Layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getFragmentManager().beginTransaction()
                                .replace(
                                        R.id.paymentDetailFragment,
                                        DoveraBrowserFragment.ofLink(HelpLink.ALL_ABOUT_DEBT_AND_DEBTOR)
                                )
                                .addToBackStack("DoveraBrowserFragment")
                                .commit();
                    }
                });
                ViewUtils.show(question2Layout);
                ViewUtils.setText(
                        question2Text,
                        getString(R.string.payment_www_how_to_pay_levy)
                );
                question2Layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getFragmentManager().beginTransaction()
                                .replace(
                                        R.id.paymentDetailFragment,
                                        DoveraBrowserFragment.ofLink(HelpLink.HOW_TO_PAY_LEVY)
                                )
                                .addToBackStack("DoveraBrowserFragment")
                                .commit();
                    }
                });
                break;
            // Arrears or assessment past its due date, drawn red. The record's type string is
            // compared with getValue of three NEDOPLATOK members to tell arrears statements apart
            // from assessments; that test chooses the header wording, the detail title and the
            // sections.
            case VYKAZ_NEDOPLATKU_PO_SPLATNOSTI:
                actionBarTitle = getString(R.string.action_bar_title_arrears);
                if (amountPaid.compareTo(BigDecimal.ZERO) > 0) {
                    ViewUtils
                            .setText(titleAmount, getString(R.string.payment_ns_to_pay_partly_title));
                }
                // Arrears types show the total in red when nothing is paid and the residual as a
                // part value otherwise. Any other type uses the assessment wording when unpaid and
                // the same part-value text once something is paid.
                if (insuranceData.getType().equals(MOAInsurancePremiumTypeTypes.NEDOPLATOK_ROCNY
                        .getValue())
                        || insuranceData.getType().equals(MOAInsurancePremiumTypeTypes
                        .NEDOPLATOK_UROK.getValue())
                        || insuranceData.getType().equals(MOAInsurancePremiumTypeTypes
                        .NEDOPLATOK_POISTNE.getValue())) {
                    if (insuranceData.getAmountPaid().compareTo(BigDecimal.ZERO) == 0) {
                        ViewUtils.setFormatted(
                                primaryInfo,
                                getString(R.string.payment_arrears_value_red),
                                AmountFormatter.format(amountTotal)
                        );
                    } else {
                        ViewUtils.setFormatted(
                                primaryInfo,
                                getString(R.string.payment_arrears_part_value),
                                AmountFormatter.format(amountResidual)
                        );
                    }
                } else {
                    if (insuranceData.getAmountPaid().compareTo(BigDecimal.ZERO) == 0) {
                        ViewUtils.setFormatted(
                                primaryInfo,
                                getString(R.string.payment_vymer_value_red),
                                AmountFormatter.format(amountTotal)
                        );
                    } else {
                        ViewUtils.setFormatted(
                                primaryInfo,
                                getString(R.string.payment_arrears_part_value),
                                AmountFormatter.format(amountResidual)
                        );
                    }
                }
                // skip the placeholder maturity date 2999-01-01 (32472144000000L)
                if (insuranceData.getMaturityDate() != null && insuranceData.getMaturityDate() != 32472144000000L) {
                    // Inside the maturity month (today before the 1st of the next month) the
                    // secondary line is a red pay-by date; from that 1st onward it shows the day
                    // count since maturity. For a maturity on the 15th, the 30th of the same month
                    // still gets the pay-by text, and the 1st of the next month gets the day
                    // count.
                    if (dMillis < maturityMonthStartMillis) {
                        ViewUtils.setHtml(
                                secondaryInfo,
                                getString(
                                        R.string.payment_pay_to_date_month_red,
                                        DateUtil.formatDayMonthGenitive(
                                                activity, insuranceData.getMaturityDate()
                                        )
                                )
                        );
                    } else {
                        // Scoped to this else block, so it cannot clash with the same name
                        // elsewhere in the switch.
                        int periodsAfterMaturity =
                                AccountBalanceManager
                                        .daysSince(insuranceData.getMaturityDate());
                        ViewUtils.setHtml(
                                secondaryInfo,
                                getString(
                                        R.string.payment_arrears_x_after_maturity,
                                        AmountFormatter.formatInteger(periodsAfterMaturity)
                                )
                        );
                    }
                } else {
                    ViewUtils.hide(secondaryInfo);
                }
                // Color everything red
                mainLayout
                        .setBackgroundColor(
                                ViewUtils.getColor(
                                        getActivity(),
                                        R.color.payment_red_text
                                )
                        );
                // Red top colour plus a red bottom drawable; tintTextsWhite then turns the detail
                // texts white and swaps the type icon to the white document icon so both stay
                // readable on red.
                detailLayout
                        .setBackgroundResource(R.drawable.bg_payment_detail_red_bottom);
                // Runs after the background change; it reaches the views through getView(), which
                // already returns the inflated root while onViewCreated is running.
                tintTextsWhite();
                // top level for the document
                if (insuranceData.getType()
                        .equals(MOAInsurancePremiumTypeTypes.NEDOPLATOK_POISTNE.getValue())
                        || insuranceData.getType()
                        .equals(MOAInsurancePremiumTypeTypes.NEDOPLATOK_ROCNY.getValue())
                        || insuranceData.getType()
                        .equals(MOAInsurancePremiumTypeTypes.NEDOPLATOK_UROK.getValue())) {
                    // The detail title follows the same three-type test as the header: arrears
                    // check for those types, assessment check for the rest.
                    ViewUtils.setText(
                            typeTitle,
                            getString(R.string.payment_arrears_check_title)
                    );
                } else {
                    ViewUtils.setText(
                            typeTitle,
                            getString(R.string.payment_assessment_check_title)
                    );
                }
                ViewUtils.setText(
                        toPayAmount,
                        AmountFormatter.format(amountResidual)
                );
                // A placeholder maturity hides the date row together with its title.
                if (insuranceData.getMaturityDate() != 32472144000000L) {
                    ViewUtils.setText(
                            toPayMaturity,
                            DateUtil.formatDayMonthYear(maturityDate)
                    );
                } else {
                    ViewUtils.hide(toPayMaturity);
                    ViewUtils.hide(toPayMaturityTitle);
                }
                // don't show installment number
                ViewUtils.hide(installmentNumberOfLayout);
                // across the page VS SS etc
                ViewUtils.setHtml(
                        accountNumber,
                        accountNumberText
                );
                ViewUtils.setText(
                        variableSymbol,
                        variableSymbolText
                );
                ViewUtils.hide(titleSpecificSymbol);
                ViewUtils.hide(specificSymbol);
                ViewUtils.setText(
                        constantSymbol,
                        "3558"
                );
                // The schedule offer goes into after_text2 here, unlike the after_text4 container
                // used by the AFTER_DUE_DATE branch.
                refreshPaymentSchedule(R.id.after_text2);
                ViewUtils.show(partlyPayedLayout);
                ViewUtils.setText(
                        partlyPayedValue,
                        AmountFormatter.format(amountPaid)
                );
                ViewUtils.show(partlyAmountLayout);
                ViewUtils.setText(
                        partlyAmountValue,
                        AmountFormatter.format(amountTotal)
                );
                // Final call on both partial rows, keyed on amountPaid > 0.
                ViewVisibility.setVisibleOrGone(amountPaid.compareTo(BigDecimal.ZERO) > 0, partlyAmountLayout, partlyPayedLayout);
                ViewUtils.show(arrearsDivider);
                ViewUtils.show(titleArrearsDate);
                ViewUtils.setText(
                        arrearsDateValue,
                        DateUtil.formatDayMonthYear(insuranceData.getDocumentDeliveryDate())
                );
                if (insuranceData.getPeriodFrom() != null && insuranceData.getPeriodThru() != null) {
                    ViewUtils.show(titleArrearsPeriod);
                    ViewUtils.setText(
                            arrearsPeriod,
                            DateUtil.rangeLabel(
                                    insuranceData.getPeriodFrom(),
                                    insuranceData.getPeriodThru()
                            )
                    );
                }
                ViewUtils.show(titleArrearsNumberType);
                ViewUtils.setText(arrearsNumberType, insuranceData.getPaymentDescription());
                // Sections: premium and interest arrears get HTML explanations, yearly arrears get
                // the plain texts shared with VYKAZ_NEDOPLATKU_ROCNE, and every other type gets
                // the assessment texts.
                if (insuranceData.getType()
                        .equals(MOAInsurancePremiumTypeTypes.NEDOPLATOK_POISTNE.getValue())
                        || insuranceData.getType()
                        .equals(MOAInsurancePremiumTypeTypes.NEDOPLATOK_UROK.getValue())) {
                    ViewUtils.setHtml(
                            firstSectionTitle,
                            getString(R.string.payment_what_mean_and_to_do_header2)
                    );
                    ViewUtils.setHtml(
                            firstSectionText,
                            getString(R.string.payment_what_it_mean_np_nu_nr)
                    );
                    ViewUtils.setHtml(
                            secondSectionTitle,
                            getString(R.string.payment_how_pay_header)
                    );
                    ViewUtils.setHtml(
                            secondSectionText,
                            getString(R.string.payment_how_to_pay_np_nu_nr)
                    );
                    ViewUtils.setHtml(
                            thirdSectionTitle,
                            getString(R.string.payment_if_dont_pay_header)
                    );
                    ViewUtils.setHtml(
                            thirdSectionText,
                            getString(R.string.payment_if_dont_pay_np_nu_nr)
                    );
                } else if (insuranceData.getType()
                        .equals(MOAInsurancePremiumTypeTypes.NEDOPLATOK_ROCNY.getValue())) {
                    // Yearly arrears: the same headers and bodies as VYKAZ_NEDOPLATKU_ROCNE,
                    // written with setText.
                    ViewUtils.setText(
                            firstSectionTitle,
                            getString(R.string.payment_what_mean_and_to_do_header2)
                    );
                    ViewUtils.setText(
                            firstSectionText,
                            getString(R.string.payment_what_mean_and_to_do_text2)
                    );
                    ViewUtils.setText(
                            secondSectionTitle,
                            getString(R.string.payment_how_pay_header)
                    );
                    ViewUtils.setText(
                            secondSectionText,
                            getString(R.string.payment_how_to_pay_np_nu_nr)
                    );
                    ViewUtils.setText(
                            thirdSectionTitle,
                            getString(R.string.payment_if_dont_pay_header)
                    );
                    ViewUtils.setText(
                            thirdSectionText,
                            getString(R.string.payment_if_dont_pay_np_nu_nr)
                    );
                } else {
                    // Assessment types: what an assessment is, what to do, and what follows
                    // non-payment.
                    ViewUtils.setHtml(
                            firstSectionTitle,
                            getString(
                                    R.string.payment_what_is_payment_vymer_vp_vu_vr_header
                            )
                    );
                    ViewUtils.setHtml(
                            firstSectionText,
                            getString(
                                    R.string.payment_what_is_payment_quantities_vp_vu_vr
                            )
                    );
                    ViewUtils.setHtml(
                            secondSectionTitle,
                            getString(R.string.payment_what_to_do_header)
                    );
                    ViewUtils.setHtml(
                            secondSectionText,
                            getString(R.string.payment_what_to_do_vp_vu_vr)
                    );
                    ViewUtils.setHtml(
                            thirdSectionTitle,
                            getString(R.string.payment_if_dont_pay_header)
                    );
                    ViewUtils.setHtml(
                            thirdSectionText,
                            getString(R.string.payment_if_dont_pay_vp_vu_vr)
                    );
                }
                // Update questions
                ViewUtils.show(question1Layout);
                ViewUtils.setText(
                        question1Text,
                        getString(R.string.payment_www_all_about_debt_and_debtor)
                );
                // Question listeners are identical to the other arrears branches: debt help and
                // levy help.
                question1Layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getFragmentManager().beginTransaction()
                                .replace(
                                        R.id.paymentDetailFragment,
                                        DoveraBrowserFragment.ofLink(HelpLink.ALL_ABOUT_DEBT_AND_DEBTOR)
                                )
                                .addToBackStack("DoveraBrowserFragment")
                                .commit();
                    }
                });
                ViewUtils.show(question2Layout);
                ViewUtils.setText(
                        question2Text,
                        getString(R.string.payment_www_how_to_pay_levy)
                );
                question2Layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getFragmentManager().beginTransaction()
                                .replace(
                                        R.id.paymentDetailFragment,
                                        DoveraBrowserFragment.ofLink(HelpLink.HOW_TO_PAY_LEVY)
                                )
                                .addToBackStack("DoveraBrowserFragment")
                                .commit();
                    }
                });
                break;
            // Arrears before execution: fixed HTML header and secondary texts with no amount or
            // date, the same red styling and detail block as VYKAZ_NEDOPLATKU_PO_SPLATNOSTI, and
            // pre-execution sections.
            case VYKAZ_NEDOPLATKU_PRED_EXEKUCE:
                actionBarTitle = getString(R.string.action_bar_title_arrears);
                if (amountPaid.compareTo(BigDecimal.ZERO) > 0) {
                    ViewUtils
                            .setText(titleAmount, getString(R.string.payment_ns_to_pay_partly_title));
                }
                // Neither header line carries an amount; the residual appears only in the due row
                // below.
                ViewUtils.setHtml(
                        primaryInfo,
                        getString(R.string.payment_arrears_preexecution)
                );
                ViewUtils.setHtml(
                        secondaryInfo,
                        getString(R.string.payment_arrears_preexecution_info2)
                );
                // This hide repeats the reset.
                ViewUtils.hide(executorDetailButton);
                // Color everything red
                mainLayout
                        .setBackgroundColor(
                                ViewUtils.getColor(
                                        getActivity(),
                                        R.color.payment_red_text
                                )
                        );
                detailLayout
                        .setBackgroundResource(R.drawable.bg_payment_detail_red_bottom);
                tintTextsWhite();
                // top level for the document
                if (insuranceData.getType()
                        .equals(MOAInsurancePremiumTypeTypes.NEDOPLATOK_POISTNE.getValue())
                        || insuranceData.getType()
                        .equals(MOAInsurancePremiumTypeTypes.NEDOPLATOK_ROCNY.getValue())
                        || insuranceData.getType()
                        .equals(MOAInsurancePremiumTypeTypes.NEDOPLATOK_UROK.getValue())) {
                    ViewUtils.setText(
                            typeTitle,
                            getString(R.string.payment_arrears_check_title)
                    );
                } else {
                    ViewUtils.setText(
                            typeTitle,
                            getString(R.string.payment_assessment_check_title)
                    );
                }
                ViewUtils.setText(
                        toPayAmount,
                        AmountFormatter.format(amountResidual)
                );
                if (insuranceData.getMaturityDate() != 32472144000000L) {
                    ViewUtils.setText(
                            toPayMaturity,
                            DateUtil.formatDayMonthYear(maturityDate)
                    );
                } else {
                    ViewUtils.hide(toPayMaturity);
                    ViewUtils.hide(toPayMaturityTitle);
                }
                // don't show installment number
                ViewUtils.hide(installmentNumberOfLayout);
                // across the page VS SS etc
                ViewUtils.setHtml(
                        accountNumber,
                        accountNumberText
                );
                ViewUtils.setText(
                        variableSymbol,
                        variableSymbolText
                );
                ViewUtils.hide(titleSpecificSymbol);
                ViewUtils.hide(specificSymbol);
                ViewUtils.setText(
                        constantSymbol,
                        "3558"
                );
                // The schedule offer goes into the after_text2 container, as in
                // VYKAZ_NEDOPLATKU_PO_SPLATNOSTI.
                refreshPaymentSchedule(R.id.after_text2);

                ViewUtils.show(arrearsDivider);
                ViewUtils.show(titleArrearsDate);
                ViewUtils.setText(
                        arrearsDateValue,
                        DateUtil.formatDayMonthYear(insuranceData.getDocumentDeliveryDate())
                );
                if (insuranceData.getPeriodFrom() != null && insuranceData.getPeriodThru() != null) {
                    ViewUtils.show(titleArrearsPeriod);
                    ViewUtils.setText(
                            arrearsPeriod,
                            DateUtil.rangeLabel(
                                    insuranceData.getPeriodFrom(),
                                    insuranceData.getPeriodThru()
                            )
                    );
                }
                ViewUtils.show(titleArrearsNumberType);
                ViewUtils.setText(arrearsNumberType, insuranceData.getPaymentDescription());
                ViewUtils.show(partlyAmountLayout);
                ViewUtils.setText(
                        partlyAmountValue,
                        AmountFormatter.format(amountTotal)
                );
                ViewUtils.show(partlyPayedLayout);
                ViewUtils.setText(
                        partlyPayedValue,
                        AmountFormatter.format(amountPaid)
                );
                // Final call on both partial rows, keyed on amountPaid > 0.
                ViewVisibility.setVisibleOrGone(amountPaid.compareTo(BigDecimal.ZERO) > 0, partlyAmountLayout, partlyPayedLayout);
                ViewUtils.setHtml(
                        firstSectionTitle,
                        getString(R.string.payment_what_mean_and_to_do_header2)
                );
                ViewUtils.setHtml(
                        firstSectionText,
                        getString(R.string.payment_what_it_mean_preexecution)
                );
                ViewUtils.setHtml(
                        secondSectionTitle,
                        getString(R.string.payment_how_pay_header)
                );
                ViewUtils.setHtml(
                        secondSectionText,
                        getString(R.string.payment_how_pay_preexecution)
                );
                ViewUtils.setHtml(
                        thirdSectionTitle,
                        getString(R.string.payment_if_dont_pay_header)
                );
                ViewUtils.setHtml(
                        thirdSectionText,
                        getString(R.string.payment_if_dont_pay_preexecution)
                );
                // Update questions
                ViewUtils.show(question1Layout);
                ViewUtils.setText(
                        question1Text,
                        getString(R.string.payment_www_all_about_debt_and_debtor)
                );
                question1Layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getFragmentManager().beginTransaction()
                                .replace(
                                        R.id.paymentDetailFragment,
                                        DoveraBrowserFragment.ofLink(HelpLink.ALL_ABOUT_DEBT_AND_DEBTOR)
                                )
                                .addToBackStack("DoveraBrowserFragment")
                                .commit();
                    }
                });
                ViewUtils.show(question2Layout);
                ViewUtils.setText(
                        question2Text,
                        getString(R.string.payment_www_how_to_pay_levy)
                );
                question2Layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getFragmentManager().beginTransaction()
                                .replace(
                                        R.id.paymentDetailFragment,
                                        DoveraBrowserFragment.ofLink(HelpLink.HOW_TO_PAY_LEVY)
                                )
                                .addToBackStack("DoveraBrowserFragment")
                                .commit();
                    }
                });
                break;
            // Arrears in execution: execution action bar title and header, an executor button, red
            // styling, the installment row reused for an execution-tax text, two sections, one
            // question, and a child fragment listing the other execution items.
            case VYKAZ_NEDOPLATKU_EXEKUCE:
                actionBarTitle = getString(R.string.action_bar_title_arrear_in_execution);
                if (amountPaid.compareTo(BigDecimal.ZERO) > 0) {
                    ViewUtils
                            .setText(titleAmount, getString(R.string.payment_ns_to_pay_partly_title));
                }
                ViewUtils.setHtml(
                        primaryInfo,
                        getString(R.string.payment_arrears_execution)
                );

                ViewUtils.show(executorDetailButton);
                // The listener opens ExecutorDetailActivity with the record's overlying item id as
                // "arg_id", not insuranceId, reading insuranceData at the moment of the tap.
                executorDetailButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent =
                                new Intent(getActivity(), ExecutorDetailActivity.class);
                        // Same extra key as the pay button uses, but a different id source.
                        intent.putExtra("arg_id",
                                insuranceData.getOverlyingItemID());
                        startActivity(intent);
                    }
                });

                // Color everything red
                mainLayout
                        .setBackgroundColor(
                                ViewUtils.getColor(
                                        getActivity(),
                                        R.color.payment_red_text
                                )
                        );
                detailLayout
                        .setBackgroundResource(R.drawable.bg_payment_detail_red_bottom);
                tintTextsWhite();
                // top level for the document
                if (insuranceData.getType()
                        .equals(MOAInsurancePremiumTypeTypes.NEDOPLATOK_POISTNE.getValue())
                        || insuranceData.getType()
                        .equals(MOAInsurancePremiumTypeTypes.NEDOPLATOK_ROCNY.getValue())
                        || insuranceData.getType()
                        .equals(MOAInsurancePremiumTypeTypes.NEDOPLATOK_UROK.getValue())) {
                    ViewUtils.setText(
                            typeTitle,
                            getString(R.string.payment_arrears_check_title)
                    );
                } else {
                    ViewUtils.setText(
                            typeTitle,
                            getString(R.string.payment_assessment_check_title)
                    );
                }
                ViewUtils.setText(
                        toPayAmount,
                        AmountFormatter.format(amountResidual)
                );
                if (insuranceData.getMaturityDate() != 32472144000000L) {
                    ViewUtils.setText(
                            toPayMaturity,
                            DateUtil.formatDayMonthYear(maturityDate)
                    );
                } else {
                    ViewUtils.hide(toPayMaturity);
                    ViewUtils.hide(toPayMaturityTitle);
                }
                // The installment row is shown here with an execution-tax title and value instead
                // of installment numbers.
                ViewUtils.show(installmentNumberOfLayout);
                ViewUtils.setText(
                        installmentNumberOfTitle,
                        getString(R.string.payment_arrears_execution_tax_title)
                );
                ViewUtils.setText(
                        installmentNumberOf,
                        getString(R.string.payment_arrears_execution_tax));

                // across the page VS SS etc
                ViewUtils.setHtml(
                        accountNumber,
                        accountNumberText
                );
                ViewUtils.setText(
                        variableSymbol,
                        variableSymbolText
                );
                // Specific symbol row hidden as in the other arrears branches.
                ViewUtils.hide(titleSpecificSymbol);
                ViewUtils.hide(specificSymbol);
                ViewUtils.setText(
                        constantSymbol,
                        "3558"
                );
                ViewUtils.show(partlyPayedLayout);
                ViewUtils.setText(
                        partlyPayedValue,
                        AmountFormatter.format(amountPaid)
                );
                ViewUtils.show(partlyAmountLayout);
                ViewUtils.setText(
                        partlyAmountValue,
                        AmountFormatter.format(amountTotal)
                );
                // Final call on both partial rows, keyed on amountPaid > 0.
                ViewVisibility.setVisibleOrGone(amountPaid.compareTo(BigDecimal.ZERO) > 0, partlyAmountLayout, partlyPayedLayout);
                ViewUtils.show(arrearsDivider);
                ViewUtils.show(titleArrearsDate);
                ViewUtils.setText(
                        arrearsDateValue,
                        DateUtil.formatDayMonthYear(insuranceData.getDocumentDeliveryDate())
                );
                if (insuranceData.getPeriodFrom() != null && insuranceData.getPeriodThru() != null) {
                    ViewUtils.show(titleArrearsPeriod);
                    ViewUtils.setText(
                            arrearsPeriod,
                            DateUtil.rangeLabel(
                                    insuranceData.getPeriodFrom(),
                                    insuranceData.getPeriodThru()
                            )
                    );
                }
                ViewUtils.show(titleArrearsNumberType);
                ViewUtils.setText(arrearsNumberType, insuranceData.getPaymentDescription());
                // Only two sections are written; the third stays hidden from the reset.
                ViewUtils.setHtml(
                        firstSectionTitle,
                        getString(R.string.payment_what_it_mean_header)
                );
                ViewUtils.setHtml(
                        firstSectionText,
                        getString(R.string.payment_what_it_mean_execution)
                );
                ViewUtils.setHtml(
                        secondSectionTitle,
                        getString(R.string.payment_how_pay_header)
                );
                ViewUtils.setHtml(
                        secondSectionText,
                        getString(R.string.payment_how_pay_execution)
                );
                // Update questions
                ViewUtils.show(question1Layout);
                ViewUtils.setText(
                        question1Text,
                        getString(R.string.payment_www_all_about_debt_and_debtor)
                );
                // Lambda wiring question1 to the debt help page; no second question is shown in
                // this case.
                question1Layout.setOnClickListener(view -> showAllAboutDebt(view));

                // Add executor
                Fragment fragment = ExecutionOtherItemsFragment.newInstance(insuranceId);
                // The other-items fragment is placed with replace and no back stack, so Back does
                // not remove it, and a repeated transaction swaps the fragment rather than
                // stacking it.
                getFragmentManager()
                        .beginTransaction()
                        .replace(
                                R.id.executionOtherItemsFragment,
                                fragment,
                                "ExecutionOtherItemsFragment"
                        )
                        .commit();
                break;
            // Open repayment-schedule installment: a yellow screen, a header built from the
            // maturity month, installment order and count (with the fallbacks computed above), a
            // calendar icon, two sections and the embedded installment list.
            case INSTALLMENT:
                actionBarTitle = getString(R.string.action_bar_title_installment);
                // With the fallbacks, a record whose count getter throws prints "0" as the count
                // in this header.
                ViewUtils.setHtml(
                        primaryInfo,
                        getString(
                                R.string.payment_detail_calendar_to_pay_title,
                                maturityMonthYear,
                                installmentOrder.toString(),
                                String.valueOf(installmentsCount)
                        )
                );
                // Installment headers carry no secondary line.
                ViewUtils.hide(secondaryInfo);
                // show yellow screen
                mainLayout
                        .setBackgroundResource(R.drawable.bg_payment_detail_yellow_top);
                detailLayout
                        .setBackgroundResource(R.drawable.bg_payment_detail_yellow_bottom);
                ViewUtils.setImage(
                        getActivity(),
                        typeIcon,
                        R.drawable.ic_calendar
                );
                ViewUtils.setText(
                        typeTitle,
                        getString(R.string.payment_repayment_schedule_title)
                );
                ViewUtils.setText(
                        toPayAmount,
                        AmountFormatter.format(amountResidual)
                );
                ViewUtils.setText(
                        toPayMaturity,
                        DateUtil.formatDayMonthYear(maturityDate)
                );
                // The installment row shows order and count, for example "3" and "12" for the
                // third of twelve.
                ViewUtils.show(installmentNumberOfLayout);
                ViewUtils.setText(
                        installmentNumberOf,
                        getString(
                                R.string.payment_installment_value,
                                installmentOrder.toString(),
                                String.valueOf(installmentsCount)
                        )
                );
                // no partly amounts here
                ViewUtils.hide(partlyAmountLayout);
                ViewUtils.hide(partlyPayedLayout);
                ViewUtils.setHtml(
                        accountNumber,
                        accountNumberText
                );
                ViewUtils.setText(
                        variableSymbol,
                        variableSymbolText
                );
                ViewUtils.setText(
                        specificSymbol,
                        specificSymbolText
                );
                ViewUtils.setText(
                        constantSymbol,
                        "3558"
                );
                ViewUtils.setText(
                        firstSectionTitle,
                        getString(R.string.payment_what_it_mean_header)
                );
                ViewUtils.setText(
                        firstSectionText,
                        getString(R.string.payment_what_it_mean)
                );
                ViewUtils.setText(
                        secondSectionTitle,
                        getString(R.string.payment_what_happen_not_pay_installment_header)
                );
                ViewUtils.setText(
                        secondSectionText,
                        getString(R.string.payment_what_happen_not_pay_installment)
                );
                // Add installment list fragment
                Fragment installmentFragment = InstallmentListFragment.newInstance();
                // Embeds the installment list into the installmentList container with replace, no
                // back stack, and the tag InstallmentListFragment. The three other installment
                // cases do the same under their own local names.
                getFragmentManager()
                        .beginTransaction()
                        .replace(
                                R.id.installmentList,
                                installmentFragment,
                                "InstallmentListFragment"
                        )
                        .commit();
                break;
            // Paid installment: a green screen, the date row showing the last payment date, and
            // the amount row still showing the residual. No explanatory sections are written, so
            // all of them stay hidden.
            case INSTALLMENT_PAID:
                actionBarTitle = getString(R.string.action_bar_title_installment);
                ViewUtils.setHtml(
                        primaryInfo,
                        getString(
                                R.string.payment_detail_calendar_paid_title,
                                maturityMonthYear,
                                installmentOrder.toString(),
                                String.valueOf(installmentsCount)
                        )
                );
                ViewUtils.hide(secondaryInfo);
                // show green screen
                mainLayout
                        .setBackgroundResource(R.drawable.bg_payment_detail_green_top);
                detailLayout
                        .setBackgroundResource(R.drawable.bg_payment_detail_green_bottom);
                ViewUtils.setImage(
                        getActivity(),
                        typeIcon,
                        R.drawable.ic_calendar
                );
                ViewUtils.setHtml(
                        typeTitle,
                        getString(R.string.payment_repayment_schedule_title)
                );
                ViewUtils.setText(
                        toPayAmount,
                        AmountFormatter.format(amountResidual)
                );
                // The last payment date goes into the date row without relabelling its title.
                ViewUtils.setText(
                        toPayMaturity,
                        DateUtil.formatDayMonthYear(lastPaymentDate)
                );
                ViewUtils.show(installmentNumberOfLayout);
                ViewUtils.setText(
                        installmentNumberOf,
                        getString(
                                R.string.payment_installment_value,
                                installmentOrder.toString(),
                                String.valueOf(installmentsCount)
                        )
                );
                // no partly amounts here
                ViewUtils.hide(partlyAmountLayout);
                ViewUtils.hide(partlyPayedLayout);
                ViewUtils.setHtml(
                        accountNumber,
                        accountNumberText
                );
                ViewUtils.setText(
                        variableSymbol,
                        variableSymbolText
                );
                ViewUtils.setText(
                        specificSymbol,
                        specificSymbolText
                );
                ViewUtils.setText(
                        constantSymbol,
                        "3558"
                );
                // Add installment list fragment
                Fragment installmentFragment2 = InstallmentListFragment.newInstance();
                getFragmentManager()
                        .beginTransaction()
                        .replace(
                                R.id.installmentList,
                                installmentFragment2,
                                "InstallmentListFragment"
                        )
                        .commit();
                break;
            // Partly paid installment: a yellow screen, a header with the long month-year of the
            // maturity and the residual, a pay-by line, the installment row and both partial rows.
            case INSTALLMENT_PAID_PARTIALLY:
                actionBarTitle = getString(R.string.action_bar_title_installment);
                // setFormattedPair fills the two placeholders of the string with the long
                // month-year of the maturity date (not the period) and the residual.
                ViewUtils.setFormattedPair(
                        primaryInfo,
                        getString(R.string.payment_installment_after_maturity_partly_detail),
                        DateUtil.formatMonthYearLong(
                                activity, insuranceData.getMaturityDate()
                        ),
                        AmountFormatter.format(amountResidual)
                );
                ViewUtils.setHtml(
                        secondaryInfo,
                        getString(
                                R.string.payment_pay_to_date_month,
                                DateUtil.formatDayMonthGenitive(activity, maturityDate)
                        )
                );
                // show yellow screen
                mainLayout
                        .setBackgroundResource(R.drawable.bg_payment_detail_yellow_top);
                detailLayout
                        .setBackgroundResource(R.drawable.bg_payment_detail_yellow_bottom);
                ViewUtils.setImage(
                        getActivity(),
                        typeIcon,
                        R.drawable.ic_calendar
                );
                ViewUtils.setText(
                        typeTitle,
                        getString(R.string.payment_repayment_schedule)
                );
                ViewUtils.setText(
                        toPayAmount,
                        AmountFormatter.format(amountResidual)
                );
                ViewUtils.setText(
                        toPayMaturity,
                        DateUtil.formatDayMonthYear(maturityDate)
                );
                ViewUtils.show(installmentNumberOfLayout);
                ViewUtils.setText(
                        installmentNumberOf,
                        getString(
                                R.string.payment_installment_value,
                                installmentOrder.toString(),
                                String.valueOf(installmentsCount)
                        )
                );
                ViewUtils.show(partlyAmountLayout);
                ViewUtils.setText(
                        partlyAmountValue,
                        AmountFormatter.format(amountTotal)
                );
                ViewUtils.show(partlyPayedLayout);
                ViewUtils.setText(
                        partlyPayedValue,
                        AmountFormatter.format(amountPaid)
                );
                ViewUtils.setHtml(
                        accountNumber,
                        accountNumberText
                );
                ViewUtils.setText(
                        variableSymbol,
                        variableSymbolText
                );
                ViewUtils.setText(
                        specificSymbol,
                        specificSymbolText
                );
                ViewUtils.setText(
                        constantSymbol,
                        "3558"
                );
                ViewUtils.setText(
                        firstSectionTitle,
                        getString(R.string.payment_what_it_mean_header)
                );
                ViewUtils.setText(
                        firstSectionText,
                        getString(R.string.payment_what_it_mean)
                );
                ViewUtils.setText(
                        secondSectionTitle,
                        getString(R.string.payment_what_happen_not_pay_installment_header)
                );
                ViewUtils.setText(
                        secondSectionText,
                        getString(R.string.payment_what_happen_not_pay_installment)
                );
                // Add installment list fragment
                Fragment installmentFragement3 = InstallmentListFragment.newInstance();
                getFragmentManager()
                        .beginTransaction()
                        .replace(
                                R.id.installmentList,
                                installmentFragement3,
                                "InstallmentListFragment"
                        )
                        .commit();
                break;
            // Overdue installment: a red screen with dark label text, a header built from the
            // installment numbers, the day count in both the secondary line and the after-maturity
            // line, and a single section.
            case INSTALLMENT_AFTER_DUE_DATE:
                // Declared at switch-block scope, which is why the earlier AFTER_DUE_DATE
                // declaration of the same name sits inside braces.
                int periodsAfterMaturity =
                        AccountBalanceManager
                                .daysSince(insuranceData.getMaturityDate());
                actionBarTitle = getString(R.string.action_bar_title_installment);
                ViewUtils.setHtml(
                        primaryInfo,
                        getString(
                                R.string.payment_detail_calendar_to_pay_after_maturity,
                                maturityMonthYear,
                                installmentOrder.toString(),
                                String.valueOf(installmentsCount)
                        )
                );
                ViewUtils.setHtml(
                        secondaryInfo,
                        getString(
                                R.string.payment_installment_x_after_maturity,
                                AmountFormatter.formatInteger(periodsAfterMaturity)
                        )
                );
                // show red screen
                mainLayout
                        .setBackgroundResource(R.drawable.bg_payment_detail_red_top);
                detailLayout
                        .setBackgroundResource(R.drawable.bg_payment_detail_red_bottom);
                // Recolours the labels with the dark header colour instead of the white tint the
                // red arrears branches use.
                tintTextsColor(getResources().getColor(R.color.payment_dark_header_text));
                ViewUtils.setImage(
                        getActivity(),
                        typeIcon,
                        R.drawable.ic_calendar
                );
                ViewUtils.setText(
                        typeTitle,
                        getString(R.string.payment_repayment_schedule)
                );
                ViewUtils.setText(
                        toPayAmount,
                        AmountFormatter.format(amountResidual)
                );
                ViewUtils.setText(
                        toPayMaturity,
                        DateUtil.formatDayMonthYear(maturityDate)
                );
                // The after-maturity line gets the primary text colour before its text is written.
                afterMaturity
                        .setTextColor(getResources().getColor(R.color.text_primary));
                ViewUtils.setHtml(
                        afterMaturity,
                        getString(
                                R.string.payment_installment_x_after_maturity,
                                AmountFormatter.formatInteger(periodsAfterMaturity)
                        )
                );
                ViewUtils.show(installmentNumberOfLayout);
                ViewUtils.setText(
                        installmentNumberOf,
                        getString(
                                R.string.payment_installment_value,
                                installmentOrder.toString(),
                                String.valueOf(installmentsCount)
                        )
                );
                // With nothing paid, the partial rows stay hidden. Otherwise the header written
                // above is replaced by the partly-paid detail text that INSTALLMENT_PAID_PARTIALLY
                // uses, and both rows show total and paid.
                if (amountPaid.compareTo(new BigDecimal(0)) == 0) {
                    ViewUtils.hide(partlyAmountLayout);
                    ViewUtils.hide(partlyPayedLayout);
                } else {
                    // This setFormattedPair runs after the setHtml above, so its text is the one
                    // left in the header.
                    ViewUtils.setFormattedPair(
                            primaryInfo,
                            getString(R.string.payment_installment_after_maturity_partly_detail),
                            DateUtil.formatMonthYearLong(
                                    activity, insuranceData.getMaturityDate()
                            ),
                            AmountFormatter.format(amountResidual)
                    );
                    ViewUtils.show(partlyAmountLayout);
                    ViewUtils.setText(
                            partlyAmountValue,
                            AmountFormatter.format(amountTotal)
                    );
                    ViewUtils.show(partlyPayedLayout);
                    ViewUtils.setText(
                            partlyPayedValue,
                            AmountFormatter.format(amountPaid)
                    );
                }
                ViewUtils.setHtml(
                        accountNumber,
                        accountNumberText
                );
                ViewUtils.setText(
                        variableSymbol,
                        variableSymbolText
                );
                ViewUtils.setText(
                        specificSymbol,
                        specificSymbolText
                );
                ViewUtils.setText(
                        constantSymbol,
                        "3558"
                );
                ViewUtils.setText(
                        firstSectionTitle,
                        getString(R.string.payment_what_it_mean_header)
                );
                // Only the first section is written for an overdue installment.
                ViewUtils.setHtml(
                        firstSectionText,
                        getString(R.string.payment_what_it_mean_after_maturity)
                );
                // Add installment list fragment
                Fragment installmentFragment4 = InstallmentListFragment.newInstance();
                getFragmentManager()
                        .beginTransaction()
                        .replace(
                                R.id.installmentList,
                                installmentFragment4,
                                "InstallmentListFragment"
                        )
                        .commit();
                break;
            // The action bar and detail titles come from the record's payment description; a null
            // description leaves actionBarTitle null, so updateScreenTitle keeps the existing
            // screen title. The texts split on today against the month after maturity, then on
            // whether anything is paid.
            case NEOPRAVNENE_CERPANA_ZS:
                actionBarTitle = insuranceData.getPaymentDescription();
                // Month of the period start, inserted into every header variant of this case.
                String tms = DateUtil.formatMonthYear(
                        getActivity(), insuranceData.getPeriodFrom()
                );
                // Strict comparison: on the 1st of the following month the record already counts
                // as overdue, as in the VYKAZ_NEDOPLATKU_PO_SPLATNOSTI test.
                if (dMillis < maturityMonthStartMillis) {
                    // pred maturity
                    if (insuranceData.getAmountPaid().compareTo(BigDecimal.ZERO) == 0) {
                        ViewUtils.setFormattedPair(
                                primaryInfo,
                                getString(R.string.payment_ns_to_pay),
                                tms,
                                AmountFormatter.format(insuranceData.getAmountResidual())
                        );
                    } else {
                        ViewUtils.setFormattedPair(
                                primaryInfo,
                                getString(R.string.payment_ns_to_pay_partly),
                                tms,
                                AmountFormatter.format(insuranceData.getAmountResidual())
                        );
                        ViewUtils.setText(titleAmount, getString(R.string.payment_ns_to_pay_partly_title));
                        ViewUtils.show(partlyAmountLayout);
                        ViewUtils.setText(
                                partlyAmountValue,
                                AmountFormatter.format(amountTotal)
                        );
                        ViewUtils.show(partlyPayedLayout);
                        ViewUtils.setText(
                                partlyPayedValue,
                                AmountFormatter.format(amountPaid)
                        );
                    }
                    ViewUtils.setHtml(
                            secondaryInfo,
                            getString(
                                    R.string.payment_pay_to_date_month,
                                    DateUtil.formatDayMonthGenitive(
                                            activity, insuranceData.getMaturityDate()
                                    )
                            )
                    );
                } else {
                    // Overdue: the day count goes into the after-maturity line. Unpaid records
                    // show the overdue header without a secondary line; partly paid ones keep a
                    // red pay-by line and the partial rows.
                    int periodsAfterMaturityNS =
                            AccountBalanceManager
                                    .daysSince(insuranceData.getMaturityDate());
                    ViewUtils.setHtml(
                            afterMaturity,
                            getString(
                                    R.string.payment_x_after_maturity,
                                    AmountFormatter.formatInteger(periodsAfterMaturityNS)
                            )
                    );
                    // Tested through the getter again, which returns the same amount as
                    // amountPaid.
                    if (insuranceData.getAmountPaid().compareTo(BigDecimal.ZERO) == 0) {
                        ViewUtils.setFormattedPair(
                                primaryInfo,
                                getString(R.string.payment_ns_after_maturity_detail),
                                tms,
                                AmountFormatter.format(insuranceData.getAmountResidual())
                        );
                        ViewUtils.hide(secondaryInfo);
                    } else {
                        ViewUtils.setFormattedPair(
                                primaryInfo,
                                getString(R.string.payment_ns_after_maturity_partly),
                                tms,
                                AmountFormatter.format(insuranceData.getAmountResidual())
                        );
                        ViewUtils.setHtml(
                                secondaryInfo,
                                getString(
                                        R.string.payment_pay_to_date_month_red,
                                        DateUtil.formatDayMonthGenitive(
                                                activity, insuranceData.getMaturityDate()
                                        )
                                )
                        );
                        ViewUtils.show(partlyAmountLayout);
                        ViewUtils.setText(
                                partlyAmountValue,
                                AmountFormatter.format(amountTotal)
                        );
                        ViewUtils.show(partlyPayedLayout);
                        ViewUtils.setText(
                                partlyPayedValue,
                                AmountFormatter.format(amountPaid)
                        );
                    }
                }
                ViewUtils.setImage(
                        getActivity(),
                        typeIcon,
                        R.drawable.ic_document
                );
                ViewUtils.setText(
                        typeTitle,
                        insuranceData.getPaymentDescription()
                );
                ViewUtils.setText(
                        toPayAmount,
                        AmountFormatter.format(amountResidual)
                );
                ViewUtils.setText(
                        toPayMaturity,
                        DateUtil.formatDayMonthYear(maturityDate)
                );
                ViewUtils.setHtml(
                        accountNumber,
                        accountNumberText
                );
                ViewUtils.setText(
                        variableSymbol,
                        variableSymbolText
                );
                ViewUtils.setText(
                        specificSymbol,
                        specificSymbolText
                );
                ViewUtils.setText(
                        constantSymbol,
                        "3558"
                );
                // The divider is shown unconditionally, and the period title only when both period
                // ends exist; the delivery-date and description rows stay hidden in this case.
                ViewUtils.show(arrearsDivider);
                // period not just debt
                if (insuranceData.getPeriodFrom() != null &&
                        insuranceData.getPeriodThru() != null) {
                    ViewUtils.show(titleArrearsPeriod);
                    ViewUtils.setText(
                            arrearsPeriod,
                            DateUtil.rangeLabel(
                                    insuranceData.getPeriodFrom(),
                                    insuranceData.getPeriodThru()
                            )
                    );
                }
                ViewUtils.setText(
                        firstSectionTitle,
                        getString(R.string.payment_ns_how_is_possible_header)
                );
                ViewUtils.setText(
                        firstSectionText,
                        getString(R.string.payment_ns_how_is_possible_text)
                );
                ViewUtils.setText(
                        secondSectionTitle,
                        getString(R.string.payment_how_pay_header)
                );
                ViewUtils.setText(
                        secondSectionText,
                        getString(R.string.payment_ns_how_to_pay_text)
                );
                ViewUtils.setText(
                        thirdSectionTitle,
                        getString(R.string.payment_what_wait_debtor_header)
                );
                ViewUtils.setHtml(
                        thirdSectionText,
                        getString(R.string.payment_ns_what_awaits_borrowers_text)
                );
                ViewUtils.show(question1Layout);
                ViewUtils.setText(
                        question1Text,
                        getString(R.string.payment_www_how_to_pay_levy)
                );
                // Lambda wiring question1 to the levy help; no second question here.
                question1Layout.setOnClickListener(view -> showHowToPayLevy(view));
                break;
            // Record in execution: a fixed header, the residual wrapped in an execution text in
            // the amount row, no date row, a red top, and the detail block hidden. Only the first
            // section title is written. actionBarTitle is not changed, so the insurance title set
            // at the start remains.
            case EXEKUCE:
                ViewUtils.setText(
                        primaryInfo,
                        getString(R.string.payment_detail_execution_title)
                );
                ViewUtils.hide(secondaryInfo);
                ViewUtils.setText(
                        typeTitle,
                        getString(R.string.payment_execution_title)
                );
                // Written with setHtml because the residual is embedded inside a formatted string
                // rather than shown alone.
                ViewUtils.setHtml(
                        toPayAmount,
                        getString(R.string.payment_execution_topay, AmountFormatter.format(amountResidual))
                );
                // Hides the whole date row layout, not just its value and title.
                ViewUtils.hide(toPayMaturityLayout);
                mainLayout
                        .setBackgroundResource(R.drawable.bg_payment_detail_red_top);
                // no more texts here
                ViewUtils.hide(detailLayout);
                ViewUtils.setText(
                        firstSectionTitle,
                        getString(R.string.payment_execution_title1)
                );
                ViewUtils.hide(firstSectionText);
                ViewUtils.hide(secondSectionTitle);
                ViewUtils.hide(secondSectionText);
                ViewUtils.hide(thirdSectionTitle);
                ViewUtils.hide(thirdSectionText);
                break;
            // Enforcement costs: titles from the payment description, then a split on today
            // against the month after maturity and on whether anything is paid.
            case TROVY_KONANIA:
                actionBarTitle = insuranceData.getPaymentDescription();
                // Set directly on the TextView rather than through ViewUtils; the description is
                // used as it is.
                typeTitle.setText(insuranceData.getPaymentDescription());
                String tk = DateUtil.formatMonthYear(
                        getActivity(), insuranceData.getPeriodFrom()
                );
                // Non-strict comparison: a today equal to the 1st of the following month still
                // takes this before-maturity path, one day longer than the strict test in
                // NEOPRAVNENE_CERPANA_ZS.
                if (maturityMonthStartMillis >= dMillis) {
                    if (insuranceData.getAmountPaid().compareTo(BigDecimal.ZERO) == 0) {
                        ViewUtils.setFormattedPair(
                                primaryInfo,
                                getString(R.string.payment_tk_to_pay),
                                tk,
                                AmountFormatter.format(insuranceData.getAmountResidual())
                        );
                        ViewUtils.setText(
                                titleAmount,
                                getString(R.string.payment_tk_to_pay_tit)
                        );
                    } else {
                        // to pay partly title
                        ViewUtils.setFormattedPair(
                                primaryInfo,
                                getString(R.string.payment_tk_to_pay_partly),
                                tk,
                                AmountFormatter.format(insuranceData.getAmountResidual())
                        );
                        ViewUtils.setText(
                                titleAmount,
                                getString(R.string.payment_tk_to_pay_partly_title)
                        );
                        ViewUtils.show(partlyAmountLayout);
                        ViewUtils.setText(
                                partlyAmountValue,
                                AmountFormatter.format(amountTotal)
                        );
                        ViewUtils.show(partlyPayedLayout);
                        ViewUtils.setText(
                                partlyPayedValue,
                                AmountFormatter.format(amountPaid)
                        );
                    }
                    ViewUtils.setHtml(
                            secondaryInfo,
                            getString(
                                    R.string.payment_tk_pay_to_date_month,
                                    DateUtil.formatDayMonthGenitive(
                                            activity, insuranceData.getMaturityDate()
                                    )
                            )
                    );
                } else {
                    // Overdue: unpaid records show a no-payment text with only the month and no
                    // secondary line; partly paid ones keep the pay-by line and the partial rows.
                    if (insuranceData.getAmountPaid().compareTo(BigDecimal.ZERO) == 0) {
                        ViewUtils.setFormatted(
                                primaryInfo,
                                getString(R.string.payment_tk_not_record_payment),
                                tk
                        );
                        ViewUtils.hide(secondaryInfo);
                    } else {
                        ViewUtils.setFormattedPair(
                                primaryInfo,
                                getString(R.string.payment_tk_to_pay_partly),
                                tk,
                                AmountFormatter.format(insuranceData.getAmountResidual())
                        );
                        ViewUtils.setHtml(
                                secondaryInfo,
                                getString(
                                        R.string.payment_tk_pay_to_date_month,
                                        DateUtil.formatDayMonthGenitive(
                                                activity, insuranceData.getMaturityDate()
                                        )
                                )
                        );
                        ViewUtils.show(partlyAmountLayout);
                        ViewUtils.setText(
                                partlyAmountValue,
                                AmountFormatter.format(amountTotal)
                        );
                        ViewUtils.show(partlyPayedLayout);
                        ViewUtils.setText(
                                partlyPayedValue,
                                AmountFormatter.format(amountPaid)
                        );
                    }
                    // Written after both overdue sub-paths, so the amount title is the same
                    // whether or not something was paid.
                    ViewUtils.setText(
                            titleAmount,
                            getString(R.string.payment_tk_to_pay_tit)
                    );
                    // Day count for the after-maturity line, named distinctly because it shares
                    // the switch scope.
                    int periodsAfterMaturityTK =
                            AccountBalanceManager
                            .daysSince(insuranceData.getMaturityDate());
                    ViewUtils.setHtml(
                            afterMaturity,
                            getString(
                                    R.string.payment_x_after_maturity,
                                    AmountFormatter.formatInteger(periodsAfterMaturityTK)
                            )
                    );
                }
                ViewUtils.setText(
                        toPayMaturity,
                        DateUtil.formatDayMonthYear(maturityDate)
                );
                ViewUtils.setText(
                        toPayAmount,
                        AmountFormatter.format(amountResidual)
                );
                ViewUtils.setHtml(
                        accountNumber,
                        accountNumberText
                );
                ViewUtils.setText(
                        variableSymbol,
                        variableSymbolText
                );
                ViewUtils.setText(
                        specificSymbol,
                        specificSymbolText
                );
                ViewUtils.setText(
                        constantSymbol,
                        "3558"
                );
                // Divider shown unconditionally; the period title only with both period ends.
                ViewUtils.show(arrearsDivider);
                // period not just debt
                if (insuranceData.getPeriodFrom() != null &&
                        insuranceData.getPeriodThru() != null) {
                    ViewUtils.show(titleArrearsPeriod);
                    ViewUtils.setText(
                            arrearsPeriod,
                            DateUtil.rangeLabel(
                                    insuranceData.getPeriodFrom(),
                                    insuranceData.getPeriodThru()
                            )
                    );
                }
                ViewUtils.setText(
                        firstSectionTitle,
                        getString(R.string.payment_tk_what_are_costs_title)
                );
                ViewUtils.setHtml(
                        firstSectionText,
                        getString(R.string.payment_tk_what_are_costs_text)
                );
                ViewUtils.setText(
                        secondSectionTitle,
                        getString(R.string.payment_tk_how_to_pay_title)
                );
                ViewUtils.setHtml(
                        secondSectionText,
                        getString(R.string.payment_tk_how_to_pay_text)
                );
                ViewUtils.setText(
                        thirdSectionTitle,
                        getString(R.string.payment_tk_borrowers_title)
                );
                ViewUtils.setHtml(
                        thirdSectionText,
                        getString(R.string.payment_tk_borrowers_text)
                );
                ViewUtils.show(question1Layout);
                ViewUtils.setText(
                        question1Text,
                        getString(R.string.payment_www_how_to_pay_levy)
                );
                // The only question in this case opens the levy help.
                question1Layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getFragmentManager().beginTransaction()
                                .replace(
                                        R.id.paymentDetailFragment,
                                        DoveraBrowserFragment.ofLink(HelpLink.HOW_TO_PAY_LEVY)
                                )
                                .addToBackStack("DoveraBrowserFragment")
                                .commit();
                    }
                });
                break;
            // Unjustly returned overpayment: no type icon, a bank block without specific symbol,
            // three sections and two questions, then a header and detail split on today against
            // the month after maturity and on the paid and residual amounts.
            case NEOPRAVNENE_VRATENY_PREPLATEK_RZ:
                // This is the only branch that hides the type icon.
                ViewUtils.hide(typeIcon);
                ViewUtils.setHtml(
                        accountNumber,
                        accountNumberText
                );
                ViewUtils.setText(
                        variableSymbol,
                        variableSymbolText
                );
                // The specific symbol and its title are hidden, so specificSymbolText is not
                // displayed.
                ViewUtils.hide(specificSymbol);
                ViewUtils.hide(titleSpecificSymbol);
                ViewUtils.setText(
                        constantSymbol,
                        "3558"
                );
                ViewUtils.setText(
                        firstSectionTitle,
                        getString(R.string.payment_detail_question_how_it_could_happen)
                );
                ViewUtils.setHtml(
                        firstSectionText,
                        getString(R.string.payment_detail_how_it_could_happen_dr)
                );
                ViewUtils.setText(
                        secondSectionTitle,
                        getString(R.string.payment_how_pay_header)
                );
                ViewUtils.setText(
                        secondSectionText,
                        getString(R.string.payment_how_pay_dr)
                );
                ViewUtils.setText(
                        thirdSectionTitle,
                        getString(R.string.payment_what_wait_debtor_header)
                );
                ViewUtils.setHtml(
                        thirdSectionText,
                        getString(R.string.payment_what_wait_debtor)
                );
                ViewUtils.show(question1Layout);
                ViewUtils.setText(
                        question1Text,
                        getString(R.string.payment_www_how_to_pay_levy)
                );
                question1Layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getFragmentManager().beginTransaction()
                                .replace(
                                        R.id.paymentDetailFragment,
                                        DoveraBrowserFragment.ofLink(HelpLink.HOW_TO_PAY_LEVY)
                                )
                                .addToBackStack("DoveraBrowserFragment")
                                .commit();
                    }
                });
                ViewUtils.show(question2Layout);
                ViewUtils.setText(
                        question2Text,
                        getString(R.string.payment_annual_question)
                );
                question2Layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getFragmentManager().beginTransaction()
                                .replace(
                                        R.id.paymentDetailFragment,
                                        DoveraBrowserFragment.ofLink(HelpLink.ALL_ABOUT_ANNUAL)
                                )
                                .addToBackStack("DoveraBrowserFragment")
                                .commit();
                    }
                });
                // The >= comparison includes the 1st of the next month. This path writes the
                // pay-by line first and again in the sub-paths; if something was paid and the
                // residual is zero or below, neither sub-path runs and the header keeps its layout
                // text.
                if (maturityMonthStartMillis >= dMillis) {
                    // Maturity date in the above text
                    ViewUtils.setHtml(
                            secondaryInfo,
                            getString(
                                    R.string.payment_pay_to_date_month,
                                    DateUtil.formatDayMonthGenitive(
                                            activity, insuranceData.getMaturityDate()
                                    )
                            )
                    );
                    ViewUtils.setText(
                            typeTitle,
                            insuranceData.getPaymentDescription()
                    );
                    ViewUtils.setText(
                            toPayMaturity,
                            DateUtil.formatDayMonthYear(maturityDate)
                    );
                    // Nothing paid: the header shows the period month and the residual, and the
                    // due row the residual.
                    if (insuranceData.getAmountPaid().compareTo(new BigDecimal(0)) == 0) {
                        ViewUtils.setHtml(
                                primaryInfo,
                                getString(
                                        R.string.payment_debt_rz_to_pay,
                                        DateUtil.formatMonthYear(
                                                activity, insuranceData.getPeriodFrom()
                                        ),
                                        AmountFormatter.format(amountResidual)
                                )
                        );
                        ViewUtils.setHtml(
                                secondaryInfo,
                                getString(
                                        R.string.payment_pay_to_date_month,
                                        DateUtil.formatDayMonthGenitive(
                                                activity, insuranceData.getMaturityDate()
                                        )
                                )
                        );
                        ViewUtils.setText(
                                toPayAmount,
                                AmountFormatter.format(amountResidual)
                        );
                    } else {
                        // Partly paid with a positive residual: the partly-paid header, the
                        // partly-paid amount title and both partial rows.
                        if (insuranceData.getAmountResidual().compareTo(new BigDecimal(0)) > 0) {
                            ViewUtils.setHtml(
                                    primaryInfo,
                                    getString(
                                            R.string.payment_debt_rz_partly_paid,
                                            DateUtil.formatMonthYear(
                                                    activity, insuranceData.getPeriodFrom()
                                            ),
                                            AmountFormatter
                                                    .format(amountResidual)
                                    )
                            );
                            ViewUtils.setHtml(
                                    secondaryInfo,
                                    getString(
                                            R.string.payment_pay_to_date_month,
                                            DateUtil.formatDayMonthGenitive(
                                                    activity, insuranceData.getMaturityDate()
                                            )
                                    )
                            );
                            ViewUtils.setText(
                                    titleAmount,
                                    getString(R.string.payment_ns_to_pay_partly_title)
                            );
                            ViewUtils.setText(
                                    toPayAmount,
                                    AmountFormatter.format(amountResidual)
                            );
                            ViewUtils.show(partlyAmountLayout);
                            ViewUtils.setText(
                                    partlyAmountValue,
                                    AmountFormatter.format(amountTotal)
                            );
                            ViewUtils.show(partlyPayedLayout);
                            ViewUtils.setText(
                                    partlyPayedValue,
                                    AmountFormatter.format(amountPaid)
                            );
                        }
                    }
                } else if (maturityMonthStartMillis < dMillis) {
                    // This branch is the exact complement of the one above, so exactly one of the
                    // two runs.
                    ViewUtils.setText(
                            typeTitle,
                            insuranceData.getPaymentDescription()
                    );
                    ViewUtils.setText(
                            toPayAmount,
                            AmountFormatter.format(amountResidual)
                    );
                    ViewUtils.setText(
                            toPayMaturity,
                            DateUtil.formatDayMonthYear(maturityDate)
                    );
                    int periodsAfterMaturityTR =
                            AccountBalanceManager
                            .daysSince(insuranceData.getMaturityDate());
                    ViewUtils.setHtml(
                            afterMaturity,
                            getString(
                                    R.string.payment_x_after_maturity,
                                    AmountFormatter.formatInteger(periodsAfterMaturityTR)
                            )
                    );

                    // With both period ends present, the maturity date written above is replaced
                    // by the period range under the period title; otherwise the maturity date is
                    // written again.
                    if (insuranceData.getPeriodFrom() != null &&
                            insuranceData.getPeriodThru() != null) {
                        ViewUtils.setText(
                                toPayMaturityTitle,
                                getString(R.string.payment_period_tit)
                        );
                        ViewUtils.setText(
                                toPayMaturity,
                                DateUtil.rangeLabel(
                                        insuranceData.getPeriodFrom(),
                                        insuranceData.getPeriodThru()
                                )
                        );
                    } else {
                        ViewUtils.setText(
                                toPayMaturity,
                                DateUtil.formatDayMonthYear(maturityDate)
                        );
                    }
                    // primary detail description
                    if (insuranceData.getAmountPaid().compareTo(new BigDecimal(0)) == 0) {
                        // Nothing paid: the header names only the period month, and the secondary
                        // line is hidden.
                        ViewUtils.setHtml(
                                primaryInfo,
                                getString(
                                        R.string.payment_debt_rz_to_pay_after,
                                        DateUtil.formatMonthYear(
                                                activity, insuranceData.getPeriodFrom()
                                        )
                                )
                        );
                        // no secondary
                        ViewUtils.hide(secondaryInfo);
                    } else {
                        // Same partly-paid texts and rows as the before-maturity path; a residual
                        // of zero or below again leaves the header untouched.
                        if (insuranceData.getAmountResidual().compareTo(new BigDecimal(0)) > 0) {
                            ViewUtils.setHtml(
                                    primaryInfo,
                                    getString(
                                            R.string.payment_debt_rz_partly_paid,
                                            DateUtil.formatMonthYear(
                                                    activity, insuranceData.getPeriodFrom()
                                            ),
                                            AmountFormatter
                                                    .format(amountResidual)
                                    )
                            );
                            ViewUtils.setHtml(
                                    secondaryInfo,
                                    getString(
                                            R.string.payment_pay_to_date_month,
                                            DateUtil.formatDayMonthGenitive(
                                                    activity, insuranceData.getMaturityDate()
                                            )
                                    )
                            );
                            ViewUtils.show(partlyAmountLayout);
                            ViewUtils.setText(
                                    partlyAmountValue,
                                    AmountFormatter.format(amountTotal)
                            );
                            ViewUtils.show(partlyPayedLayout);
                            ViewUtils.setText(
                                    partlyPayedValue,
                                    AmountFormatter.format(amountPaid)
                            );
                        }
                    }
                }
                break;
            // Types without a branch keep the reset state and the insurance title.
            default: break;
        }
        // Applies the title chosen by the branch; the early return on a missing record skips this
        // line.
        updateScreenTitle();
    }

    /**
     * Builds the fragment with "arg_id" and "arg_payment_detail_type" arguments through
     * FragmentArgs.withArguments. The type is an int that onCreate uses as an index into
     * PaymentDetailType.values(), so callers pass an ordinal: 0 selects the first declared
     * constant, and reordering the enum changes which screen a given int selects.
     */
    public static PaymentDetailFragment newInstance(int insuranceId, int type) {
        PaymentDetailFragment fragment = new PaymentDetailFragment();
        return FragmentArgs
                .withArguments(
                        fragment,
                        "arg_id",
                        insuranceId,
                        "arg_payment_detail_type",
                        type
                );
    }

    /**
     * Pushes actionBarTitle through BaseFragment.setScreenTitle, skipping null so that a branch
     * with a null payment description does not clear the existing title.
     */
    private void updateScreenTitle() {
        if (actionBarTitle != null) {
            setScreenTitle(actionBarTitle);
        }
    }

    /**
     * Turns the detail-block texts white and swaps the type icon to its white variant, for the red
     * arrears backgrounds. It looks the text views up again by id instead of using the bound
     * fields.
     */
    private void tintTextsWhite() {
        final int white = getResources().getColor(R.color.white);

        // getView() is already the inflated root when called from onViewCreated; the null check
        // keeps the method a no-op if it is called without a view.
        View rootView = getView();
        if (rootView != null) {
            ViewUtils
                    .setImage(
                            getActivity(),
                            typeIcon,
                            R.drawable.ic_document_white
                    );
            ((TextView) rootView
                    .findViewById(R.id.type_title))
                    .setTextColor(white);
            ((TextView) rootView
                    .findViewById(R.id.title_amount))
                    .setTextColor(white);
            ((TextView) rootView
                    .findViewById(R.id.toPayAmount))
                    .setTextColor(white);
            ((TextView) rootView
                    .findViewById(R.id.toPayMaturityTitle))
                    .setTextColor(white);
            ((TextView) rootView
                    .findViewById(R.id.toPayMaturity))
                    .setTextColor(white);
            ((TextView) rootView
                    .findViewById(R.id.afterMaturity))
                    .setTextColor(white);
            ((TextView) rootView
                    .findViewById(R.id.installmentNumberOfTitle))
                    .setTextColor(white);
            ((TextView) rootView
                    .findViewById(R.id.installmentNumberOf))
                    .setTextColor(white);
        }
    }

    /**
     * Recolours the amount, date and installment titles, the bank-block labels and the
     * delivery-date line to the given colour; called only by INSTALLMENT_AFTER_DUE_DATE with the
     * dark header colour. Several of these ids have no field and are looked up only here.
     */
    private void tintTextsColor(int color) {
        View rootView = getView();
        if (rootView != null) {
            ((TextView) rootView
                    .findViewById(R.id.title_amount))
                    .setTextColor(color);
            ((TextView) rootView
                    .findViewById(R.id.toPayMaturityTitle))
                    .setTextColor(color);
            ((TextView) rootView
                    .findViewById(R.id.installmentNumberOfTitle))
                    .setTextColor(color);
            ((TextView) rootView
                    .findViewById(R.id.amount))
                    .setTextColor(color);
            ((TextView) rootView
                    .findViewById(R.id.received))
                    .setTextColor(color);
            ((TextView) rootView
                    .findViewById(R.id.title_acount_number))
                    .setTextColor(color);
            ((TextView) rootView
                    .findViewById(R.id.title_variable_symbol))
                    .setTextColor(color);
            ((TextView) rootView
                    .findViewById(R.id.title_specific_symbol))
                    .setTextColor(color);
            ((TextView) rootView
                    .findViewById(R.id.title_constant_symbol))
                    .setTextColor(color);
            ((TextView) rootView
                    .findViewById(R.id.arrearsDate))
                    .setTextColor(color);
        }
    }

    /**
     * Embeds or removes the schedule offer in the given container. It is called only from overdue
     * branches, after insuranceData has been loaded.
     */
    private void refreshPaymentSchedule(int containerId) {
        // Check whether the payment allows a payment schedule request
        boolean shouldShowSchedule = false;
        // The flag is set when any additional-info entry has the attribute
        // EnableRequestToPaymentSchedule with exactly the value "true". The loop never resets it,
        // so once an entry matches, later entries cannot turn it off; a value such as "TRUE" does
        // not match.
        for (MOAAdditionalinfo info : insuranceData.getAdditionalinfo().getMoaadditionalinfo()) {
            if (info.getAtribute().equals("EnableRequestToPaymentSchedule")
                    && info.getValue().equals("true")) {
                shouldShowSchedule = true;
            }
        }
        // Show the not-activated schedule fragment if a schedule request is allowed and none exists yet
        if (!paymentStorage.getPaymentData().hasPaymentSchedule() &&
                shouldShowSchedule) {
            // With no existing schedule and the flag set, the not-activated schedule fragment
            // replaces whatever is in the container, with no back stack.
            Fragment activatePaymentSchedule = NotActivatedScheduleFragment.newInstance();
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().replace(containerId, activatePaymentSchedule).commit();
            }
        } else {
            // Otherwise any fragment already in that container is removed, so an offer disappears
            // once a schedule exists or the flag is absent.
            if (getFragmentManager() != null &&
                    getFragmentManager().findFragmentById(containerId) != null) {
                Fragment fragmentToRemove = getFragmentManager().findFragmentById(containerId);
                getFragmentManager().beginTransaction().remove(fragmentToRemove).commit();
            }
        }
    }

    /**
     * Custom link actions from the HTML texts are ignored; only web links lead anywhere.
     */
    @Override
    public void onCustomAction(String s) {
        // nothing to do
    }

    /**
     * Opens a tapped link in the in-app browser by replacing the paymentDetailFragment container,
     * but only when the FragmentManager finds a fragment in that container; otherwise the tap does
     * nothing. The transaction goes on the back stack, so Back returns to the detail.
     */
    @Override
    public void onWebLink(String url) {
        if (getFragmentManager() != null && getFragmentManager()
                .findFragmentById(R.id.paymentDetailFragment) != null) {
            getFragmentManager()
                    .beginTransaction()
                    .replace(
                            R.id.paymentDetailFragment,
                            DoveraBrowserFragment.ofUrl(url)
                    )
                    .addToBackStack("DoveraBrowserFragment")
                    .commit();
        }
    }

    /**
     * Analytics screen name taken from a string resource, identical for every detail type.
     */
    @Override
    protected String getAnalyticsScreenName() {
        return getString(R.string.analytics_payer_profile_items_settlement);
    }

    /**
     * Reads the arguments before any view exists, so populateViews can rely on paymentType and
     * insuranceId.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stored once here and used later as the context for the date formatters.
        activity = getActivity();

        // The stored int indexes PaymentDetailType.values(). A value outside the range throws
        // ArrayIndexOutOfBoundsException here, and a missing argument leaves paymentType null for
        // the switch in populateViews.
        if (getArguments() != null && getArguments().containsKey("arg_payment_detail_type")) {
            paymentType =
                    PaymentDetailType.values()[getArguments()
                            .getInt("arg_payment_detail_type")];
        }
        // Without this argument insuranceId stays 0 and the lookup in populateViews uses 0.
        if (getArguments() != null && getArguments().containsKey("arg_id")) {
            insuranceId = getArguments().getInt("arg_id");
        }
    }

    /**
     * Inflates the detail layout and binds the ButterKnife fields and the pay-button click handler
     * to it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the FragmentManager adds the returned view to the
        // container itself.
        final View view = inflater
                .inflate(R.layout.frg_payment_detail, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Re-applies the title on each resume, because another screen may have changed it while this
     * fragment was in the background.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateScreenTitle();
    }

    /**
     * Order matters here: the ButterKnife fields and the bindViews fields must both be set before
     * populateViews writes to them.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding here again points the ButterKnife fields at the view passed in, right before
        // bindViews fills the remaining fields.
        ButterKnife.bind(this, view);
        bindViews(view);
        populateViews();
    }

    /**
     * Starts the mobile payment flow for this record, passing insuranceId as "arg_id".
     */
    @OnClick(R.id.payButton)
    public void payButtonClick() {
        // The explicit intent targets MobilePaymentsActivity inside the host activity's own app.
        Intent intent = new Intent(getActivity(), MobilePaymentsActivity.class);
        intent.putExtra("arg_id", insuranceId);
        startActivity(intent);
    }
}
