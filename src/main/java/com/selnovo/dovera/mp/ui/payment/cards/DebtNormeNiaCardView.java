/*
 * Arrears variant of the collapsible card: builds one PaymentCardView per installment and supplies
 * the arrears label string ids for the expand control.
 */
package com.selnovo.dovera.mp.ui.payment.cards;

import android.content.Context;
import android.view.View;

import com.selnovo.dovera.mp.R;
import com.selnovo.dovera.mp.core.data.InsuranceInstallmentData;

import java.util.List;

public class DebtNormeNiaCardView extends CollapsibleAbstractCardView{
    public DebtNormeNiaCardView(Context context, List<InsuranceInstallmentData> installmentData) {
        super(context, installmentData);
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

    @Override
    public View createCardView(Object item) {
        return new PaymentCardView(getThis(), (InsuranceInstallmentData) item);
    }
}
