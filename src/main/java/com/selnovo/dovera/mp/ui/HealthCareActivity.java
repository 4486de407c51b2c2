/*
 * Hosts the health-care list screen. On creation it puts a new HealthCareFragment into the
 * container. On each unlocked resume it fetches the fragment currently in that container and
 * passes the resume call on to it.
 */
package com.selnovo.dovera.mp.ui;

import android.os.Bundle;

import com.selnovo.dovera.mp.R;
import com.selnovo.dovera.mp.core.system.SecuredActivity;

import app.healthcare.HealthCareFragment;

import roboguice.inject.ContentView;

@ContentView(R.layout.act_health_care)
public class HealthCareActivity extends SecuredActivity {
	HealthCareFragment healthCareFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		showHomeButton();
		setScreenTitle(R.string.health_card_title);

		getSupportFragmentManager().beginTransaction().replace(
				R.id.container, HealthCareFragment.newInstance()
		).commit();
	}

	@Override
	public void onResumeUnlocked() {
		super.onResumeUnlocked();

		// Fetched by container id rather than kept from onCreate, because onCreate replaces the
		// fragment on every creation, including recreation.
		healthCareFragment = (HealthCareFragment) getSupportFragmentManager().findFragmentById(R.id.container);
		healthCareFragment.onResumeUnlocked();
	}
}
