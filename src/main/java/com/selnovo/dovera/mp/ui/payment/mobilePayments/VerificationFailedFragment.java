package com.selnovo.dovera.mp.ui.payment.mobilePayments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selnovo.dovera.mp.R;
import com.selnovo.dovera.mp.model.rest.PayerHistoryType;
import com.selnovo.dovera.mp.mvvm.system.BaseFragment;
import com.selnovo.dovera.mp.storage.AccountBalanceManager;
import com.google.inject.Inject;

import args.FragmentArgs;

import roboguice.RoboGuice;

import payerhistory.PayerHistoryController;

/**
 * The server did not accept the payment: shows its reason (or a general text when it gave none).
 * Confirming leaves like Back, which drops the stored items for settlement and loads them again,
 * as some of them have changed.
 */
public class VerificationFailedFragment extends BaseFragment {

    private String text;

    @BindView(R.id.info_text)
    TextView infoText;

    @Inject
    AccountBalanceManager storage;

    @Inject
    PayerHistoryController paymentService;

    /**
     * @param text the server's reason; null shows the general text
     */
    public static VerificationFailedFragment newInstance(String text) {
        return FragmentArgs.withArgument(new VerificationFailedFragment(), "arg_text", text);
    }

    @Override
    protected String getAnalyticsScreenName() {
        return getString(R.string.analytics_payment_verification_failed);
    }

    /**
     * MobilePaymentsActivity calls this when back is pressed while this fragment is tagged
     * "VerificationFailedFragment".
     */
    public void onBackPressed() {
        storage.clearSettlementData();
        paymentService.loadHistory(false, PayerHistoryType.ITEM_FOR_SETTLEMENT);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        RoboGuice.getInjector(getActivity()).injectMembersWithoutViews(this);
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            text = getArguments().getString("arg_text");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frg_verification_failed, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        infoText.setText(text != null ? text : getString(R.string.payment_verification_failed_text));
    }

    public void onConfirmClick() {
        getActivity().onBackPressed();
    }
}
