/*
 * Shows the account balance screen: a list header with four balance totals, followed by a list of
 * balance detail rows grouped by the year of their period. bindHeader fills the header from the
 * stored total balance, and loadDetails then feeds the stored history into showDetails.
 * showDetails sorts the rows, groups them into adapter sections and sets the progress bar and
 * empty text from the balance load state held by the injected controller. The header must be
 * created before showDetails runs, because that method writes to the progress and empty views the
 * header supplies.
 */
package com.selnovo.dovera.mp.ui.payment.detail;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selnovo.dovera.mp.DoveraApplication;
import com.selnovo.dovera.mp.R;
import com.selnovo.dovera.mp.core.data.AccountBalance;
import com.selnovo.dovera.mp.core.data.MOAAccountBalanceDetailType;
import com.selnovo.dovera.mp.core.data.TaskState;
import com.selnovo.dovera.mp.mvvm.system.BaseFragment;
import com.selnovo.dovera.mp.storage.AccountBalanceManager;
import com.selnovo.dovera.mp.ui.view.AccountingItemView;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import roboguice.RoboGuice;

import payerhistory.PayerHistoryController;
import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;

public class AccountStateFragment extends BaseFragment {

    /**
     * Source of both the total balance shown in the header and the detail rows shown in the list.
     */
    @Inject
    AccountBalanceManager storage;

    /**
     * Bound in onCreateView, so it is null until then and after the binding is cleared;
     * showDetails checks it before building an adapter.
     */
    @BindView(R.id.pinnedListView) PinnedHeaderListView mListview;

    /**
     * Read only for its balance load state here; this fragment never starts a load itself.
     */
    @Inject PayerHistoryController accountState;

    /**
     * Set by createHeaderView from the header layout, so it stays null until a header has been
     * created.
     */
    TextView emptyText;
    ProgressBar progressBar;

    /**
     * Inflates without attaching, passing false, so the caller can add the view with
     * addHeaderView. Each call also points progressBar and emptyText at the new header's views, so
     * the state widgets always belong to the latest header.
     */
    private View createHeaderView() {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View header = inflater.inflate(R.layout.view_account_state_header, mListview, false);
        progressBar = header.findViewById(android.R.id.progress);
        emptyText = header.findViewById(android.R.id.empty);
        return header;
    }

    /**
     * The two extra arguments to addHeaderView pass no data and make the header not selectable.
     * The header is attached before showDetails sets the adapter.
     */
    private void bindHeader(View header) {
        AccountBalance balance = storage.getTotalAccountBalance();
        AccountingItemView total = header.findViewById(R.id.total);
        AccountingItemView duedate = header.findViewById(R.id.duedate);
        AccountingItemView overdue = header.findViewById(R.id.overdue);
        AccountingItemView unchargedPayments = header.findViewById(R.id.uncharged_payments);

        mListview.addHeaderView(header, null, false);
        mListview.setHeaderDividersEnabled(false);

        total.setValueTextColored(balance.getAmountTotal());
        duedate.setValueText(balance.getAmountDueDate());
        overdue.setValueTextColored(balance.getAmountOverdue());
        unchargedPayments.setLabelText(getString(R.string.payment_account_uncharged_payments));
        unchargedPayments.setValueTextColored(balance.getAmountUnchargedPayments());

        // Installs an empty adapter as a placeholder. Under SUCCESS this would show the empty
        // text, so the next two lines override it with the spinner until loadDetails supplies the
        // real rows.
        showDetails(new ArrayList<MOAAccountBalanceDetailType>());
        progressBar.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.GONE);
    }

    public static final AccountStateFragment newInstance() {
        return new AccountStateFragment();
    }

    /**
     * Sorts the list the caller passes in place, so the caller sees the new order.
     */
    private void showDetails(List<MOAAccountBalanceDetailType> detailTypeList) {
        // reverseOrder sorts descending by the elements' natural ordering.
        Collections.sort(detailTypeList, Collections.<MOAAccountBalanceDetailType>reverseOrder());

        List<List<MOAAccountBalanceDetailType>> groupedDetailTypeList = new ArrayList<>();

        List<MOAAccountBalanceDetailType> currentDetailTypeList = new ArrayList<>();
        // Null means no group has been started yet, so the first row never closes a group.
        Integer currentYear = null;

        // start a new group whenever the year of the period changes
        for (MOAAccountBalanceDetailType detailType : detailTypeList) {
            Integer year = AccountBalanceManager.extractYear(detailType.getPeriod());
            // Only neighbouring rows are compared. For years Y, Y, Y-1 the third row closes the
            // group of the first two, giving two groups. The same year split by another year would
            // form two separate groups.
            if (currentYear != null && currentYear.intValue() != year.intValue() && !currentDetailTypeList.isEmpty()) {
                groupedDetailTypeList.add(currentDetailTypeList);
                currentDetailTypeList = new ArrayList<>();
            }
            currentDetailTypeList.add(detailType);
            currentYear = year;
        }
        // Adds the last open group. An empty input yields no groups, and the adapter then has no
        // sections.
        if (!currentDetailTypeList.isEmpty()) {
            groupedDetailTypeList.add(currentDetailTypeList);
        }

        if (mListview != null) {
            AccountStateAdapter adapter = new AccountStateAdapter(getActivity(), groupedDetailTypeList);
            mListview.setAdapter(adapter);
            switch (accountState.getAccountBalanceState()) {
                case SUCCESS:
                    // The empty text shows only when there are no rows. Its text is not set here,
                    // so it keeps whatever the layout or an earlier error set.
                    emptyText.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    if (detailTypeList.size() > 0) {
                        emptyText.setVisibility(View.GONE);
                    }
                    break;
                case ERROR:
                    emptyText.setVisibility(View.VISIBLE);
                    emptyText.setText(getString(R.string.error_load_data));
                    progressBar.setVisibility(View.GONE);
                    break;
                case RUNNING:
                    emptyText.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                case CREATED:
                    progressBar.setVisibility(View.GONE);
                    emptyText.setVisibility(View.GONE);
                    break;
            }
        }
    }

    @Override
    protected String getAnalyticsScreenName() {
        return getString(R.string.analytics_payer_profile_accout_balance);
    }

    /**
     * Creates and adds a new header on each call, then reloads the rows.
     */
    public void refresh() {
        bindHeader(createHeaderView());
        loadDetails();
    }

    /**
     * Converts the stored balance history into detail rows and shows them with no network call.
     */
    public void loadDetails() {
        showDetails(storage.buildAccountBalanceDetails(storage.getAccountBalanceHistory2()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Fields are injected before super.onCreate, without views, so storage and accountState
        // are ready by onViewCreated.
        RoboGuice.getInjector(DoveraApplication.getContext()).injectMembersWithoutViews(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_account_state_detail, container, false);
        // Assigns mListview through the matching binding class.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setScreenTitle(R.string.account_state_title);

        // Only SUCCESS and ERROR draw anything here. In the ERROR branch the header is attached
        // without binding the balance, so that its error text is shown.
        if (accountState.getAccountBalanceState() == TaskState.SUCCESS) {
            bindHeader(createHeaderView());
            loadDetails();
        } else if (accountState.getAccountBalanceState() == TaskState.ERROR) {
            mListview.addHeaderView(createHeaderView(), null, false);
            showDetails(new ArrayList<MOAAccountBalanceDetailType>());
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText(getString(R.string.error_load_data));
            progressBar.setVisibility(View.GONE);
        }
    }
}
