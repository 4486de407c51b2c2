/*
 * Feeds a pinned-header list from a list of groups, each inner list forming one section. Both
 * labels come from the period number through AccountBalanceManager.extractYear. A section header
 * shows its first row's year, and a row label is built from what is left of the period after the
 * year is removed.
 */
package com.selnovo.dovera.mp.ui.payment.detail;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnovo.dovera.mp.R;
import com.selnovo.dovera.mp.core.data.MOAAccountBalanceDetailType;
import com.selnovo.dovera.mp.storage.AccountBalanceManager;
import com.selnovo.dovera.mp.ui.view.AccountingItemView;

import java.util.List;

import app.util.DateUtil;
import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

/**
 * The account balance by period: one section per year (its header the year), one row per period
 * with the period's balance (differential amount), coloured by sign.
 */
public class AccountStateAdapter extends SectionedBaseAdapter {

    private final Context context;
    /**
     * Each inner list must be non-empty, because the section header reads its first element.
     */
    private final List<List<MOAAccountBalanceDetailType>> groups;

    public AccountStateAdapter(Context context, List<List<MOAAccountBalanceDetailType>> groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public Object getItem(int section, int position) {
        return groups.get(section).get(position);
    }

    @Override
    public long getItemId(int section, int position) {
        // The period number is used as the row id, so rows with the same period share an id.
        return groups.get(section).get(position).getPeriod();
    }

    @Override
    public int getSectionCount() {
        return groups.size();
    }

    @Override
    public int getCountForSection(int section) {
        return groups.get(section).size();
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it is an AccountingItemView; otherwise a new row is
        // created.
        AccountingItemView row = convertView instanceof AccountingItemView
                ? (AccountingItemView) convertView : new AccountingItemView(context);
        MOAAccountBalanceDetailType detail = groups.get(section).get(position);
        row.setLabelText(periodLabel(detail.getPeriod()));
        row.setValueTextColored(detail.getAmountDifferential());
        return row;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        // The header is a plain TextView with default styling when no recycled one fits.
        TextView header = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        header.setText(String.valueOf(AccountBalanceManager.extractYear(groups.get(section).get(0).getPeriod())));
        return header;
    }

    /**
     * Months 1 to 12 by name; the other suffixes are the year's settlement periods.
     */
    private String periodLabel(int period) {
        // The year times 100 is subtracted from the period. For example, if extractYear(202305) is
        // 2023, month is 202305 - 202300 = 5.
        int month = period - AccountBalanceManager.extractYear(period) * 100;
        switch (month) {
            case MOAAccountBalanceDetailType.PERIOD_SUFFIX_13:
                return context.getString(R.string.account_state_period_13);
            case MOAAccountBalanceDetailType.PERIOD_SUFFIX_21:
                return context.getString(R.string.account_state_period_21);
            case MOAAccountBalanceDetailType.PERIOD_SUFFIX_22:
                return context.getString(R.string.account_state_period_22);
            // Any other suffix is treated as a month from 1 to 12. monthName takes it zero-based,
            // so 5 asks for index 4.
            default:
                return DateUtil.monthName(month - 1, context);
        }
    }
}
