/*
 * Shows the installments linked to one installment id as rows, each with its variable symbol and
 * formatted total, under a header naming an execution variable symbol, and hides itself when there
 * are none. newInstance puts the id into the arguments. onCreate injects the storage and reads the
 * id back. onCreateView inflates the layout and binds the two views, and onViewCreated fills them
 * through populateItems. Population depends on that order, because it needs both the injected
 * storage and the bound views.
 */
package com.selnovo.dovera.mp.ui.payment.cards;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import args.FragmentArgs;

import butterknife.BindView;
import butterknife.ButterKnife;

import util.AmountFormatter;

import com.selnovo.dovera.mp.DoveraApplication;
import com.selnovo.dovera.mp.R;
import com.selnovo.dovera.mp.core.data.InsuranceInstallmentData;
import com.selnovo.dovera.mp.storage.AccountBalanceManager;
import com.google.inject.Inject;

import java.util.List;

import roboguice.RoboGuice;

public class ExecutionOtherItemsFragment extends Fragment {

    /**
     * Stays null if the arguments lack "arg_id"; newInstance always supplies it.
     */
    private Integer argId;

    private Context activity;

    @Inject
    AccountBalanceManager insuranceStorage;

    @BindView(R.id.payment_execution_other_items)
    TextView pymentExecutionOtherItems;

    @BindView(R.id.execution_other_list)
    LinearLayout executionOtherList;

    public ExecutionOtherItemsFragment() {
    }

    private void populateItems() {
        activity = getActivity();

        List<InsuranceInstallmentData> items = insuranceStorage.findOverlyingInstallments(argId);
        if (items.size() > 0) {
            LayoutInflater inflater = LayoutInflater.from(activity);

            for (InsuranceInstallmentData item : items) {
                // Inflated with no parent, so the row gets default layout params from addView
                // rather than from the XML root.
                View view = inflater.inflate(R.layout.view_execution_other_item, null, false);
                TextView number = (TextView) view.findViewById(R.id.number);
                TextView value = (TextView) view.findViewById(R.id.value);

                number.setText(activity.getString(R.string.payment_execution_other_no, item.getVariableSymbol()));
                value.setText(AmountFormatter.format(item.getAmountTotal()));

                executionOtherList.addView(view);

                // The header is rewritten on every pass, so with three items it ends up showing
                // the symbol looked up for the third item's overlying id.
                String executionVariableSymbol = insuranceStorage.findExecutionVariableSymbol(item.getOverlyingItemID());

                pymentExecutionOtherItems.setText(activity.getString(R.string.payment_execution_other_items, executionVariableSymbol));
            }

        } else {
            // An empty list hides the fragment's whole root. This runs from onViewCreated, so no
            // rows have been added yet.
            View view = getView();
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Keeping the id in the arguments bundle lets it survive fragment recreation, unlike a
     * constructor parameter.
     */
    public static ExecutionOtherItemsFragment newInstance(int installmentId) {
        return FragmentArgs.withArgument(new ExecutionOtherItemsFragment(), "arg_id", installmentId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so insuranceStorage is ready before any later
        // lifecycle step.
        RoboGuice.getInjector(DoveraApplication.getContext()).injectMembersWithoutViews(this);
        super.onCreate(savedInstanceState);
        if(getArguments() != null && getArguments().containsKey("arg_id")) {
            argId = getArguments().getInt("arg_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_execution_other_items, container, false);
        // Must run before populateItems, which writes into both bound views.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs once per created view; rows are appended to a freshly inflated list, so they don't
        // pile up.
        populateItems();
    }

}
