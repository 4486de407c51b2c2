/*
 * Base for the app's activities that adds a progress dialog in two forms, one with a message and
 * one without, plus a session manager hook. At most one of the two dialogs is held at a time:
 * showing either one dismisses and drops the other. dismissAsyncTaskDialog clears both, so the
 * next show call creates a fresh fragment. NO_RESOURCE is the zero marker that AlertDialogFragment
 * treats as "no resource given".
 */
package com.selnovo.dovera.mp.core.system;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.selnovo.dovera.mp.core.domain.DoveraSessionManager;
import com.selnovo.dovera.mp.core.domain.ForegroundActivityHolder;
import com.selnovo.dovera.mp.mvvm.system.BaseViewModelActivity;
import com.selnovo.dovera.mp.storage.domain.PreferenceManager;

import di.ServiceLocator;

public abstract class BaseActivity extends BaseViewModelActivity {

	/**
	 * Zero is never a valid Android resource id, which lets it serve as the "absent" marker.
	 */
	public static final int NO_RESOURCE = 0;

	private MessageDialogFragment progressDialog = null;
	private PassThroughDialogFragment emptyProgressDialog = null;

	protected PreferenceManager storageController = ServiceLocator.get(PreferenceManager.class);
	protected ForegroundActivityHolder foregroundActivityHolder = ServiceLocator.get(ForegroundActivityHolder.class);
	protected DoveraSessionManager sessionManager = ServiceLocator.get(DoveraSessionManager.class);

	private void log(String message, Object... args) {
		message = String.format("#" + message, args);
		Log.v(this.toString(), message);
	}

	public void dismissAsyncTaskDialog() {
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
			this.progressDialog = null;
		}
		if (this.emptyProgressDialog != null) {
			this.emptyProgressDialog.dismiss();
			this.emptyProgressDialog = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onRestart() {
		super.onRestart();

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	/**
	 * Reuses a held message dialog by changing its text rather than stacking a new one. showNow
	 * commits synchronously, so isAdded is already true if this is called again right afterwards.
	 */
	public void showAsyncTaskDialogWithText(int textRes) {
		if (this.emptyProgressDialog != null) {
			this.emptyProgressDialog.dismiss();
			this.emptyProgressDialog = null;
		}
		if (this.progressDialog == null) {
			this.progressDialog = new MessageDialogFragment(textRes);
		} else {
			this.progressDialog.setMessage(textRes);
		}
		if (!progressDialog.isAdded()) {
			this.progressDialog.showNow(getSupportFragmentManager(), null);
		}
	}

	/**
	 * Creates and shows a dialog only when none is held, so repeated calls leave the existing one
	 * in place. Unlike showNow above, show commits asynchronously.
	 */
	public void showEmptyAsyncTaskDialog() {
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
			this.progressDialog = null;
		}
		if (emptyProgressDialog == null) {
			PassThroughDialogFragment dialog = new PassThroughDialogFragment();
			this.emptyProgressDialog = dialog;
			if (!dialog.isAdded()) {
				dialog.show(getSupportFragmentManager(), null);
			}
		}
	}

	/**
	 * Only forwards to the session manager; this activity keeps no state of its own for it.
	 */
	public void skipInvalidateOnGoingBackground() {
		sessionManager.skipNextInvalidation();
	}
}
