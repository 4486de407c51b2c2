/*
 * Shows one of three debtor status cards based on the payment data held by AccountBalanceManager,
 * and opens PaymentDisciplineActivity when a card is tapped. The root view is hidden on creation;
 * onResumeUnlocked runs refreshCardState, which picks a card, fills its text, and records which
 * DebtorInstallmentType the click handlers should pass on. With no data, a null debtor flag, or
 * neither debt nor schedule, the whole fragment stays hidden.
 */
package com.selnovo.dovera.mp.ui.payment.cards;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selnovo.dovera.mp.DoveraApplication;
import com.selnovo.dovera.mp.R;
import com.selnovo.dovera.mp.core.system.UnlockListener;
import com.selnovo.dovera.mp.storage.AccountBalanceManager;
import com.selnovo.dovera.mp.ui.payment.detail.PaymentDisciplineActivity;
import com.google.inject.Inject;

import roboguice.RoboGuice;

import normenia.DebtorInstallmentType;
import util.ViewUtils;

public class DebtorInstallmentInfoFragment extends Fragment implements UnlockListener  {

    @BindView(R.id.notDebtorWithSchedule)
    CardView notDebtorWithSchedule;
    @BindView(R.id.without)
    CardView without;
    @BindView(R.id.with)
    CardView with;
    @BindView(R.id.without_text)
    TextView withoutText;
    @BindView(R.id.with_text)
    TextView withText;

    /**
     * Set only in the two debtor branches of refreshCardState; onCardClick reads it, so it holds
     * whatever the last debtor branch stored.
     */
    DebtorInstallmentType installmentType;

    Activity activity;

    @Inject
    AccountBalanceManager installmentStorage;

    private void refreshCardState() {
        // isDebtor can return null, and both that and missing payment data hide every card and the
        // root before any branch below unboxes the flag.
        if (installmentStorage.getPaymentData() == null || installmentStorage.getPaymentData().isDebtor() == null) {
            ViewUtils.hide(with);
            ViewUtils.hide(without);
            ViewUtils.hide(notDebtorWithSchedule);
            getView().setVisibility(View.GONE);
            return;
        }
        getView().setVisibility(View.VISIBLE);
        // The remaining branches cover the four combinations of debtor flag and schedule: debtor
        // with schedule shows with, debtor without schedule shows without, schedule without debt
        // shows notDebtorWithSchedule, and neither hides everything.
        if (installmentStorage.getPaymentData().isDebtor() && installmentStorage.getPaymentData()
                .hasPaymentSchedule()) {
            ViewUtils.show(with);
            ViewUtils.hide(without);
            ViewUtils.hide(notDebtorWithSchedule);
            ViewUtils.setText(withText,
                    installmentStorage.getPaymentData().getDebtorDescription());
            installmentType = DebtorInstallmentType.WITH_INSTALLMENT;
        } else if (installmentStorage.getPaymentData().isDebtor() && !installmentStorage.getPaymentData()
                .hasPaymentSchedule()) {
            ViewUtils.hide(with);
            ViewUtils.show(without);
            ViewUtils.hide(notDebtorWithSchedule);
            ViewUtils.setText(withoutText,
                    installmentStorage.getPaymentData().getDebtorDescription());
            installmentType = DebtorInstallmentType.WITHOUT_INSTALLMENT;
        } else if (!installmentStorage.getPaymentData().isDebtor() && installmentStorage.getPaymentData()
                .hasPaymentSchedule()) {
            // installmentType is left unchanged here because this card's click handler sends a
            // fixed type instead.
            ViewUtils.hide(with);
            ViewUtils.hide(without);
            ViewUtils.show(notDebtorWithSchedule);
        } else {
            ViewUtils.hide(with);
            ViewUtils.hide(without);
            ViewUtils.hide(notDebtorWithSchedule);
            getView().setVisibility(View.GONE);
        }
    }

    public static DebtorInstallmentInfoFragment newInstance() {
        return new DebtorInstallmentInfoFragment();
    }

    /**
     * Shared by both debtor cards and the howToSolveButton.
     */
    @OnClick({R.id.with, R.id.without, R.id.howToSolveButton})
    public void onCardClick() {
        Intent intent = new Intent(getActivity(), PaymentDisciplineActivity.class);
        // The extra carries the enum's ordinal, so reordering DebtorInstallmentType changes which
        // value the activity receives.
        intent.putExtra("arg_type_index", installmentType.ordinal());
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        RoboGuice.getInjector(DoveraApplication.getContext()).injectMembersWithoutViews(this);
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_debtor_installmen_info, container, false);
        ButterKnife.bind(this, view);
        return view;
    }
    @OnClick(R.id.notDebtorWithSchedule)
    public void onNoDebtorWithSchelduleClicked() {
        Intent intent = new Intent(getActivity(), PaymentDisciplineActivity.class);
        intent.putExtra("arg_type_index", DebtorInstallmentType.HAS_PAYMENT_SCHEDULE.ordinal());
        startActivity(intent);
    }

    @Override
    public void onResumeUnlocked() {
        refreshCardState();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getView().setVisibility(View.GONE);

    }
}
