/*
 * Shows a card for the earliest scheduled installment from storage, or hides itself when storage
 * returns none. The root is hidden in onViewCreated. Each onResumeUnlocked clears the wrapper and,
 * only when oldestOnly is set, rebuilds the card. oldestOnly comes from the "arg_oldest" argument,
 * which newInstance sets to true.
 */
package com.selnovo.dovera.mp.ui.payment.cards;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import args.FragmentArgs;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selnovo.dovera.mp.DoveraApplication;
import com.selnovo.dovera.mp.R;
import com.selnovo.dovera.mp.core.data.InsuranceInstallmentData;
import com.selnovo.dovera.mp.core.system.UnlockListener;
import com.selnovo.dovera.mp.storage.AccountBalanceManager;
import com.google.inject.Inject;

import roboguice.RoboGuice;

public class InstallmentFragment extends Fragment implements UnlockListener {

    @Inject
    AccountBalanceManager insuranceStorage;

    @BindView(R.id.cardsWrapper)
    LinearLayout cardsWrapper;

    /**
     * Defaults to false. Without the argument, a refresh only empties the wrapper and the root
     * stays hidden.
     */
    private boolean oldestOnly = false;

    public InstallmentFragment() {
    }

    private void refreshCard() {
        cardsWrapper.removeAllViews();
        // When false, nothing is added and visibility is left as it was.
        if (oldestOnly) {
            FragmentActivity context = getActivity();
            InsuranceInstallmentData newestInstallmentCard = insuranceStorage.findEarliestScheduledInstallment();

            // A null result hides the root, so a card from an earlier refresh does not linger.
            if(newestInstallmentCard != null) {

                if (getView() != null) {
                    getView().setVisibility(View.VISIBLE);
                }

                PaymentCardView paymentsCardView = new PaymentCardView(context, newestInstallmentCard);
                cardsWrapper.addView(paymentsCardView);
            } else {
                View view = getView();
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
            }
        }
    }

    public static InstallmentFragment newInstance() {
        // This is the only factory shown, and it always enables oldestOnly.
        return FragmentArgs.withArgument(new InstallmentFragment(), "arg_oldest", Boolean.TRUE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        RoboGuice.getInjector(DoveraApplication.getContext()).injectMembersWithoutViews(this);
        super.onCreate(savedInstanceState);
        // Read from the arguments, so the flag survives fragment recreation.
        if(getArguments() != null && getArguments().containsKey("arg_oldest")) {
            oldestOnly = getArguments().getBoolean("arg_oldest");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_cards_wrapper, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onResumeUnlocked() {
        refreshCard();
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Hidden until onResumeUnlocked finds an installment to show.
        getView().setVisibility(View.GONE);
    }

}
