/*
 * Lets the user pick which health-care categories to show and saves the choice to preferences
 * after every tap. Row 0 of the static filters list is the "all" row, and rows 1 and up are single
 * categories. Each check box's visibility is its checked state. setupViews builds the rows and
 * restores the saved choice, and the toggle methods update the checks and write the result back.
 * The saved set holds either the "all_categories" marker, explicit category codes, or nothing.
 */
package com.selnovo.dovera.mp.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnovo.dovera.mp.R;
import com.selnovo.dovera.mp.core.system.SecuredActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.storage.HealthCarePreference;
import app.util.AnalyticsTracker;

import roboguice.inject.ContentView;

@ContentView(R.layout.act_health_care_filter)
public class HealthCareFilterActivity extends SecuredActivity {

	/**
	 * A list index is both the row position and the index into checkBoxes, so the order here
	 * decides the row order on screen.
	 */
	public static final List<FilterItem> filters = new ArrayList<FilterItem>();

	/**
	 * Set once after the list is filled, and used as the size of checkBoxes.
	 */
	private final static int filterCount;

	/**
	 * Marker set meaning "every category"; it is saved and compared as a whole set.
	 */
	public static HashSet<String> defaultCategories;

	static {
		filters.add(new FilterItem(101, R.string.health_filter_0_all));
		filters.add(new FilterItem(101, R.string.health_filter_101_doctor_adults));
		filters.add(new FilterItem(102, R.string.health_filter_102_doctor_kids));
		filters.add(new FilterItem(200, R.string.health_filter_200_doctor_specialist));
		filters.add(new FilterItem(103, R.string.health_filter_103_gyne));
		filters.add(new FilterItem(701, R.string.health_filter_701_medications));
		filters.add(new FilterItem(666, R.string.health_filter_666_medications));
		filters.add(new FilterItem(799, R.string.health_filter_799_antibiotics));
		filters.add(new FilterItem(105, R.string.health_filter_105_dentist));
		filters.add(new FilterItem(400, R.string.health_filter_400_labs));
		filters.add(new FilterItem(899, R.string.health_filter_899_exam));
		filters.add(new FilterItem(222, R.string.health_filter_222_care));
		filters.add(new FilterItem(703, R.string.health_filter_703_utils));
		filters.add(new FilterItem(702, R.string.health_filter_702_optics));
		filters.add(new FilterItem(601, R.string.health_filter_601_hospitalization));
		filters.add(new FilterItem(800, R.string.health_filter_800_transport));
		filters.add(new FilterItem(605, R.string.health_filter_605_baths));
		filters.add(new FilterItem(300, R.string.health_filter_300_acute));
		filters.add(new FilterItem(302, R.string.health_filter_302_acute));
		filters.add(new FilterItem(305, R.string.health_filter_305_acute));
		filters.add(new FilterItem(301, R.string.health_filter_301_ambulance));
		filters.add(new FilterItem(104, R.string.health_filter_104_home_treatment));
		filters.add(new FilterItem(604, R.string.health_filter_604_stationary));
		filters.add(new FilterItem(905, R.string.health_filter_905_abroad_care));
		filters.add(new FilterItem(811, R.string.health_filter_811_forein));

		filterCount = filters.size();


		defaultCategories = new HashSet<String>();
		defaultCategories.add("all_categories");
	}

	private View allRow;
	private View allCheckBox;
	private LinearLayout itemsContainer;
	/**
	 * Slot 0 holds the "all" check box, and slots 1 to filterCount-1 hold one check box per
	 * category row.
	 */
	private View[] checkBoxes = new View[filterCount];

	private void hideItem(int position) {
		checkBoxes[position].setVisibility(View.INVISIBLE);
	}

	private void showItem(int position) {
		checkBoxes[position].setVisibility(View.VISIBLE);
	}

	// the "all" check mark is shown only while every item is checked
	private void updateAllCheckBox() {
		// The loop also meets allCheckBox in slot 0, so that slot is skipped: its own state is
		// what is being worked out.
		for (View v : checkBoxes) {
			if (v != allCheckBox
					&& v.getVisibility() == View.INVISIBLE) {
				allCheckBox.setVisibility(View.INVISIBLE);
				return;
			}
		}

		allCheckBox.setVisibility(View.VISIBLE);
	}

