/*
 * Builds one installment row inside a LinearLayout. The row is unpaid when its residual amount is
 * above zero: it then shows the maturity date and the residual. Otherwise it shows the last
 * payment date and the full amount, with a tick and greyed labels.
 */
package com.selnovo.dovera.mp.ui.payment.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import util.AmountFormatter;

import app.util.DateUtil;

import com.selnovo.dovera.mp.R;
import com.selnovo.dovera.mp.core.data.InsuranceInstallmentData;

import java.math.BigDecimal;

public class InstallmentListItem extends LinearLayout {

    @BindView(R.id.tick) ImageView tick;
    @BindView(R.id.label) TextView label;
    @BindView(R.id.middleLabel) TextView middleLabel;
    @BindView(R.id.amount) TextView amount;

    public InstallmentListItem(Context context, final InsuranceInstallmentData installment) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated layout under the row itself.
        View view = inflater.inflate(R.layout.view_installment_item, this);
        ButterKnife.bind(this, view);

        boolean isInstallmentPaid;
        // The label combines the installment's order number with the total installment count.
        final String labelTextValue = context.getString(R.string.payment_installment_number_of_count, installment.getInstallmentOrder().toString(), String.valueOf(installment.getInstallmentsCount()));
        final String middleLabelValue;
        final String amountValue;

        // compareTo returns 1 only for a positive residual. A residual of 5.00 is unpaid and shows
        // 5.00 with its maturity date, while zero or a negative value takes the paid branch.
        if (installment.getAmountResidual().compareTo(new BigDecimal(0)) == 1) {
            isInstallmentPaid = false;
            middleLabelValue = context.getString(R.string.payment_installment_topay_date, DateUtil.formatDayMonthYear(installment.getMaturityDate()));
            amountValue = AmountFormatter.format(installment.getAmountResidual());
        } else {
            isInstallmentPaid = true;
            middleLabelValue = context.getString(R.string.payment_installment_paied_date, DateUtil.formatDayMonthYear(installment.getLastPaymentDate()));
            amountValue = AmountFormatter.format(installment.getAmountTotal());
        }

        if (isInstallmentPaid) {
            tick.setVisibility(View.VISIBLE);
            label.setTextColor(ContextCompat.getColor(context, R.color.text_grey));
            middleLabel.setTextColor(ContextCompat.getColor(context, R.color.text_grey));
            amount.setTextColor(ContextCompat.getColor(context, R.color.colorSecondary));
        } else {
            // INVISIBLE keeps the tick's space, so unpaid rows line up with paid ones; their text
            // colours stay as the layout sets them.
            tick.setVisibility(View.INVISIBLE);
        }

        label.setText(labelTextValue);
        middleLabel.setText(middleLabelValue);
        amount.setText(amountValue);
    }
}
