/*
 * Collapsible card for arrears installments. The base class receives the installment list and asks
 * this subclass for one child view per item, here a PaymentCardView, and for the arrears string
 * resources used in its expand labels.
 */
package com.selnovo.dovera.mp.ui.payment.cards;

import android.content.Context;
import android.view.View;

import com.selnovo.dovera.mp.R;
import com.selnovo.dovera.mp.core.data.InsuranceInstallmentData;

import java.util.List;

public class ArrearsCardView extends CollapsibleAbstractCardView {

    public ArrearsCardView(Context context, List<InsuranceInstallmentData> items) {
        super(context, items);
    }

    @Override
    public View createCardView(Object item) {
        // Items must be InsuranceInstallmentData; any other type fails the cast with
        // ClassCastException.
        return new PaymentCardView(getThis(), (InsuranceInstallmentData) item);
    }

    @Override
    public int getOneMoreItemStringsId() {
        return R.string.payment_expand_arrears_one;
    }

    @Override
    public int getTwoMoreItemStringsId() {
        return R.string.payment_expand_arrears_two;
    }

    @Override
    public int getFiveMoreItemStringsId() {
        return R.string.payment_expand_arrears_five;
    }
}
