/*
 * Shows a payment schedule in two parts: unpaid installments with their total, and paid
 * installments. updateView first hides every section. It then acts on the schedule load state from
 * the injected controller: on SUCCESS it splits the stored installments by residual amount, sorts
 * each part by descending order number and rebuilds the rows. On ERROR or RUNNING it shows a
 * message, and on CREATED it starts the load. onResume calls updateView, so the screen is redrawn
 * each time the fragment returns to the foreground.
 */
package com.selnovo.dovera.mp.ui.payment.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import util.AmountFormatter;
import util.ViewUtils;

import com.selnovo.dovera.mp.DoveraApplication;
import com.selnovo.dovera.mp.R;
import com.selnovo.dovera.mp.core.data.InsuranceInstallmentData;
import com.selnovo.dovera.mp.core.data.TaskState;
import com.selnovo.dovera.mp.model.rest.PayerHistoryType;
import com.selnovo.dovera.mp.storage.AccountBalanceManager;
import com.google.inject.Inject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import roboguice.RoboGuice;

import payerhistory.PayerHistoryController;

public class InstallmentListFragment extends Fragment {

    public static final InstallmentListFragment newInstance() {
        return new InstallmentListFragment();
    }

    /**
     * These fields and the five below are bound in onCreateView and are used by updateView after
     * that.
     */
    @BindView(R.id.toPayTitle) TextView toPayTitleTextView;
    @BindView(R.id.toPayValue) TextView toPayTextView;
    @BindView(R.id.toPayWrapper) LinearLayout toPayWrapper;

    @BindView(R.id.paidWrapper) LinearLayout paidWrapper;
    @BindView(R.id.paidProgress) ProgressBar paidProgress;
    @BindView(R.id.paidText) TextView paidText;

    @Inject
    AccountBalanceManager storage;

    /**
     * Supplies the schedule load state and can start the schedule load.
     */
    @Inject PayerHistoryController installmentState;

    /**
     * Sorts descending by comparing b to a, so orders 1, 3, 2 become 3, 2, 1.
     */
    private void sortByOrder(List<InsuranceInstallmentData> list) {
        Collections.sort(list, new Comparator<InsuranceInstallmentData>() {
            @Override
            public int compare(InsuranceInstallmentData a, InsuranceInstallmentData b) {
                return b.getInstallmentOrder().compareTo(a.getInstallmentOrder());
            }
        });
    }

    /**
     * Walks backwards so that removing a child does not shift the indices still to be visited.
     * Only installment rows are removed, so any other children of the wrapper stay.
     */
    private void removeItems(LinearLayout wrapper) {
        for (int i = wrapper.getChildCount() - 1; i >= 0; i--) {
            if (wrapper.getChildAt(i) instanceof InstallmentListItem) {
                wrapper.removeViewAt(i);
            }
        }
    }

    /**
     * Everything starts hidden, so each state branch shows only what it needs.
     */
    public void updateView() {
        ViewUtils.hide(toPayTitleTextView);
        ViewUtils.hide(paidWrapper);
        ViewUtils.hide(toPayWrapper);
        ViewUtils.hide(toPayTextView);

        final List<InsuranceInstallmentData> installments = storage.getPaymentsSchedule();
        final List<InsuranceInstallmentData> paidInstallmentList = new ArrayList<>();
        final List<InsuranceInstallmentData> toPayInstallmentList = new ArrayList<>();


        if (installmentState.getPaymentScheduleState() == TaskState.SUCCESS) {
            if (installments.size() > 0) {
                ViewUtils.show(paidWrapper);

                for (InsuranceInstallmentData installment : installments) {
                    // compareTo ignores scale, so 0.00 counts as zero. Any nonzero residual,
                    // negative included, goes to the to-pay list.
                    if (installment.getAmountResidual().compareTo(new BigDecimal(0)) == 0) {
                        paidInstallmentList.add(installment);
                    } else {
                        toPayInstallmentList.add(installment);
                    }
                }

                sortByOrder(paidInstallmentList);
                sortByOrder(toPayInstallmentList);

                // Sums the unpaid residuals, for example 10.50 and 20 give 30.50.
                BigDecimal total = BigDecimal.ZERO;
                removeItems(toPayWrapper);
                for (InsuranceInstallmentData installment : toPayInstallmentList) {
                    toPayWrapper.addView(new InstallmentListItem(getActivity(), installment));
                    total = total.add(installment.getAmountResidual());
                }
                if (toPayInstallmentList.size() > 0) {
                    ViewUtils.show(toPayTitleTextView);
                    // Fills the summary with the count, worded through the plural resource, and
                    // the formatted total.
                    ViewUtils.setText(toPayTextView, getString(R.string.payment_installment_topay_value,
                            getResources().getQuantityString(R.plurals.installments, toPayInstallmentList.size(), toPayInstallmentList.size()),
                            AmountFormatter.format(total)));
                    ViewUtils.show(toPayWrapper);
                } else {
                    ViewUtils.hide(toPayTitleTextView);
                    ViewUtils.hide(toPayTextView);
                    ViewUtils.hide(toPayWrapper);
                }

                // Clears old rows first so that calling this again does not duplicate them.
                removeItems(paidWrapper);
                for (InsuranceInstallmentData installment : paidInstallmentList) {
                    paidWrapper.addView(new InstallmentListItem(getActivity(), installment));
                }

                if (paidInstallmentList.size() == 0) {
                    ViewUtils.hide(paidWrapper);
                } else {
                    ViewUtils.show(paidWrapper);
                }

            } else {
                ViewUtils.hide(paidWrapper);
            }

            // After a SUCCESS, with or without installments, the status text and spinner are
            // hidden.
            ViewUtils.hide(paidText);
            ViewUtils.hide(paidProgress);
        } else if (installmentState.getPaymentScheduleState() == TaskState.ERROR) {
            // Sets the error message and hides the spinner; no installment rows are added in this
            // branch.
            ViewUtils.setText(paidText, getString(R.string.payment_installment_paid_load_error));
            ViewUtils.hide(paidProgress);
        } else if (installmentState.getPaymentScheduleState() == TaskState.RUNNING) {
            ViewUtils.show(paidProgress);
            ViewUtils.setText(paidText, getString(R.string.dialog_loading_data));
        } else if (installmentState.getPaymentScheduleState() == TaskState.CREATED) {
            // Only requests the load. The shown code redraws with updateView only from onResume,
            // so the result appears on the next resume.
            installmentState.loadHistory(false, PayerHistoryType.PAYMENT_SCHEDULE);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Fields are injected before super.onCreate, without views.
        RoboGuice.getInjector(DoveraApplication.getContext()).injectMembersWithoutViews(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_installment_list, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws on every resume, so a change in load state is picked up when the user comes
        // back.
        updateView();
    }
}
