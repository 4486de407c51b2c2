/*
 * Builds and caches one selectable card view per installment of a payer, keyed by installment ID,
 * and reports which views are checked and the sum of their residual amounts. loadCardViews fills
 * the shared map once from AccountBalanceManager, putting the requested installment in as a
 * pre-checked view; the selection queries then read the checked state of the views in that map.
 * clearCards must be called before loadCardViews will build views for a different installment.
 */
package com.selnovo.dovera.mp.storage;

import android.content.Context;

import com.selnovo.dovera.mp.core.data.InsuranceInstallmentData;
import com.selnovo.dovera.mp.ui.payment.cards.PaymentCardSelectView;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Singleton
public class PaymentCardSelectStore {

    @Inject
    AccountBalanceManager installmentSource;

    /**
     * Keyed by installment ID, so a later put for the same ID replaces the earlier view; as a
     * singleton, this one map is shared by every user of the instance.
     */
    private HashMap<Integer, PaymentCardSelectView> cardViews;

    @Inject
    PaymentCardSelectStore() {
        this.cardViews = new HashMap<Integer, PaymentCardSelectView>();
    }

    public HashMap<Integer, PaymentCardSelectView> loadCardViews(int installmentId, Context context, PaymentCardSelectView.DetailListener detailListener) {

        // Views are built only once; later calls return the cached map
        if (!cardViews.isEmpty()) {
            // The returned map is the store's own field, so a caller's changes to it affect later
            // selection queries.
            return cardViews;
        }

        InsuranceInstallmentData installment = installmentSource.findInstallmentById(installmentId);
        // An unknown ID leaves the map empty, so the next call tries the lookup again.
        if (installment == null) {
            return cardViews;
        }

        List<InsuranceInstallmentData> cardList = installmentSource.getPayerInstallments(installment.getPayerID());

        PaymentCardSelectView selectedCardView = new PaymentCardSelectView(detailListener, context, installment);
        cardViews.put(installment.getID(), selectedCardView);
        // Replaces the view just added with a pre-checked one
        addCardView(detailListener, context, installment, true);

        for (InsuranceInstallmentData item : cardList) {
            // If the payer's list contains the requested installment, this check skips it so its
            // pre-checked view is not replaced by an unchecked one.
            if (!item.equals(installment)) {
                PaymentCardSelectView cardView = new PaymentCardSelectView(detailListener, context, item);
                cardViews.put(item.getID(), cardView);
            }
        }

        return cardViews;
    }

    public ArrayList<PaymentCardSelectView> getSelectedViews() {
        ArrayList<PaymentCardSelectView> selectedCards = new ArrayList<PaymentCardSelectView>();

        for (PaymentCardSelectView cardView : cardViews.values()) {
            if (cardView.isChecked()) {
                selectedCards.add(cardView);
            }
        }

        return selectedCards;
    }

    public ArrayList<InsuranceInstallmentData> getSelectedItems() {
        ArrayList<InsuranceInstallmentData> selectedCards = new ArrayList<InsuranceInstallmentData>();

        for (PaymentCardSelectView cardView : cardViews.values()) {
            if (cardView.isChecked()) {
                selectedCards.add(cardView.getItem());
            }
        }

        return selectedCards;
    }

    public BigDecimal getSelectedResidualTotal() {
        ArrayList<PaymentCardSelectView> selectedCards = getSelectedViews();

        // Starts at zero, so with nothing checked the total is 0; for example, checked residuals
        // of 12.50 and 7.50 give 20.00.
        BigDecimal total = new BigDecimal(0);
        for (PaymentCardSelectView card : selectedCards) {
            total = total.add(card.getItem().getAmountResidual());
        }

        return total;
    }

    public Boolean hasSelectedCards() {
        ArrayList<PaymentCardSelectView> selectedCards = getSelectedViews();

        // getSelectedViews builds a new list on every call, so this is true exactly when at least
        // one view is checked.
        if (selectedCards != null && !selectedCards.isEmpty()) {
            return true;
        }

        return false;
    }

    public void clearCards() {
        cardViews.clear();
    }

    public void addCardView(PaymentCardSelectView.DetailListener detailListener, Context context, InsuranceInstallmentData item, Boolean selected) {
        PaymentCardSelectView cardView = new PaymentCardSelectView(detailListener, context, item);
        cardView.setCardCheck(selected);

        // Replaces any view already stored under this ID, which loadCardViews relies on to
        // pre-check the requested installment.
        cardViews.put(item.getID(), cardView);
    }
}
