/*
 * Card row for one insurance category. The item constructor fills a sentence from the category's
 * start date and type name. It shows the how-to button only for type code 60 and makes both the
 * card and that button open PayerActivity with the item's ID. The no-item constructor inflates the
 * same layout but hides both views; since insuranceCategory then stays null, its clicks do
 * nothing.
 */
package com.selnovo.dovera.mp.ui.payment.cards;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selnovo.dovera.mp.R;
import com.selnovo.dovera.mp.core.data.MOAInsuranceCategoryType;
import com.selnovo.dovera.mp.ui.payment.detail.PayerActivity;

import app.ui.ViewVisibility;
import app.util.DateUtil;

import util.ViewUtils;

import roboguice.RoboGuice;

public class InsuranceView extends LinearLayout {
    /**
     * Set only by the item constructor; onClick uses a non-null value as the sign that there is an
     * item to open.
     */
    private MOAInsuranceCategoryType insuranceCategory = null;

    @BindView(R.id.whoValue)
    TextView whoValue;
    @BindView(R.id.howToSolveButton)
    TextView howToSolve;

    private Context context;
    /**
     * The int ID is captured once at construction and sent as the "arg_id" extra.
     */
    private int itemId;

    public InsuranceView(Context context, MOAInsuranceCategoryType item) {
        super(context);
        this.context = context;
        insuranceCategory = item;
        itemId = item.getID();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates into this view itself, so the layout's children become children of this
        // LinearLayout. It then binds whoValue and howToSolve, which are null before this line.
        ButterKnife.bind(this, inflater.inflate(R.layout.view_insurance_item, this));

        // A null type code takes the type-40 branch, whose string also gets the payer name as a
        // third argument. Code 60 and every other code use the same two-argument string with date
        // and type name.
        if (item.getTypeCode() == null || item.getTypeCode().equals("40")) {
            ViewUtils.setText(whoValue, this.context.getString(R.string.payment_who_value_server_type40, DateUtil.formatDayMonthYearGenitive(context, item.getDateFrom()), item.getTypeName(), item.getPayerName()));

        } else if (item.getTypeCode().equals("60")) {
            ViewUtils.setText(whoValue, this.context.getString(R.string.payment_who_value_server, DateUtil.formatDayMonthYearGenitive(context, item.getDateFrom()), item.getTypeName()));

        } else {
            ViewUtils.setText(whoValue, this.context.getString(R.string.payment_who_value_server, DateUtil.formatDayMonthYearGenitive(context, item.getDateFrom()), item.getTypeName()));
        }

        // The null check comes first so that a null code goes to GONE instead of reaching equals.
        if (item.getTypeCode() != null && item.getTypeCode().equals("60")) {
            howToSolve.setVisibility(View.VISIBLE);

        } else {
            howToSolve.setVisibility(View.GONE);
        }
    }

    public InsuranceView(Context context) {
        super(context);
        // Only this constructor calls the injector; the item constructor does not.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ButterKnife.bind(this, inflater.inflate(R.layout.view_insurance_item, this));

        // With no item there is nothing to describe, so both bound views are hidden.
        ViewVisibility.setVisibleOrGone(false, whoValue, howToSolve);
    }

    @OnClick(R.id.whoCard)
    public void onClick() {
        if (insuranceCategory != null) {
            Intent intent = new Intent(context, PayerActivity.class);
            intent.putExtra("arg_id", itemId);
            context.startActivity(intent);
        }
    }

    @OnClick(R.id.howToSolveButton)
    public void onClickHowTo() {
        // Same action as tapping the card: it opens the payer screen only when an item is set.
        onClick();
    }
}
