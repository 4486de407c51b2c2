/*
 * Shows the total account balance on a card, with a progress bar while PayerHistoryController
 * reports a running task and an error text when its state is ERROR. A refresh runs on unlock and
 * whenever the named in-app broadcast arrives. The receiver is registered in onStart and removed
 * in onStop, so those two calls must stay paired. Once loading has finished without error, the
 * amount comes from AccountBalanceManager and is coloured by the sign of overdue plus uncharged
 * payments. Tapping the card opens AccountStateActivity only if the manager reports balances.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import util.AmountFormatter;
import util.ViewUtils;

import com.selnovo.dovera.mp.DoveraApplication;
import com.selnovo.dovera.mp.R;
import com.selnovo.dovera.mp.core.data.AccountBalance;
import com.selnovo.dovera.mp.core.data.TaskState;
import com.selnovo.dovera.mp.core.system.UnlockListener;
import com.selnovo.dovera.mp.storage.AccountBalanceManager;
import com.selnovo.dovera.mp.ui.payment.detail.AccountStateActivity;
import com.google.inject.Inject;

import java.math.BigDecimal;

import roboguice.RoboGuice;

import payerhistory.PayerHistoryController;

public class ActualBalanceFragment extends Fragment implements UnlockListener {

    @Inject
    PayerHistoryController accountStatus;
    @Inject
    AccountBalanceManager repository;

    @BindView(R.id.stateValue)
    TextView stateValue;
    @BindView(R.id.accountBalanceCard)
    CardView accountBalanceCard;
    @BindView(R.id.account_loader)
    ProgressBar mLoader;
    @BindView(R.id.account_not_load)
    TextView mNotLoaded;
    @BindView(R.id.nearest_arrow)
    ImageView detailArrow;
    BroadcastReceiver receiver;

    /**
     * Used for the initial state after the view is created and while loading; the loader itself is
     * left to the caller to show or hide.
     */
    private void hideStateViews() {
        ViewUtils.hide(stateValue);
        ViewUtils.hide(mNotLoaded);
        setDetailArrowVisible(false);
    }

    /**
     * updateLoadingState sets the loader, error text and arrow first; the balance is read only in
     * the finished-without-error case, which is the same third branch chosen there.
     */
    private void refresh() {
        updateLoadingState();

        if (!accountStatus.isRunning() && !TaskState.ERROR.equals(accountStatus.getState())) {
            showBalance();
        }
    }

    public static ActualBalanceFragment newInstance() {
        return new ActualBalanceFragment();
    }

    private void registerBalanceReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.selnovo.dovera.mp.provider.HistoryAccountBalanceBroadcastReceiver");

        // A new receiver replaces this field on every onStart, and onStop unregisters whichever
        // receiver the field holds at that time.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refresh();
            }
        };

        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app.
        getActivity().registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    private void setDetailArrowVisible(boolean visible) {
        if (visible) {
            detailArrow.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the arrow's space, so the card layout does not
            // shift when the arrow appears.
            detailArrow.setVisibility(View.INVISIBLE);
        }
    }

    private void showBalance() {
        AccountBalance totalAccountBalance = repository.getTotalAccountBalance();
        ViewUtils.showText(stateValue, AmountFormatter.formatAmount(totalAccountBalance.getAmountTotal()));

        // overdue plus uncharged payments below zero is shown in red
        boolean negative =  totalAccountBalance.getAmountOverdue().add((totalAccountBalance.getAmountUnchargedPayments())).compareTo(BigDecimal.ZERO) == -1;
        // Example: an overdue amount of -20 plus uncharged payments of 5 gives -15, compareTo
        // returns -1 and the red colour is used; a sum of exactly zero keeps the primary colour.
        int colorId = negative ? R.color.payment_red_text : R.color.text_primary;
        stateValue.setTextColor(getResources().getColor(colorId));
    }

    private void updateLoadingState() {
        // There are three exclusive states: running shows only the loader, ERROR shows only the
        // not-loaded text, and anything else hides both and shows the arrow, ready for the
        // balance.
        if (accountStatus.isRunning()) {
            ViewUtils.show(mLoader);
            hideStateViews();
        } else if (TaskState.ERROR.equals(accountStatus.getState())) {
            ViewUtils.hide(mLoader);
            ViewUtils.hide(stateValue);
            ViewUtils.show(mNotLoaded);
            setDetailArrowVisible(false);
        } else {
            ViewUtils.hide(mLoader);
            ViewUtils.hide(mNotLoaded);
            setDetailArrowVisible(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection happens before super.onCreate, so the controller and manager fields are set
        // before any later callback reads them.
        RoboGuice.getInjector(DoveraApplication.getContext()).injectMembersWithoutViews(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frg_actual_balance, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onResumeUnlocked() {
        refresh();
    }

    @Override
    public void onStart() {
        super.onStart();
        registerBalanceReceiver();
    }

    @Override
    public void onStop() {
        super.onStop();
        // This must follow the registration in onStart, because unregistering a receiver that was
        // never registered throws IllegalArgumentException.
        getActivity().unregisterReceiver(receiver);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The amount, error text and arrow start hidden until the first refresh decides which of
        // them to show.
        hideStateViews();
    }

    @OnClick(R.id.accountBalanceCard)
    public void ClickOnCard() {
        // Without stored balances the tap is ignored and no detail screen is started.
        boolean hasBalances = repository.hasAccountBalances();
        if (hasBalances) {
            Intent intent = new Intent(getActivity(), AccountStateActivity.class);
            startActivity(intent);
        }
    }
}
