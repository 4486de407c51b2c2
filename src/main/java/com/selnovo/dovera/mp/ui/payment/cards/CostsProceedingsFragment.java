/*
 * Shows the unpaid installments of one premium type as a collapsible card inside cardsWrapper. The
 * root view is hidden when created and stays hidden until onResumeUnlocked triggers refreshCards,
 * which rebuilds the card from AccountBalanceManager each time and hides the root again when the
 * list is empty.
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
import com.selnovo.dovera.mp.model.MOAInsurancePremiumTypeTypes;
import com.selnovo.dovera.mp.storage.AccountBalanceManager;
import com.google.inject.Inject;

import java.util.List;

import roboguice.RoboGuice;

public class CostsProceedingsFragment extends Fragment implements UnlockListener {

    @Inject
    AccountBalanceManager installmentStorage;

    @BindView(R.id.cardsWrapper)
    LinearLayout cardsWrapper;

    PaymentsExtendedCardView cardView;


    private void refreshCards() {
        // Defaults to collapsed for the first build; afterwards the old card's state is carried
        // over, so a user who expanded the list still sees it expanded after a refresh.
        boolean wasCollapsed = true;
        if (cardView != null) {
            wasCollapsed = cardView.isCollapsed();
        }

        cardsWrapper.removeAllViews();

        FragmentActivity activity = getActivity();

        List<InsuranceInstallmentData> unpaidInstallments = installmentStorage
                .getInstallmentsByType(true, MOAInsurancePremiumTypeTypes.TROVY_KONANIA);

        if (unpaidInstallments.size() > 0) {
            if (getView() != null) {
                getView().setVisibility(View.VISIBLE);
            }
            cardView = new PaymentsExtendedCardView(activity, unpaidInstallments);
            if (wasCollapsed) {
                // The card's constructor already collapses it when it has two or more items; this
                // call reapplies the saved state on top of that.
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
        // Injection precedes super.onCreate so installmentStorage is set before refreshCards can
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
        getView().setVisibility(View.GONE);

    }
}
