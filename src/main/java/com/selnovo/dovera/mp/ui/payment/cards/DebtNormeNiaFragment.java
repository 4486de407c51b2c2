/*
 * Shows returned-overpayment installments, requested with the flag true, as a DebtNormeNiaCardView
 * inside cardsWrapper. The root is hidden on creation and only revealed by refreshCards, which
 * onResumeUnlocked runs; each refresh discards the previous card, builds a new one and keeps its
 * collapsed or expanded state.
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

public class DebtNormeNiaFragment extends Fragment implements UnlockListener {


    @BindView(R.id.cardsWrapper)
    LinearLayout cardsWrapper;
    @Inject
    AccountBalanceManager installmentStorage;

    DebtNormeNiaCardView cardView;

    private void refreshCards() {
        // Starts collapsed when no card exists yet; otherwise the outgoing card's state is read
        // before it is removed.
        boolean wasCollapsed = true;
        if (cardView != null) {
            wasCollapsed = cardView.isCollapsed();
        }

        cardsWrapper.removeAllViews();

        FragmentActivity activity = getActivity();

        List<InsuranceInstallmentData> unpaidInstallments = installmentStorage.getReturnedOverpaymentInstallments(true);

        // An empty list hides the whole fragment; the getView checks skip visibility changes while
        // no view exists.
        if (unpaidInstallments.size() > 0) {
            if (getView() != null) {
                getView().setVisibility(View.VISIBLE);
            }
            cardView = new DebtNormeNiaCardView(activity, unpaidInstallments);

            if (wasCollapsed) {
                cardView.collapse();
            } else {
                cardView.expand();
            }

            cardsWrapper.addView(cardView);
        } else if (getView() != null) {
            getView().setVisibility(View.GONE);

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injected before super.onCreate so installmentStorage is ready before refreshCards can
        // run.
        RoboGuice.getInjector(DoveraApplication.getContext()).injectMembersWithoutViews(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_cards_wrapper, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onResumeUnlocked() {
        refreshCards();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Keeps the fragment hidden until the first refresh finds installments.
        getView().setVisibility(View.GONE);

    }
}
