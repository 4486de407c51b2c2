/*
 * Hosts the payment discipline screen: on each unlocked resume it places a
 * PaymentDisciplineFragment chosen by an installment type index from the intent extras. Like the
 * payment detail host, it refreshes a tagged InstallmentListFragment when the history broadcast
 * arrives. On back, a tagged browser fragment may consume the press before the default handling
 * runs.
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
import com.selnovo.dovera.mp.ui.component.DoveraBrowserFragment;

import roboguice.inject.ContentView;

import normenia.DebtorInstallmentType;

@ContentView(R.layout.act_payment_discipline)
public class PaymentDisciplineActivity extends SecuredActivity
{
	BroadcastReceiver receiver;

	private void refreshInstallments()
	{
		if(getSupportFragmentManager().findFragmentByTag("InstallmentListFragment") != null)
		{
			((InstallmentListFragment) getSupportFragmentManager().findFragmentByTag("InstallmentListFragment")).updateView();
		}
	}

	@Override
	public void onBackPressed()
	{
		if(getSupportFragmentManager().getBackStackEntryCount() > 1)
		{
			getSupportFragmentManager().popBackStack();
		}
		else
		{
			// When the back stack has one entry or none, a tagged browser fragment gets the first
			// chance; if handleBack returns false, or there is no such fragment, the press goes to
			// the default handling.
			DoveraBrowserFragment browserFragment =
					(DoveraBrowserFragment) getSupportFragmentManager().findFragmentByTag("DoveraBrowserFragment");
			if(browserFragment == null || !browserFragment.handleBack())
			{
				super.onBackPressed();
			}
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		IntentFilter filter = new IntentFilter("com.selnovo.dovera.mp.provider.HistoryPaymentScheduleBroadcastReceiver");
		receiver = new BroadcastReceiver()
		{
			@Override public void onReceive(Context context, Intent intent)
			{
				refreshInstallments();
			}
		};
		// Registered as not exported, so broadcasts from other apps are not delivered; onDestroy
		// unregisters it.
		registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
	}

	@Override protected void onDestroy()
	{
		super.onDestroy();
		if(receiver != null) unregisterReceiver(receiver);
	}

	/**
	 * Every options item, including the up arrow enabled in onCreate, goes through the same back
	 * logic.
	 */
	@Override public boolean onOptionsItemSelected(MenuItem item)
	{
		this.onBackPressed();
		return true;
	}

	@Override public void onResumeUnlocked()
	{
		super.onResumeUnlocked();
		final Bundle bundle = getIntent().getExtras();
		if(bundle != null)
		{
			// An absent key reads as 0 and so selects the first DebtorInstallmentType constant; an
			// index past the last constant throws ArrayIndexOutOfBoundsException.
			final int typeIndex = bundle.getInt("arg_type_index");

			final PaymentDisciplineFragment fragment =
					PaymentDisciplineFragment.newInstance(DebtorInstallmentType.values()[typeIndex]);

			// Placed only when not already present, so the shown screen survives a resume. The
			// tag allows the fragment to be looked up by name.
			if(getSupportFragmentManager().findFragmentByTag("PaymentDisciplineFragment") == null)
			{
				getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.container, fragment, "PaymentDisciplineFragment")
						.commit();
			}
		}
		else
		{
			throw new IllegalStateException("Any parameter not specified");
		}
	}
}
