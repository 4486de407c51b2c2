/*
 * Shows arrears statements from AccountBalanceManager as a single collapsible ArrearsCardView,
 * rebuilt from fresh data on every unlock. The wrapper is emptied before each rebuild. The
 * fragment's root view is shown when there are statements and hidden when there are none.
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

public class ArrearsFragment extends Fragment implements UnlockListener {

    @Inject
    AccountBalanceManager repository;

    ArrearsCardView arrearsCard;
    @BindView(R.id.cardsWrapper)
    LinearLayout cardsWrapper;

    private void refreshCards() {
        // Example: with no previous card isExpanded is true and the new card is collapsed; a card
        // the user expanded reports isCollapsed as false, so its replacement is expanded.
        boolean isExpanded = true;

        // keep the previous collapsed state of the card across refreshes
        if (arrearsCard != null) {
            isExpanded = arrearsCard.isCollapsed();

        }

        // Removing the old card first means the wrapper holds only the current card.
        cardsWrapper.removeAllViews();

        FragmentActivity c = getActivity();

        final List<InsuranceInstallmentData> installments =
                repository.getArrearsStatements(true);

        if (installments.size() > 0) {
            arrearsCard = new ArrearsCardView(c, installments);

            if (isExpanded) {
                arrearsCard.collapse();
            } else {
                arrearsCard.expand();
            }

            cardsWrapper.addView(arrearsCard);

            // Visibility is set only when the fragment currently has a root view.
            View v = getView();
            if (v != null) {
                v.setVisibility(View.VISIBLE);
            }
        } else {

            View v = getView();
            if (v != null) {
                v.setVisibility(View.GONE);
            }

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

}
