/*
 * Splits arrears installments into four collection phases (execution, pre-execution, arrear and
 * arrear RZ) and shows one ArrearsCardView for each phase that has data, in that fixed order.
 * Every unlock rebuilds all cards from AccountBalanceManager and carries over each card's
 * collapsed state from the card it replaces. The root view starts hidden and becomes visible only
 * when at least one phase has installments.
 */
package com.selnovo.dovera.mp.ui.payment.cards;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selnovo.dovera.mp.DoveraApplication;
import com.selnovo.dovera.mp.R;
import com.selnovo.dovera.mp.core.data.InsuranceInstallmentData;
import com.selnovo.dovera.mp.core.system.UnlockListener;
import com.selnovo.dovera.mp.storage.AccountBalanceManager;
import com.google.inject.Inject;

import java.util.List;

import roboguice.RoboGuice;

public class ArrearsGroupFragment extends Fragment implements UnlockListener {

    @Inject
    AccountBalanceManager repository;

    /**
     * There is one field per phase; each holds the last card built for that phase and is read only
     * to recover its collapsed state.
     */
    ArrearsCardView executionCard;
    ArrearsCardView preExecutionCard;
    ArrearsCardView arrearCard;
    ArrearsCardView arrearRzCard;

    @BindView(R.id.cardsWrapper)
    LinearLayout cardsWrapper;

    public static ArrearsGroupFragment newInstance() {
        return new ArrearsGroupFragment();
    }

    private void refreshCards() {
        // True means collapse, so a phase seen for the first time is shown collapsed.
        boolean executionToogle = true;
        boolean preExecutionToogle = true;
        boolean arrearToogle = true;
        boolean arrearRzToogle = true;

        // keep the previous collapsed state of each card across refreshes
        if (executionCard != null) {
            executionToogle = executionCard.isCollapsed();
        }

        if (preExecutionCard != null) {
            preExecutionToogle = preExecutionCard.isCollapsed();
        }

        if (arrearCard != null) {
            arrearToogle = arrearCard.isCollapsed();
        }

        if (arrearRzCard != null) {
            arrearRzToogle = arrearRzCard.isCollapsed();
        }

        // All previous cards are removed together, so the rebuilt set reflects only phases that
        // have current data.
        cardsWrapper.removeAllViews();

        FragmentActivity c = getActivity();

        // All four queries pass the same first argument; the order of the addView calls below, not
        // of these queries, sets the display order.
        final List<InsuranceInstallmentData> executionInstallments =
                repository.getInstallmentsForPhase(true, CollectionPhase.EXECUTION);
        final List<InsuranceInstallmentData> preExecutionInstallments =
                repository.getInstallmentsForPhase(true, CollectionPhase.PREEXECUTION);
        final List<InsuranceInstallmentData> arrearInstallments =
                repository.getInstallmentsForPhase(true, CollectionPhase.ARREAR);
        final List<InsuranceInstallmentData> arrearRzInstallments =
                repository.getInstallmentsForPhase(true, CollectionPhase.ARREAR_RZ);

        // An empty phase gets no card and its field keeps the old card, so its collapsed state
        // survives until the phase has data again.
        if (executionInstallments.size() > 0) {
            executionCard = new ArrearsCardView(c, executionInstallments);
            if (executionToogle) {
                executionCard.collapse();
            } else {
                executionCard.expand();
            }
            cardsWrapper.addView(executionCard);
        }

        if (preExecutionInstallments.size() > 0) {
            preExecutionCard = new ArrearsCardView(c, preExecutionInstallments);
            if (preExecutionToogle) {
                preExecutionCard.collapse();
            } else {
                preExecutionCard.expand();
            }
            cardsWrapper.addView(preExecutionCard);
        }

        if (arrearInstallments.size() > 0) {
            arrearCard = new ArrearsCardView(c, arrearInstallments);
            if (arrearToogle) {
                arrearCard.collapse();
            } else {
                arrearCard.expand();
            }
            cardsWrapper.addView(arrearCard);
        }

        if (arrearRzInstallments.size() > 0) {
            arrearRzCard = new ArrearsCardView(c, arrearRzInstallments);
            if (arrearRzToogle) {
                arrearRzCard.collapse();
            } else {
                arrearRzCard.expand();
            }
            cardsWrapper.addView(arrearRzCard);
        }

        View view = getView();

        // Example: execution 0, pre-execution 2, arrear 0 and arrear RZ 0 adds only the
        // pre-execution card and makes the view visible; if all four are empty the view is hidden.
        if (executionInstallments.size() < 1 &&
                preExecutionInstallments.size() < 1 &&
                arrearInstallments.size() < 1 &&
                arrearRzInstallments.size() < 1) {

            if (view != null) {
                view.setVisibility(View.GONE);
            }
        } else if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        RoboGuice.getInjector(DoveraApplication.getContext()).injectMembersWithoutViews(this);

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frg_cards_wrapper, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onResumeUnlocked() {
        refreshCards();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view stays hidden until a refresh finds at least one phase with installments.
        getView().setVisibility(View.GONE);
    }

}
