/*
 * Inflates a debt warning row for one insurance category. The card is shown only when the
 * category's debt is positive and its type code is "40"; the text combines the payer name with the
 * formatted debt. Tapping the card opens the payment discipline screen on the premiums-debtor
 * type.
 */
package com.selnovo.dovera.mp.ui.payment.cards;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import util.AmountFormatter;
import util.ViewUtils;

import com.selnovo.dovera.mp.R;
import com.selnovo.dovera.mp.core.data.MOAInsuranceCategoryType;
import com.selnovo.dovera.mp.ui.payment.detail.PaymentDisciplineActivity;

import java.math.BigDecimal;

import normenia.DebtorInstallmentType;

public class InsuranceDebtView extends LinearLayout {

    @BindView(R.id.debtText)
    TextView debtText;

    @BindView(R.id.debtCard)
    CardView debtCard;

    private Context context;

    private int categoryId;

    private MOAInsuranceCategoryType category;

    public InsuranceDebtView(Context context, MOAInsuranceCategoryType category) {
        super(context);
        this.context = context;

        this.category = category;
        categoryId = category.getID();

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View rootView = layoutInflater.inflate(R.layout.view_debt_item, this);
        ButterKnife.bind(this, rootView);

        // BigDecimal.compareTo returns -1, 0 or 1, so == 1 means strictly positive. A debt of 0.00
        // compares as 0 and hides the card, and so does a null debt.
        if(category.getDebt() != null && category.getDebt().compareTo(new BigDecimal(0)) == 1 && category.getTypeCode().equals("40")) {
            ViewUtils.show(debtCard);
            ViewUtils.setText(debtText, context.getString(R.string.payment_who_debtor_warning, category.getPayerName(), AmountFormatter.format(category.getDebt())));
        } else {
            ViewUtils.hide(debtCard);
        }
    }

    @OnClick(R.id.debtCard)
    public void onClickDebt() {
        Intent intent = new Intent(context, PaymentDisciplineActivity.class);
        // Only the enum ordinal is sent, so the receiver must map it back using the same constant
        // order.
        intent.putExtra("arg_type_index", DebtorInstallmentType.PREMIUMS_DEBTOR.ordinal());
        context.startActivity(intent);
    }
}
