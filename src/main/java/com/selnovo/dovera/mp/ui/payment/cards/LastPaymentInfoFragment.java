/*
 * Status card for the latest instalment, hidden when its view is created. On each
 * onResumeUnlocked, updateCard reads the latest payment from AccountBalanceManager and shows a
 * green paid card or an orange late card, or hides the card. updateCard also sets isPaid,
 * lateStatus and paymentId, which onCardClick reads to open PaymentDetailActivity or
 * PaymentDisciplineActivity. The show_before_balance argument, read in onCreate, decides which
 * late case stays visible.
 */
package com.selnovo.dovera.mp.ui.payment.cards;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import util.AmountFormatter;
import util.ViewUtils;

import com.selnovo.dovera.mp.DoveraApplication;
import com.selnovo.dovera.mp.R;
import com.selnovo.dovera.mp.core.data.InsuranceInstallmentData;
import com.selnovo.dovera.mp.core.system.UnlockListener;
import com.selnovo.dovera.mp.model.PaymentDetailType;
import com.selnovo.dovera.mp.storage.AccountBalanceManager;
import com.selnovo.dovera.mp.ui.payment.detail.PaymentDetailActivity;
import com.selnovo.dovera.mp.ui.payment.detail.PaymentDisciplineActivity;
import com.google.inject.Inject;

import normenia.DebtorInstallmentType;

import app.util.AnalyticsTracker;
import app.util.DateUtil;

import args.FragmentArgs;

import java.math.BigDecimal;
import java.util.List;

import roboguice.RoboGuice;

/**
 * Fragment with main status card
 */
public class LastPaymentInfoFragment extends Fragment implements UnlockListener
{

    @BindView(R.id.graphicImg)
    ImageView graphicImg;
    @BindView(R.id.graphicText)
    TextView graphicText;
    @BindView(R.id.graphicLayout)
    CardView graphicLayout;
    @BindView(R.id.graphicLayoutBackground)
    LinearLayout graphicLayoutBackground;
    @Inject
    AccountBalanceManager storage;

    /**
     * Taken in onCreate and used for date formatting and drawables; it is null before that.
     */
    Activity activity;
    int paymentId;
    /**
     * Non-null only after updateCard reaches the paid-late branch; each update resets it to null.
     */
    DebtorInstallmentType lateStatus = null;
    boolean showBeforeBalance = false;
    boolean isPaid = false;

