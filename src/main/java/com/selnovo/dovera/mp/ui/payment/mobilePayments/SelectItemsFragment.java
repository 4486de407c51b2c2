/*
 * Lets the user choose which insurance installments to pay before moving to the payment check
 * screen. onCreate reads the clicked installment id and clears the shared card selection store.
 * onViewCreated fills the card list from that store, with the clicked card first and the rest by
 * maturity date. Each card reports check changes through onDetailRequested, which updates the
 * store, the total and whether continue is enabled.
 */
package com.selnovo.dovera.mp.ui.payment.mobilePayments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import util.AmountFormatter;

import com.selnovo.dovera.mp.R;
import com.selnovo.dovera.mp.core.data.InsuranceInstallmentData;
import com.selnovo.dovera.mp.mvvm.system.BaseFragment;
import com.selnovo.dovera.mp.storage.AccountBalanceManager;
import com.selnovo.dovera.mp.storage.PaymentCardSelectStore;
import com.selnovo.dovera.mp.ui.payment.cards.PaymentCardSelectView;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import args.FragmentArgs;
import app.payment.ui.PaymentCheckFragment;

import roboguice.RoboGuice;

public class SelectItemsFragment extends BaseFragment implements PaymentCardSelectView.DetailListener {

    /**
     * Installment id passed in arguments. It stays 0 when "arg_id" is absent.
     */
    private int selectedId;

    @BindView(R.id.cardsWrapper)
    LinearLayout cardsWrapper;

    @BindView(R.id.total_amount)
    TextView totalAmount;

    @BindView(R.id.continueButton)
    Button continueButton;

    @BindView(R.id.select_one_item)
    TextView warningText;

    @Inject
    AccountBalanceManager storage;

    @Inject
    PaymentCardSelectStore selectionStorage;

    public static SelectItemsFragment newInstance(int id) {
        return FragmentArgs.withArgs(new SelectItemsFragment(), "arg_id", id);
    }

    @Override
    protected String getAnalyticsScreenName() {
        return getString(R.string.analytics_payer_select_items);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate so both stores are available for the reset below.
        RoboGuice.getInjector(getActivity()).injectMembersWithoutViews(this);

        super.onCreate(savedInstanceState);

        if (getArguments() != null && getArguments().containsKey("arg_id")) {
            selectedId = getArguments().getInt("arg_id");
        }
        //Reset selected items
        selectionStorage.clearCards();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.frg_select_items, container, false);

        ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        populateCards();
        // The payer of this installment decides whether the selection step can be skipped.
        InsuranceInstallmentData clickedInstallment = storage.getInstallmentOrFirst(selectedId);

        // With no installment found, payer id 0 is used for the lookup below.
        int clickedPayerId = clickedInstallment != null ? clickedInstallment.getPayerID() : 0;

        // A payer with exactly one installment has nothing to choose, so the flow jumps straight
        // to the payment check. populateCards has already run, so the store is filled first.
        if (storage.getPayerInstallments(clickedPayerId).size() == 1) {
            replaceFragment(PaymentCheckFragment.newInstance(), "PreparePaymentFragment");
        }
    }

    @Override
    public void onDestroyView() {
        // Detaches the card views before teardown. addView throws for a view that still has a
        // parent, so this matters whenever the store hands out the same card views again.
        cardsWrapper.removeAllViews();
        super.onDestroyView();
    }

    @OnClick(R.id.continueButton)
    public void onContinueClick() {
        replaceFragment(PaymentCheckFragment.newInstance(), "PreparePaymentFragment");
    }

    /**
     * No back stack entry is added, so back from the new screen does not pop to this one.
     */
    private void replaceFragment(Fragment fragment, String tag) {
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, tag).commit();
    }

    private void populateCards() {
        // This fragment is passed as the listener, so check changes on any card arrive in
        // onDetailRequested. The map is looked up by installment id.
        Map<Integer, PaymentCardSelectView> cards = selectionStorage.loadCardViews(selectedId, getActivity(), this);

        // The total starts from the store's current selection. Because onCreate cleared it, it
        // reflects only what loadCardViews marks as selected.
        totalAmount.setText(getResources().getString(R.string.payment_select_total_amount, AmountFormatter.format(selectionStorage.getSelectedResidualTotal())));

        List<PaymentCardSelectView> sortedCards = sortedCards(cards.values());

        // add clicked card first
        if (cards.get(selectedId) != null) {
            cardsWrapper.addView(cards.get(selectedId));
        }

        // add all others
        for (PaymentCardSelectView cardView : sortedCards) {
            // The clicked card is skipped here because it was already added first, so it appears
            // once.
            if (cardView != null && cardView.getItem().getID() != selectedId) {
                cardsWrapper.addView(cardView);
            }
            //Check for already selected items
            cardView.setCardChecked(cardView.isChecked());
        }
    }

    private List<PaymentCardSelectView> sortedCards(Collection<PaymentCardSelectView> collection) {
        // The map's values are copied into a list so they can be sorted without touching the map.
        List<PaymentCardSelectView> list = new ArrayList<>();
        list.addAll(collection);
        // Ascending order, so the earliest maturity comes first under the clicked card.
        Collections.sort(list, (object1, object2) -> SelectItemsFragment.compareByMaturityDate(object1, object2));

        return list;
    }

    private static int compareByMaturityDate(PaymentCardSelectView object1, PaymentCardSelectView object2) {
        // Delegates to the maturity values' own compareTo. Negative places object1 first.
        return object1.getItem().getMaturityDate().compareTo(object2.getItem().getMaturityDate());
    }

    @Override
    public void onDetailRequested(InsuranceInstallmentData data, Boolean isCheckSelected) {
        selectionStorage.addCardView(this, getActivity(), data, isCheckSelected);

        totalAmount.setText(getResources().getString(R.string.payment_select_total_amount, AmountFormatter.format(selectionStorage.getSelectedResidualTotal())));

        // With at least one card selected, continue is enabled and the warning is hidden.
        // INVISIBLE keeps its space, so the layout does not shift. With none selected, the button
        // is disabled, greyed out and the warning shown.
        if (selectionStorage.hasSelectedCards()) {
            continueButton.setClickable(true);
            continueButton.setEnabled(true);
            continueButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorSecondary));
            warningText.setVisibility(View.INVISIBLE);
        } else {
            continueButton.setClickable(false);
            continueButton.setEnabled(false);
            continueButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.button_submit_gray_dark_disabled));
            warningText.setVisibility(View.VISIBLE);
        }
    }
}
