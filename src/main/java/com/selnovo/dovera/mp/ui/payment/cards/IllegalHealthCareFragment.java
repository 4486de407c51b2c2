/*
 * Shows a single expandable card listing the installments that storage returns for type
 * NEOPRAVNENE_CERPANA_ZS, and hides the fragment while that list is empty. The root is hidden in
 * onViewCreated and stays hidden until the first onResumeUnlocked. Each refresh then clears the
 * wrapper, builds a new card from fresh data and applies the old card's collapsed state to it.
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

public class IllegalHealthCareFragment extends Fragment implements UnlockListener {

    @Inject
    AccountBalanceManager insuranceStorage;

    /**
     * Kept between refreshes only so the next card can inherit its collapsed state; null before
     * the first refresh.
     */
    PaymentsExtendedCardView cardView;

    @BindView(R.id.cardsWrapper)
    LinearLayout cardsWrapper;

    public IllegalHealthCareFragment() {
    }

    private void refreshCards() {
        // The first refresh defaults to collapsed. After that, a card the user expanded yields an
        // expanded replacement.
        boolean collapsed = cardView != null ? cardView.isCollapsed() : true;

        // Cleared first so repeated refreshes replace the card instead of stacking copies.
        cardsWrapper.removeAllViews();
        FragmentActivity context = getActivity();

        List<InsuranceInstallmentData> cost = insuranceStorage.getInstallmentsByType(true, MOAInsurancePremiumTypeTypes.NEOPRAVNENE_CERPANA_ZS);

        if(cost.size() > 0) {

            // Needed because onViewCreated hid the root; without this a card would be added to an
            // invisible view.
            if (getView() != null) {
                getView().setVisibility(View.VISIBLE);
            }

            cardView = new PaymentsExtendedCardView(context, cost);

            if (collapsed) {
                cardView.collapse();
            } else {
                cardView.expand();
            }
            cardsWrapper.addView(cardView);
        } else {
            View view = getView();
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        RoboGuice.getInjector(DoveraApplication.getContext()).injectMembersWithoutViews(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_cards_wrapper, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onResumeUnlocked() {
        refreshCards();
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts hidden until a refresh finds installments.
        getView().setVisibility(View.GONE);
    }

}
