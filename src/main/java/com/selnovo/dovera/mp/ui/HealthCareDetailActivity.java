/*
 * Shows a swipeable detail page for each health-care entry id passed in the intent, opened at the
 * requested page. Without the needed extras, or when the selected insuree has no entries, it opens
 * the list screen and closes itself.
 */
package com.selnovo.dovera.mp.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selnovo.dovera.mp.R;
import com.selnovo.dovera.mp.core.system.SecuredActivity;

import java.util.ArrayList;

import app.util.IntentUtils;

import app.healthcare.detail.HealthCareDetailFragment;

import roboguice.inject.ContentView;

@ContentView(R.layout.act_health_care_detail)
public class HealthCareDetailActivity extends SecuredActivity {

	private ViewPager pager;
	private int position;
	private ArrayList<Integer> filteredIds = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		showHomeButton();
		setScreenTitle(R.string.general_detail);

		mHealthCareManager.setVisitedHealthCare();

		Bundle extras = getIntent().getExtras();

		// Needs both the intent extras and at least one entry for the selected insuree; if either
		// is missing, both fallbacks below go back to the list.
		if (extras != null && mHealthCareManager.getHealthCareChild(insureeManager.getSelectedId()).size() != 0) {
			if (extras.containsKey("extraItem")) {
				position = extras.getInt("extraItem");

				// Without this extra filteredIds stays empty, so the adapter reports zero pages.
				if (extras.containsKey("extraFilteredList"))
					filteredIds = extras.getIntegerArrayList("extraFilteredList");

				pager = (ViewPager) findViewById(R.id.act_health_care_detail_pager);
				pager.setAdapter(new HealthCarePagerAdapter(getSupportFragmentManager(), filteredIds));
				// position is a page index into filteredIds, not an entry id. For example, ids [7,
				// 12, 30] with position 1 opens the page for id 12.
				pager.setCurrentItem(position);
			} else {
				IntentUtils.openActivity(this, HealthCareActivity.class);
				finish();
			}
		} else {
			IntentUtils.openActivity(this, HealthCareActivity.class);
			finish();
		}
	}

	/**
	 * One page per id, in list order; each page is a detail fragment created from that id.
	 */
	private static class HealthCarePagerAdapter extends FragmentPagerAdapter {

		private final ArrayList<Integer> ids;

		public HealthCarePagerAdapter(FragmentManager fm, ArrayList<Integer> ids) {
			super(fm);

			this.ids = ids;
		}

		@Override
		public int getCount() {
			return ids.size();
		}

		@Override
		public Fragment getItem(int position) {
			return HealthCareDetailFragment.newInstance(ids.get(position));
		}
	}
}
