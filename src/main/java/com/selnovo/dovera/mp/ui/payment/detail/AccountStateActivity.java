/*
 * Hosts the account balance detail screen, with an up arrow in the action bar. The fragment is
 * added in onResumeUnlocked rather than onCreate. It is added only when no fragment tagged
 * "AccountStateFragment" is already present, so repeated unlocks don't stack copies.
 */
package com.selnovo.dovera.mp.ui.payment.detail;

import android.os.Bundle;
import android.view.MenuItem;

import com.selnovo.dovera.mp.R;
import com.selnovo.dovera.mp.core.system.SecuredActivity;

import roboguice.inject.ContentView;

/**
 * The account balance detail: AccountStateFragment, the balance history grouped by year.
 */
@ContentView(R.layout.act_account_state)
public class AccountStateActivity extends SecuredActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setScreenTitle(R.string.account_state_title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the up arrow, acts like Back.
        onBackPressed();
        return true;
    }

    @Override
    public void onResumeUnlocked() {
        super.onResumeUnlocked();
        // This tag lookup keeps an existing or restored fragment from being replaced on each
        // unlock.
        if (getSupportFragmentManager().findFragmentByTag("AccountStateFragment") == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, AccountStateFragment.newInstance(), "AccountStateFragment")
                    .commit();
        }
    }
}