    private void updateCard() {
        // Both flags are reset first, so a click after an update never acts on state left from an
        // earlier payment.
        isPaid = false;
        lateStatus = null;
        InsuranceInstallmentData lastPayment = null;
        final List<InsuranceInstallmentData> payments = storage.getLatestPayment2();
        // Only the first list entry is used, and only when isDebtorWithoutPayments holds;
        // otherwise lastPayment stays null and the card is hidden.
        if (payments != null && payments.size() > 0 && isDebtorWithoutPayments()) {
            lastPayment = payments.get(0);
        }

        // getView returns null when the fragment has no view, so every visibility change on it is
        // guarded.
        final View fragmentView = getView();

        if (null == lastPayment) {
            graphicLayout.setVisibility(View.GONE);
            if (null != fragmentView) {
                fragmentView.setVisibility(View.GONE);
            }
            return;
        }

        if (null != fragmentView) {
            fragmentView.setVisibility(View.VISIBLE);
        }

        ViewUtils.showView(graphicLayout);

        paymentId = lastPayment.getID();
        final String monthName = DateUtil.formatMonthYear(
                activity, lastPayment.getPeriodFrom());
        // Holds DateUtil.isDateInPast for the maturity date; the paid-late branch uses it to
        // choose both the text and the visibility.
        boolean dateMaturityInFuture = DateUtil.isDateInPast(lastPayment.getMaturityDate());

        // The green case needs all of these: before-balance mode off, a payment date on or before
        // maturity (compared as numbers), zero residual and nothing left to settle. Example:
        // maturity 100, last payment 90 and residual 0 give isPaid true.
        if (!showBeforeBalance && lastPayment.getLastPaymentDate() != null
                && lastPayment.getMaturityDate() >= lastPayment.getLastPaymentDate()
                && lastPayment.getAmountResidual().compareTo(BigDecimal.ZERO) == 0
                && storage.getItemsForSettlement2().size() == 0) {
            // paid in time and nothing left to settle
            isPaid = true;
            ViewUtils.showView(graphicLayout);
            graphicLayoutBackground.setBackgroundResource(R.drawable.bg_card_payment_green);
            graphicImg.setImageDrawable(ViewUtils.getDrawable(activity, R.drawable.ic_smile_cajk_white));
            ViewUtils.setTextWithOneArg(graphicText,
                    getString(R.string.payment_month_was_paid_thanks),
                    monthName);
        } else {
            // Orange case: paid after maturity with zero residual. A null payment date or any
            // residual left falls through to hiding the card.
            if (lastPayment.getLastPaymentDate() != null &&
                    lastPayment.getMaturityDate() < lastPayment.getLastPaymentDate() &&
                    lastPayment.getAmountResidual().compareTo(new BigDecimal(0)) == 0) {
                graphicLayoutBackground.setBackgroundResource(R.drawable.bg_card_payment_orange);
                graphicImg.setImageDrawable(ViewUtils.getDrawable(activity, R.drawable.ic_smile_scary_white));
                lateStatus = DebtorInstallmentType.PAID_LATE;
                // When the flag is true, the not-in-time text is shown and isPaid stays false, so
                // a tap opens the discipline screen. Otherwise isPaid is set and a tap opens the
                // payment detail.
                if (dateMaturityInFuture) {
                    ViewUtils.setText(graphicText, getString(R.string.payment_last_month_not_in_time));
                } else {
                    isPaid = true;
                    ViewUtils.setTextWithTwoArgs(graphicText,
                            getString(R.string.payment_month_was_paid_late),
                            monthName, AmountFormatter.format(lastPayment.getAmountTotal()));
                }

                // Without before-balance mode the view is hidden when the flag is true; with it,
                // the view is hidden when the flag is false. So the two variants show opposite
                // late cases.
                if (!showBeforeBalance && dateMaturityInFuture) {
                    if (null != fragmentView) {
                        fragmentView.setVisibility(View.GONE);
                    }
                } else if (showBeforeBalance && !dateMaturityInFuture) {
                    if (null != fragmentView) {
                        fragmentView.setVisibility(View.GONE);
                    }
                }

            } else {
                // Any other state, such as a residual still owed, hides both the card and the
                // whole fragment view.
                ViewUtils.hideView(graphicLayout);
                if (null != fragmentView) {
                    fragmentView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Factory for the variant with show_before_balance true; onCreate reads the flag back from the
     * arguments.
     */
    public static LastPaymentInfoFragment newWithBeforeBalance() {
        return FragmentArgs.withArgument(new LastPaymentInfoFragment(), "show_before_balance", true);
    }

    public static LastPaymentInfoFragment newWithoutBeforeBalance() {
        return FragmentArgs.withArgument(new LastPaymentInfoFragment(), "show_before_balance", false);
    }

    /**
     * True only when isDebtor is explicitly false and no items await settlement; a null isDebtor
     * returns false.
     */
    private boolean isDebtorWithoutPayments() {
        Boolean isDebtor = storage.getPaymentData().isDebtor();
        return isDebtor != null && !isDebtor && storage.getItemsForSettlement2().isEmpty();
    }

    @OnClick({R.id.graphicLayout})
    public void onCardClick() {
        // isPaid takes priority. With neither isPaid nor lateStatus set, the tap does nothing. The
        // detail type and late status are sent as enum ordinals, so reordering those enums changes
        // what is sent.
        if (isPaid) {
            AnalyticsTracker.logScreen(getActivity(), getString(R.string.analytics_payer_profile_last_payment));
            Intent intent = new Intent(getActivity(), PaymentDetailActivity.class);
            intent.putExtra("arg_id", paymentId);
            intent.putExtra("arg_payment_detail_type_index", PaymentDetailType.PAYED.ordinal());
            startActivity(intent);
        } else {
            if (null != lateStatus) {
                Intent intent = new Intent(getActivity(), PaymentDisciplineActivity.class);
                intent.putExtra("arg_type_index", lateStatus.ordinal());
                startActivity(intent);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Injection runs before super.onCreate and uses the application context, so storage is set
        // before updateCard can run.
        RoboGuice.getInjector(DoveraApplication.getContext()).injectMembersWithoutViews(this);
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // Without the argument, showBeforeBalance keeps its default of false.
        if (getArguments() != null && getArguments().containsKey("show_before_balance")) {
            showBeforeBalance = getArguments().getBoolean("show_before_balance");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the container only supplies layout parameters.
        View v = inflater.inflate(R.layout.frg_last_payment_info, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onResumeUnlocked() {
        updateCard();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts hidden, so nothing shows until the first updateCard decides the card's state.
        getView().setVisibility(View.GONE);
    }
}
