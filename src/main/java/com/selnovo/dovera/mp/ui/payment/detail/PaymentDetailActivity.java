/*
 * Hosts the payment detail screen: on each unlocked resume it places a PaymentDetailFragment built
 * from the intent extras. While alive, it listens for a broadcast that tells a tagged
 * InstallmentListFragment, if one is attached, to update. Back presses pop the fragment back stack
 * while more than one entry exists, and every options item is treated as a back press.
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

@ContentView(R.layout.act_payment_detail)
public class PaymentDetailActivity extends SecuredActivity
{
	BroadcastReceiver receiver;

	private void refreshInstallments()
	{
		// The installment list is optional, and the lookup by tag skips the update when no such
		// fragment is attached.
		if(getSupportFragmentManager().findFragmentByTag("InstallmentListFragment") != null)
		{
			((InstallmentListFragment) getSupportFragmentManager().findFragmentByTag("InstallmentListFragment")).updateView();
		}
	}

	@Override public void onBackPressed()
	{
		// With one entry or none, the default handling runs, which may finish the activity.
		if(getSupportFragmentManager().getBackStackEntryCount() > 1)
		{
			getSupportFragmentManager().popBackStack();
		}
		else
		{
			super.onBackPressed();
		}
	}

	@Override protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		setScreenTitle(R.string.action_bar_title_insurance);

		IntentFilter filter = new IntentFilter("com.selnovo.dovera.mp.provider.HistoryPaymentScheduleBroadcastReceiver");

		receiver = new BroadcastReceiver()
		{
			@Override public void onReceive(Context context, Intent intent)
			{
				refreshInstallments();
			}
		};
		// Registered as not exported, so only broadcasts sent from within this app reach the
		// receiver; onDestroy removes it.
		registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
	}

	@Override protected void onDestroy()
	{
		super.onDestroy();
		if(receiver != null) unregisterReceiver(receiver);
	}

	@Override public boolean onOptionsItemSelected(MenuItem item)
	{
		this.onBackPressed();
		return true;
	}

	@Override public void onResumeUnlocked()
	{
		super.onResumeUnlocked();
		// Runs on each unlocked resume and places the detail fragment only when none is shown, so
		// a help page opened from it survives a resume. An absent key reads as 0, and missing
		// extras throw.
		final Bundle bundle = getIntent().getExtras();
		if(bundle != null)
		{
			final int dateId = bundle.getInt("arg_id");
			final int type = bundle.getInt("arg_payment_detail_type_index");

			final PaymentDetailFragment fragment = PaymentDetailFragment.newInstance(dateId, type);

			if(getSupportFragmentManager().findFragmentById(R.id.paymentDetailFragment) == null)
			{
				getSupportFragmentManager().beginTransaction().replace(R.id.paymentDetailFragment,
																	   fragment).commit();
			}
		}
		else
		{
			throw new IllegalStateException("Any parameter not specified");
		}
	}
}
