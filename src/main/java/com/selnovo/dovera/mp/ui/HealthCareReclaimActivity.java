package com.selnovo.dovera.mp.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.selnovo.dovera.mp.R;
import com.selnovo.dovera.mp.core.data.HealthCareContainerItem;
import com.selnovo.dovera.mp.core.data.exception.ErrorCode;
import com.selnovo.dovera.mp.core.data.exception.NoContentException;
import com.selnovo.dovera.mp.core.model.InsureeKt;
import com.selnovo.dovera.mp.core.system.AlertDialogFragment;
import com.selnovo.dovera.mp.core.system.SecuredActivity;
import com.selnovo.dovera.mp.design.system.MojaDoveraEditText;
import com.selnovo.dovera.mp.model.ReclaimHealthCare;
import com.selnovo.dovera.mp.model.healthcare.HealthCareReclaimItem;

import java.util.ArrayList;
import java.util.List;

import app.util.IntentUtils;

import app.network.HealthCareReclaimTask;

import text.TextWatcherAdapter;

public class HealthCareReclaimActivity extends SecuredActivity {

	private MojaDoveraEditText claimValueView;
	private String subjectId;
	private HealthCareContainerItem healthCareItem;

	/**
	 * Disables the button, flags the item as UNAVAILABLE and sets RESULT_OK, so the calling screen
	 * learns the item changed.
	 */
	private void markClaimUnavailable() {
		Button claimButton = (Button) findViewById(R.id.claimButton);
		claimButton.setText(R.string.health_claim_text_unavailable);
		claimButton.setEnabled(false);
		claimButton.setClickable(false);

		healthCareItem.getBaseItem().setReclaimAvailability("UNAVAILABLE");

		setResult(RESULT_OK);
	}

	private void showReclaimAlert() {
		ReclaimAlertDialog dialog = new ReclaimAlertDialog();
		dialog.setArguments(AlertDialogFragment
				.createArgsWithPositive(R.string.health_reclaim_received,
						R.string.health_reclaim_recieved,
						R.string.general_ok));
		dialog.show(getSupportFragmentManager(), "reclaim_alert_dialog");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_claim);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		setScreenTitle(R.string.health_claim_title);

		Bundle extras = getIntent().getExtras();

		// when a subject ID is passed, the subject and the item come from the extras

		if (!TextUtils.isEmpty(extras.getString("subjectID"))) {
			subjectId = extras.getString("subjectID");
			healthCareItem = (HealthCareContainerItem) extras.getSerializable("HEALTH_CARE_ITEM");
		}

		if (subjectId == null && healthCareItem == null) {
			// A parent insuree claims under the parent subject ID, anyone else under the selected
			// ID.
			if (InsureeKt.isParent(insureeManager.getSelectedInsuree())) {
				subjectId = insureeManager.getParentSubjectId();
			} else {
				subjectId = insureeManager.getSelectedId();
			}

			// With no items for this subject, the list screen opens instead.
			if (mHealthCareManager.getHealthCareChild(subjectId).size() == 0) {
				IntentUtils.openActivity(this, HealthCareActivity.class);
				finish();
				return;
			}

			// extraItem is an index into this subject's item list. Without it there is no item to
			// claim.
			if (extras.containsKey("extraItem")) {
				int position = extras.getInt("extraItem");
				healthCareItem = (HealthCareContainerItem) mHealthCareManager.getHealthCareChild(subjectId).get(position);

				if (healthCareItem == null) {
					IntentUtils.openActivity(this, HealthCareActivity.class);
					finish();
				}
			} else {
				throw new IllegalStateException("Item ID not specified");
			}
		}

		claimValueView = (MojaDoveraEditText) findViewById(R.id.claimValue);
		final Button claimButton = (Button) findViewById(R.id.claimButton);
		claimValueView.getEditText().addTextChangedListener(new TextWatcherAdapter() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				super.onTextChanged(s, start, before, count);
				// The button is enabled only while a reason is entered.
				claimButton.setEnabled(!s.toString().isEmpty());
			}
		});
		claimButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (healthCareItem == null) {
					return;
				}

				List<HealthCareReclaimItem> itemsToClaim = new ArrayList<HealthCareReclaimItem>();
				itemsToClaim.add(new HealthCareReclaimItem(healthCareItem.getBaseItem()));

				ReclaimHealthCare data = new ReclaimHealthCare();
				data.setReason(claimValueView.getText().toString());
				data.setItems(itemsToClaim);
				data.setSubjectId(subjectId);

				new HealthCareReclaimTask(HealthCareReclaimActivity.this, data) {

					@Override
					protected void onSuccess(Boolean succ) {
						super.onSuccess(succ);
						markClaimUnavailable();
						showReclaimAlert();
					}

					@Override
					public void onError(ErrorCode errorCode, Throwable error) {
						super.onError(errorCode, error);
						// NoContentException ends the same way as success: the alert is shown and
						// the claim is marked unavailable.
						if (error instanceof NoContentException) {
							showReclaimAlert();
							markClaimUnavailable();
						}
					}

					@Override
					protected void onPreExecute() {
						super.onPreExecute();
					}
				}.execute();
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Closes the activity when the negative button is pressed.
	 */
	public static final class ReclaimNoticeDialog extends
			AlertDialogFragment {
		@Override
		public void onNegativeClicked() {
			if (getActivity() != null)
				getActivity().finish();
		}
	}

	/**
	 * Shown after a claim is sent; OK closes the activity.
	 */
	public static final class ReclaimAlertDialog extends AlertDialogFragment {

		@Override
		public void onPositiveClicked() {
			if (getActivity() != null)
				getActivity().finish();
		}
	}
}
