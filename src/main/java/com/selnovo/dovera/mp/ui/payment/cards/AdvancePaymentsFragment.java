/*
 * Shows future advance installments from AccountBalanceManager as one expandable
 * PaymentsExtendedCardView inside a wrapper layout. Each unlock rebuilds the card from fresh data
 * and keeps the previous card's collapsed state. The whole fragment view starts hidden and stays
 * hidden whenever there are no installments.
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

public class AdvancePaymentsFragment extends Fragment implements UnlockListener {

    @Inject
    AccountBalanceManager repository;

    PaymentsExtendedCardView cardView;
    @BindView(R.id.cardsWrapper)
    LinearLayout cardsWrapper;

    /**
     * Example: on the first refresh cardView is null, so isExpanded stays true and the new card is
     * collapsed; if the user expanded it later, isCollapsed returns false and the rebuilt card is
     * expanded.
     */
    private void refreshCards() {
        boolean isExpanded = true;

        // keep the previous collapsed state of the card across refreshes
        if (cardView != null) {
            isExpanded = cardView.isCollapsed();
        }

        // Clearing the wrapper first keeps repeated refreshes from stacking cards in it.
        cardsWrapper.removeAllViews();

        FragmentActivity c = getActivity();

        final List<InsuranceInstallmentData> futureInstallments = repository.getAdvanceInstallments(true);

        if (futureInstallments.size() > 0) {
            showCardsWrapper();
            cardView = new PaymentsExtendedCardView(c, futureInstallments);
            if (isExpanded) {
                cardView.collapse();
            } else {
                cardView.expand();
            }
            cardsWrapper.addView(cardView);
        } else {

            // cardView is not reset here, so its last collapsed state still applies if
            // installments come back on a later refresh.
            if (getView() != null) {
                getView().setVisibility(View.GONE);
            }

        }
    }

    public static AdvancePaymentsFragment newInstance() {
        return new AdvancePaymentsFragment();
    }

    private void showCardsWrapper() {
        // The null check covers calls made while the fragment has no view.
        if (getView() != null) {
            getView().setVisibility(View.VISIBLE);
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
        // The view stays hidden until refreshCards finds installments.
        getView().setVisibility(View.GONE);
    }

}