	/**
	 * Each listener keeps its own row index, which is later used to index checkBoxes and filters.
	 */
	private View.OnClickListener itemClickListener(final int position) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleItem(position);
			}
		};
	}

	/**
	 * Starts at 1 so the "all" row's code is never added. Because it is a set, equal codes
	 * collapse: if only rows 1 and 3 are checked, the result is {"101", "200"}.
	 */
	private HashSet<String> selectedCategories() {
		HashSet<String> set = new HashSet<String>();
		for (int i = 1; i < filterCount; ++i) {
			if (checkBoxes[i].getVisibility() == View.VISIBLE) {
				set.add(filters.get(i).categoryCode);
			}
		}

		return set;
	}

	/**
	 * Rows are inflated without a parent and then added to the container in list order, so
	 * checkBoxes[i] lines up with filters.get(i).
	 */
	private void setupViews() {
		allRow = findViewById(R.id.healthFilterAll);
		allCheckBox = findViewById(R.id.healthFilterAllCB);
		checkBoxes[0] = allCheckBox;

		TextView tv = (TextView) findViewById(R.id.healthFilterAllTV);
		tv.setText(filters.get(0).labelRes);

		allRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleAll();
			}
		});

		itemsContainer = (LinearLayout) findViewById(R.id.healthFilterItems);

		LayoutInflater inflater = LayoutInflater.from(this);
		View itemView;
		for (int i = 1; i < filterCount; ++i) {
			itemView = (View) inflater.inflate(R.layout.health_care_filter_item, null, false);

			View item = (View) itemView.findViewById(R.id.healthFilterItemLL);
			item.setOnClickListener(itemClickListener(i));

			checkBoxes[i] = itemView.findViewById(R.id.healthFilterItemCB);
			TextView labelRes = (TextView) itemView.findViewById(R.id.healthFilterItemTV);
			labelRes.setText(filters.get(i).labelRes);
			itemsContainer.addView(itemView);
		}

		// defaultCategories is passed as the fallback for when no choice has been saved.
		Set<String> selectedCategories = storageController.getStringSet2(
				HealthCarePreference.FILTERED_CATEGORIES, defaultCategories);

		// Rows are hidden only when the saved set differs from the marker. Saved {"200"} hides
		// every row except row 3, and then clears the "all" mark. A saved empty set hides every
		// category row.
		if (!selectedCategories.equals(defaultCategories)) {
			for (int i = 1; i < filterCount; ++i) {
				if (!selectedCategories.contains(filters.get(i).categoryCode)) {
					hideItem(i);
				}
			}

			updateAllCheckBox();
		}
	}

	/**
	 * Ignores indexes past the last row.
	 */
	private void toggleItem(int position) {
		if (position >= filterCount) return;

		if (checkBoxes[position].getVisibility() == View.INVISIBLE) {
			showItem(position);
			updateAllCheckBox();
		} else {
			// Unchecking any item means not all items are checked, so the "all" mark is cleared
			// straight away with no scan.
			allCheckBox.setVisibility(View.INVISIBLE);
			hideItem(position);
		}

		// Always saves explicit codes, even when every item ends up checked; the marker is written
		// only by toggleAll.
		storageController.putStringSet2(
				HealthCarePreference.FILTERED_CATEGORIES, selectedCategories());
	}

	/**
	 * The loops include slot 0, so the "all" check box flips together with the rows. Checking all
	 * saves the marker, and unchecking all saves an empty set.
	 */
	private void toggleAll() {
		if (allCheckBox.getVisibility() == View.INVISIBLE) {
			for (View v : checkBoxes) {
				v.setVisibility(View.VISIBLE);
			}

			HashSet<String> set = new HashSet<String>();
			set.add("all_categories");
			storageController.putStringSet2(
					HealthCarePreference.FILTERED_CATEGORIES, set);
		} else {
			for (View v : checkBoxes) {
				v.setVisibility(View.INVISIBLE);
			}

			storageController.putStringSet2(
					HealthCarePreference.FILTERED_CATEGORIES,
					new HashSet<String>());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The up arrow sends an android.R.id.home item, which onOptionsItemSelected turns into a
		// back press.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		setScreenTitle(R.string.health_categories);
		setupViews();

		AnalyticsTracker.logScreen(this, getString(R.string.analytics_health_card_filter));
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

	private static class FilterItem {
		public String categoryCode;
		public int labelRes;

		public FilterItem(int code, int labelRes) {
			// The code is stored as a string because the preference holds a set of strings.
			this.categoryCode = String.valueOf(code);
			this.labelRes = labelRes;
		}
	}
}
