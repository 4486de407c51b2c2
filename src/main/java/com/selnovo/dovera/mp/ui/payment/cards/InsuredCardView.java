/*
 * Collapsible card listing insurance categories. The parent class receives the items,
 * createCardView turns each one into an InsuranceView, and the three string IDs supply the one-,
 * two- and five-more labels. The expand icon is hidden at construction.
 */
package com.selnovo.dovera.mp.ui.payment.cards;

import android.content.Context;
import android.view.View;

import com.selnovo.dovera.mp.R;
import com.selnovo.dovera.mp.core.data.MOAInsuranceCategoryType;

import java.util.List;

/**
 * Table of insureds
 */
public class InsuredCardView extends CollapsibleAbstractCardView {

    public InsuredCardView(Context context, List<MOAInsuranceCategoryType> items) {
        super(context, items);
        hideExpandIcon();
    }

    @Override
    public int getOneMoreItemStringsId() {
        return R.string.payment_expand_insured_one;
    }

    @Override
    public int getTwoMoreItemStringsId() {
        return R.string.payment_expand_insured_two;
    }

    @Override
    public int getFiveMoreItemStringsId() {
        return R.string.payment_expand_insured_five;
    }

    @Override
    public View createCardView(Object item) {
        // Casts each item to MOAInsuranceCategoryType, so any other item type in the list fails
        // here with ClassCastException.
        return new InsuranceView(getThis(), (com.selnovo.dovera.mp.core.data.MOAInsuranceCategoryType) item);
    }
}
