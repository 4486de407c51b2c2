/*
 * Shows the amount to pay with an optional info note, and on continue opens an external payment
 * URL. The factory methods store the URL, price and optional info text as fragment arguments.
 * onCreate reads them back after injection, and onViewCreated renders them into the views bound in
 * onCreateView. The hosting activity calls onBackPressed when the user backs out, which clears
 * stored settlement data and reloads settlement-item history.
 */
package com.selnovo.dovera.mp.ui.payment.mobilePayments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selnovo.dovera.mp.R;
import com.selnovo.dovera.mp.core.system.PermissionAwareActivity;
import com.selnovo.dovera.mp.model.rest.PayerHistoryType;
import com.selnovo.dovera.mp.mvvm.system.BaseFragment;
import com.selnovo.dovera.mp.storage.AccountBalanceManager;
import com.google.inject.Inject;

import app.ui.ViewVisibility;

import app.util.IntentUtils;

import args.FragmentArgs;

import roboguice.RoboGuice;

import payerhistory.PayerHistoryController;

public class HowToPayFragment extends BaseFragment {

    /**
     * Stays null when "arg_url" is absent from the arguments.
     */
    private String url;
    /**
     * Null when the fragment was built with newInstance, and that null decides whether the note is
     * shown.
     */
    private String extraInfoText;
    private String price;

    @BindView(R.id.payment_amount)
    TextView totalAmount;

    @BindView(R.id.infoText)
    TextView infoText;

    @BindView(R.id.info_container)
    LinearLayout infoContainer;

    @Inject
    AccountBalanceManager storage;

    @Inject
    PayerHistoryController paymentService;

    /**
     * No "arg_info_text" key is written, so extraInfoText stays null and the note is hidden on a
     * white background.
     */
    public static HowToPayFragment newInstance(String url, String price) {
        return FragmentArgs.withArgs(new HowToPayFragment(), "arg_url", url, "ARG_PRICE", price);
    }

    public static HowToPayFragment newInstanceWithInfo(String url, String infoText, String price) {
        return FragmentArgs.withArgs(new HowToPayFragment(), "arg_url", url, "arg_info_text", infoText, "ARG_PRICE", price);
    }

    /**
     * true gives white, false gives the light payment yellow. Called with true exactly when there
     * is no info text.
     */
    private void updateInfoBackground(Boolean hideBG) {
        if (hideBG) {
            infoContainer.setBackgroundColor(getResources().getColor(R.color.white));
        } else {
            infoContainer.setBackgroundColor(getResources().getColor(R.color.payment_yellow_light));
        }
    }

    @Override
    protected String getAnalyticsScreenName() {
        return getString(R.string.analytics_payer_how_to_pay);
    }

    /**
     * Not a framework override: the host activity calls it explicitly when this fragment is found
     * by tag during back handling.
     */
    public void onBackPressed() {
        //Clear data when user leaves flow using back button
        storage.clearSettlementData();
        //Refresh settlement data
        paymentService.loadHistory(false, PayerHistoryType.ITEM_FOR_SETTLEMENT);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection precedes super.onCreate so storage and paymentService are set before any later
        // lifecycle step uses them.
        RoboGuice.getInjector(getActivity()).injectMembersWithoutViews(this);

        super.onCreate(savedInstanceState);

        // Each key is checked on its own, so a missing argument leaves just that field null
        // instead of failing.
        if (getArguments() != null && getArguments().containsKey("arg_url")) {
            url = getArguments().getString("arg_url");
        }
        if (getArguments() != null && getArguments().containsKey("arg_info_text")) {
            extraInfoText = getArguments().getString("arg_info_text");
        }
        if (getArguments() != null && getArguments().containsKey("ARG_PRICE")) {
            price = getArguments().getString("ARG_PRICE");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.frg_how_to_pay, container, false);

        ButterKnife.bind(this, rootView);

        return rootView;
    }

    @OnClick(R.id.continueButton)
    public void onNextClicked() {
        ((PermissionAwareActivity)getActivity()).skipInvalidateOnGoingBackground();
        IntentUtils.openUrl(getContext(), url);
        // Leaves the screen through the host's own back handling, as if the user had pressed back.
        getActivity().onBackPressed();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The price string is inserted as is into the payment_with_card_amount format, with no
        // number formatting here.
        totalAmount.setText(getResources().getString(R.string.payment_with_card_amount, price));
        infoText.setText(extraInfoText);
        // A non-null note is shown on yellow. With null it is gone and the container turns white.
        ViewVisibility.setVisibleOrGone(extraInfoText != null, infoText);
        updateInfoBackground(extraInfoText == null);
    }
}
