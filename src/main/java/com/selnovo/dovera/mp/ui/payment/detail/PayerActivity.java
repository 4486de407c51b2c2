/*
 * Hosts a payer fragment and keeps it in step with payer history broadcasts. Each unlocked resume
 * reads the payer id from the intent extras and puts a new fragment into the container under the
 * tag PayerFragment. A receiver registered in onCreate looks up that tag and asks the fragment to
 * reload its payers. Back and the up button pop the fragment back stack while it has more than one
 * entry.
 */
package com.selnovo.dovera.mp.ui.payment.detail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;

import com.selnovo.dovera.mp.R;
import com.selnovo.dovera.mp.core.system.SecuredActivity;

import roboguice.inject.ContentView;

@ContentView(R.layout.act_payer)
public class PayerActivity extends SecuredActivity {

    /**
     * Taken from the arg_id extra; getInt gives 0 if the bundle lacks that key.
     */
    int payerId;
    private BroadcastReceiver refreshReceiver;

    /**
     * Finds the fragment by the tag used in onResumeUnlocked; a broadcast that arrives before the
     * fragment is attached is ignored.
     */
    private void refreshPayerFragment() {
        if (getSupportFragmentManager().findFragmentByTag("PayerFragment") != null) {
            ((PayerFragment) getSupportFragmentManager().findFragmentByTag("PayerFragment")).reloadPayers();
        }
    }

    @Override
    public void onBackPressed() {
        // With one entry or none, the default Back behaviour applies instead.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setScreenTitle(R.string.payer_title);

        IntentFilter refreshFilter = new IntentFilter("com.selnovo.dovera.mp.provider.HistoryPayersBroadcastReceiver");
        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshPayerFragment();
            }
        };

        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching this receiver.
        registerReceiver(refreshReceiver, refreshFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (refreshReceiver != null) {
            // Pairs with the registration in onCreate, so the receiver does not outlive the
            // activity.
            unregisterReceiver(refreshReceiver);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, the up button included, acts as Back; returning true marks the event as
        // handled.
        onBackPressed();
        return true;
    }

    @Override
    public void onResumeUnlocked() {
        super.onResumeUnlocked();
        // Missing extras stop the activity with an exception instead of showing an unknown payer.
        Bundle params = getIntent().getExtras();
        if (params != null) {
            payerId = params.getInt("arg_id");
        } else {
            throw new IllegalStateException("Payer id not specified");
        }

        PayerFragment payerFragment;
        // -10 selects the default payer
        if (payerId == -10) {
            payerFragment = PayerFragment.newDefaultInstance();
        } else {
            payerFragment = PayerFragment.newInstance(payerId);
        }

        // Runs on every resume, so a new fragment replaces the old one each time; the tag lets
        // refreshPayerFragment find it.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, payerFragment, "PayerFragment")
                .commit();
    }
}
