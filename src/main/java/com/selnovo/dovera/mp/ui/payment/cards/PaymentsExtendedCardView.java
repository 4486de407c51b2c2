/*
 * Collapsible list of payment cards: each item becomes a PaymentCardView, and the three overrides
 * supply the string resources for one, two and five more hidden items.
 */
package com.selnovo.dovera.mp.ui.payment.cards;

import android.content.Context;
import android.view.View;

import com.selnovo.dovera.mp.R;
import com.selnovo.dovera.mp.core.data.InsuranceInstallmentData;

import java.util.List;

public class PaymentsExtendedCardView extends CollapsibleAbstractCardView {

    public PaymentsExtendedCardView(Context context, List<InsuranceInstallmentData> items) {
        super(context, items);
    }

    @Override
    public View createCardView(Object item) {
        // Every item must be an InsuranceInstallmentData, or the cast throws ClassCastException.
        return new PaymentCardView(getThis(), (InsuranceInstallmentData) item);
    }

    @Override
    public int getFiveMoreItemStringsId() {
        return R.string.payment_expand_payments_five;
    }

    @Override
    public int getOneMoreItemStringsId() {
        return R.string.payment_expand_payments_one;
    }

    @Override
    public int getTwoMoreItemStringsId() {
        return R.string.payment_expand_payments_two;
    }

}
