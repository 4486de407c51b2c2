/*
 * Shows the user's insurance summary as a status card and, once data is present, an expandable
 * insured card followed by one debt row per category. refreshInsurances picks a load state from
 * the payer history controller and storage. A broadcast for either payer action triggers a
 * refresh, and so does onResumeUnlocked. The receiver is registered in onStart and removed in
 * onStop, so updates arrive only while the fragment is started. The root starts visible in the
 * loading state, and the status card is clickable only when no insurance payer exists.
 */
package com.selnovo.dovera.mp.ui.payment.cards;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import util.ViewUtils;

import com.selnovo.dovera.mp.DoveraApplication;
import com.selnovo.dovera.mp.R;
import com.selnovo.dovera.mp.core.data.MOAInsuranceCategoryType;
import com.selnovo.dovera.mp.core.system.UnlockListener;
import com.selnovo.dovera.mp.storage.AccountBalanceManager;
import com.selnovo.dovera.mp.ui.payment.detail.PayerActivity;
import com.google.inject.Inject;

import java.util.List;

import roboguice.RoboGuice;

import payerhistory.PayerHistoryController;

public class InsuranceFragment extends Fragment implements View.OnClickListener, UnlockListener {

    @Inject
    AccountBalanceManager insuranceStorage;

    @BindView(R.id.insurancesWrapper)
    LinearLayout insurancesWrapper;

    @BindView(R.id.insurance_loading)
    ProgressBar loading;

    @BindView(R.id.insurance_not_load)
    TextView notLoaded;

    @BindView(R.id.load_info_card)
    CardView loadInfoCard;

    @BindView(R.id.nearest_arrow)
    ImageView detailArrow;

    /**
     * Replaced by a new instance on every onStart; onStop unregisters that same instance.
     */
    BroadcastReceiver receiver;

    /**
     * Kept only to carry its collapsed state into the next refresh; null before the first loaded
     * refresh.
     */
    InsuredCardView insuredCard;

    @Inject
    PayerHistoryController loadStatusStore;

    public InsuranceFragment() {
    }

    public static InsuranceFragment newInstance() {
        return new InsuranceFragment();
    }

    /**
     * Both actions trigger a full refresh. RECEIVER_NOT_EXPORTED keeps other apps from delivering
     * broadcasts to this receiver.
     */
    private void registerReceiver2() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.selnovo.dovera.mp.provider.HistoryPayerInfoBroadcastReceiver");
        intentFilter.addAction("com.selnovo.dovera.mp.provider.HistoryPayersBroadcastReceiver");
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshInsurances();
            }
        };
        getActivity().registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * The checks run in priority order: loading, then a recorded failure of the payer-info action,
     * then no categories, then loaded. For example, if loading is still true while that failure is
     * listed, the loading spinner wins.
     */
    private void refreshInsurances() {
        insurancesWrapper.removeAllViews();
        if (loadStatusStore.isLoading()) {
            showLoadState(InsuranceLoadState.LOADING);
        } else if (loadStatusStore.getFailedActions().contains(
                "com.selnovo.dovera.mp.provider.HistoryPayerInfoBroadcastReceiver")) {
            showLoadState(InsuranceLoadState.LOADED_ERROR);
        } else if (insuranceStorage.getInsuranceCategories2() == null || insuranceStorage.getInsuranceCategories2().size() < 1) {
            showLoadState(InsuranceLoadState.LOADED_NONE_INSURANCE_PAYER);
        } else {
            showLoadState(InsuranceLoadState.LOADED);

            // Defaults to collapsed the first time; an expanded card stays expanded across
            // refreshes.
            boolean collapsed = insuredCard != null ? insuredCard.isCollapsed() : true;

            insurancesWrapper.removeAllViews();
            FragmentActivity context = getActivity();
            // A separate query from the check above; if it returns empty, the plain InsuranceView
            // fallback is shown instead.
            List<MOAInsuranceCategoryType> categories = insuranceStorage.getSortedInsuranceCategories();
            if(categories.size() > 0) {

                if (getView() != null) {
                    getView().setVisibility(View.VISIBLE);
                }

                insuredCard = new InsuredCardView(context, categories);

                if (collapsed) {
                    insuredCard.collapse();
                } else {
                    insuredCard.expand();
                }
                insurancesWrapper.addView(insuredCard);
                // each debt view hides itself when its category has no debt
                for(MOAInsuranceCategoryType category: categories) {
                    InsuranceDebtView insuranceDebtView = new InsuranceDebtView(context, category);
                    insurancesWrapper.addView(insuranceDebtView);
                }
            } else {
                // The fallback is added only while the fragment has a view.
                if (getView() != null) {
                    insurancesWrapper.addView(new InsuranceView(context));
                }
            }
        }
    }

    /**
     * LOADED is handled by the default branch of showLoadState.
     */
    private enum InsuranceLoadState {LOADING, LOADED_ERROR, LOADED_NONE_INSURANCE_PAYER, LOADED}

    private void showLoadState(InsuranceLoadState state) {
        // Cleared on every call, so only the no-payer state leaves the status card clickable.
        loadInfoCard.setOnClickListener(null);
        switch (state) {
            case LOADING:
                ViewUtils.show(loadInfoCard);
                ViewUtils.hide(notLoaded);
                ViewUtils.show(loading);
                // INVISIBLE keeps the arrow's space in the layout while hiding it.
                detailArrow.setVisibility(View.INVISIBLE);
                break;
            case LOADED_ERROR:
                ViewUtils.show(loadInfoCard);
                ViewUtils.show(notLoaded);
                notLoaded.setText(R.string.error_load_payment_card);
                ViewUtils.hide(loading);
                detailArrow.setVisibility(View.INVISIBLE);
                break;
            case LOADED_NONE_INSURANCE_PAYER:
                ViewUtils.show(loadInfoCard);
                ViewUtils.show(notLoaded);
                notLoaded.setText(R.string.payment_any_payer_now);
                ViewUtils.hide(loading);
                ViewUtils.show(detailArrow);
                loadInfoCard.setOnClickListener(this);
                break;
            // The status card, message and spinner are all hidden, leaving just the insurance
            // views below.
            default:
                ViewUtils.hide(loadInfoCard);
                ViewUtils.hide(notLoaded);
                ViewUtils.hide(loading);
                ViewUtils.show(detailArrow);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the status card is registered with this listener, and only in the no-payer state.
        switch (v.getId()) {
            case R.id.load_info_card:
                Intent intent = new Intent(getActivity(), PayerActivity.class);
                intent.putExtra("arg_id", -10);
                getActivity().startActivity(intent);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        RoboGuice.getInjector(DoveraApplication.getContext()).injectMembersWithoutViews(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_insurances, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onResumeUnlocked() {
        refreshInsurances();
    }

    @Override
    public void onStart() {
        super.onStart();
        registerReceiver2();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregisters the receiver registered in the matching onStart.
        getActivity().unregisterReceiver(receiver);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setVisibility(View.VISIBLE);
        // Shows the spinner immediately, before the first refresh decides the real state.
        showLoadState(InsuranceLoadState.LOADING);
    }

}
