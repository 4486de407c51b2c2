/*
 * Drives the watch screens: a main screen with the nearest pharmacy and emergency, a detail screen
 * per POI that swipes step through, and an info screen. Each screen is drawn by filling Bundles
 * that pair a layout view id with text, which are then handed to showLayout. mSelectedScreen,
 * mDetailType and mDetailIndex record what is shown. The key, menu, click and swipe handlers read
 * these fields to pick the next screen, and each create method sets them as it draws. POI lists
 * come from the shared PoiDataHolder, while opening hours are loaded per POI from the repository.
 */
package com.selnovo.dovera.mp.smartwatch;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import format.DistanceFormatter;
import common.NavigationLauncher;

import com.selnovo.dovera.mp.DoveraApplication;
import com.selnovo.dovera.mp.R;
import com.selnovo.dovera.mp.model.Poi;
import com.selnovo.dovera.mp.model.PoiType;
import com.google.inject.Inject;
import com.sonyericsson.extras.liveware.extension.util.control.ControlExtension;
import com.sonyericsson.extras.liveware.extension.util.control.ControlObjectClickEvent;

import roboguice.RoboGuice;
import roboguice.util.Ln;

import app.poi.PoiSyncRepository;
import formatting.OpeningHoursFormatter;

class SmartwatchControl extends ControlExtension {

	/**
	 * One-item menus built in the constructor: info for the main screen, navigate for a detail
	 * screen.
	 */
	Bundle[] mMenuMain = new Bundle[1];
	Bundle[] mMenuDetail = new Bundle[1];

	@Inject
	private PoiSyncRepository mPoiManager;

	@Inject
	private PoiDataHolder mPoiDataHolder;

	/**
	 * Stays null until a create method first runs; onResume draws the main screen.
	 */
	private Screen mSelectedScreen;

	private PoiType mDetailType;
	/**
	 * Position in the list chosen by mDetailType; -1 on the main and info screens, which makes
	 * swipes do nothing there. mDetailType keeps its last value after leaving a detail screen,
	 * because only this index is reset.
	 */
	private int mDetailIndex;

	private enum Screen {
		MAIN, DETAIL, INFO
	}

	SmartwatchControl(final String hostAppPackageName, final Context context,
			final Handler handler) {
		super(context, hostAppPackageName);
		RoboGuice.getInjector(DoveraApplication.getContext()).injectMembersWithoutViews(this);
		// The handler is only checked for null and is not kept.
		if (handler == null) {
			throw new IllegalArgumentException("handler == null");
		}
		initializeMenus();
	}

	/**
	 * Control size in pixels from dimension resources; registration compares the host's display
	 * size against these exact values.
	 */
	public static int getSupportedControlWidth(Context context) {
		return context.getResources().getDimensionPixelSize(R.dimen.smart_watch_2_control_width);
	}

	public static int getSupportedControlHeight(Context context) {
		return context.getResources().getDimensionPixelSize(R.dimen.smart_watch_2_control_height);
	}

	/**
	 * Each menu entry carries the item id later received by onMenuItemSelected, plus its label
	 * text.
	 */
	private void initializeMenus() {
		mMenuMain[0] = new Bundle();
		mMenuMain[0].putInt("menuItemId", R.id.menu_item_info);
		mMenuMain[0].putString("menuItemText",
				DoveraApplication.getContext().getString(R.string.smartwatch_menu_info));

		mMenuDetail[0] = new Bundle();
		mMenuDetail[0].putInt("menuItemId", R.id.menu_item_navigate);
		mMenuDetail[0].putString("menuItemText",
				DoveraApplication.getContext().getString(R.string.smartwatch_menu_navigate));
	}

	/**
	 * Only the main and detail screens have a menu; on the info screen this key does nothing.
	 */
	private void toggleMenu() {
		if (mSelectedScreen == Screen.MAIN) {
			showMenu(mMenuMain);
		}
		if (mSelectedScreen == Screen.DETAIL) {
			showMenu(mMenuDetail);
		}
	}

	/**
	 * Back on the main screen ends the control through stopRequest; from detail or info it returns
	 * to the main screen, which also resets mDetailIndex.
	 */
	private void backPressed() {
		switch (mSelectedScreen) {
			case MAIN:
				stopRequest();
				break;
			case DETAIL:
				createMainScreen();
				break;
			case INFO:
				createMainScreen();
				break;
		}
	}

	@Override
	public void onKey(int action, int keyCode, long timeStamp) {
		Log.d(SmartwatchExtensionService.LOG_TAG, "onKey()");

		// action 1 with key 8 toggles the menu, with key 7 (back) goes back
		if (action == 1
				&& keyCode == 8) {
			toggleMenu();
		} else if (action == 1
				&& keyCode == 7) {
			Log.d(SmartwatchExtensionService.LOG_TAG, "onKey() - back button intercepted.");
			backPressed();
		}
	}

	@Override
	public void onObjectClick(ControlObjectClickEvent event) {
		Log.d(SmartwatchExtensionService.LOG_TAG, "onObjectClick() " + event.getClickType());

		// A tap on either main-screen area opens the first, nearest POI of that type, but only
		// when that list is non-empty, so the get(0) in the detail methods finds an entry.
		if (event.getLayoutReference() == R.id.emergency_layout
				&& !mPoiDataHolder.getNearestEmergencies().isEmpty()) {
			createEmergencyDetail(0);
		}
		if (event.getLayoutReference() == R.id.pharmacy_layout
				&& !mPoiDataHolder.getNearestPharmacies().isEmpty()) {
			createPharmacyDetail(0);
		}
	}

	@Override
	public void onMenuItemSelected(int menuItem) {
		Log.d(SmartwatchExtensionService.LOG_TAG, "onMenuItemSelected() - menu item " + menuItem);
		switch (menuItem) {
			case R.id.menu_item_info:
				createInfoScreen();
				break;
			// This item is only shown on a detail screen, where mDetailIndex is a valid position.
			// Any type other than EMERGENCY takes the pharmacy list.
			case R.id.menu_item_navigate:
				if (mDetailType == PoiType.EMERGENCY) {
					NavigationLauncher.launchNavigation(DoveraApplication.getContext(), null,
							mPoiDataHolder.getNearestEmergencies().get(mDetailIndex).getLocation());
					Ln.d("Emergency poi index" + mDetailIndex);
					Ln.d(mPoiDataHolder.getNearestEmergencies().get(mDetailIndex).getName());
				} else {
					NavigationLauncher.launchNavigation(DoveraApplication.getContext(), null,
							mPoiDataHolder.getNearestPharmacies().get(mDetailIndex).getLocation());
					Ln.d("Pharmacy poi index" + mDetailIndex);
					Ln.d(mPoiDataHolder.getNearestPharmacies().get(mDetailIndex).getName());
				}
				break;
		}
	}

	@Override
	public void onResume() {
		// Every resume redraws the main screen from the holder's lists.
		createMainScreen();
	}

	/**
	 * Builds four bundles: name and distance for the pharmacy, then for the emergency. When the
	 * holder returns null, the two bundles for that type stay empty but are still sent, so the
	 * array always has four entries.
	 */
	private void createMainScreen() {
		mSelectedScreen = Screen.MAIN;
		mDetailIndex = -1;

		Poi pharmacy = mPoiDataHolder.getNearestPharmacy();
		Poi emergency = mPoiDataHolder.getNearestEmergency();

		Bundle[] pharmaciesLayoutData = new Bundle[2];
		pharmaciesLayoutData[0] = new Bundle();
		pharmaciesLayoutData[1] = new Bundle();

		if (pharmacy != null) {
			pharmaciesLayoutData[0].putInt("layout_reference",
					R.id.pharmacy_name);
			pharmaciesLayoutData[0].putString("text_from extension", pharmacy.getName());

			pharmaciesLayoutData[1].putInt("layout_reference",
					R.id.pharmacy_distance);
			pharmaciesLayoutData[1].putString("text_from extension",
					DistanceFormatter.formatDistance(pharmacy.getCalculatedDistance()));
		}

		Bundle[] emergencyLayoutData = new Bundle[2];
		emergencyLayoutData[0] = new Bundle();
		emergencyLayoutData[1] = new Bundle();

		if (emergency != null) {
			emergencyLayoutData[0].putInt("layout_reference",
					R.id.emergency_name);
			emergencyLayoutData[0].putString("text_from extension", emergency.getName());
			emergencyLayoutData[1].putInt("layout_reference",
					R.id.emergency_distance);
			emergencyLayoutData[1].putString("text_from extension",
					DistanceFormatter.formatDistance(emergency.getCalculatedDistance()));
		}

		Bundle[] mainLayoutData = new Bundle[4];
		mainLayoutData[0] = pharmaciesLayoutData[0];
		mainLayoutData[1] = pharmaciesLayoutData[1];
		mainLayoutData[2] = emergencyLayoutData[0];
		mainLayoutData[3] = emergencyLayoutData[1];
		showLayout(R.layout.smartwatch_main, mainLayoutData);
	}

	/**
	 * Callers keep index inside the pharmacy list: the click handler passes 0 after an emptiness
	 * check, and swipes step by one within the bounds they test.
	 */
	private void createPharmacyDetail(int index) {
		Poi pharmacy = mPoiDataHolder.getNearestPharmacies().get(index);

		Bundle[] pharmaciesLayoutData = new Bundle[3];
		pharmaciesLayoutData[0] = new Bundle();
		pharmaciesLayoutData[1] = new Bundle();
		pharmaciesLayoutData[2] = new Bundle();

		if (pharmacy != null) {
			pharmaciesLayoutData[0].putInt("layout_reference",
					R.id.pharmacy_name);
			pharmaciesLayoutData[0].putString("text_from extension", pharmacy.getName());

			pharmaciesLayoutData[1].putInt("layout_reference",
					R.id.pharmacy_distance);
			pharmaciesLayoutData[1].putString("text_from extension",
					DistanceFormatter.formatDistance(pharmacy.getCalculatedDistance()));

			// Name and distance come from the cached holder entry; the POI is then reloaded by its
			// local id, and the opening hours are formatted from that reloaded record.
			pharmacy = mPoiManager.loadPoi(pharmacy.getLocalId());

			pharmaciesLayoutData[2].putInt("layout_reference",
					R.id.pharmacy_opening_hours);
			pharmaciesLayoutData[2].putString("text_from extension",
					OpeningHoursFormatter.formatOpeningHours(pharmacy));
		}

		showLayout(R.layout.smartwatch_pharmacy_detail, pharmaciesLayoutData);

		// State is set after showLayout, so mDetailIndex and mDetailType name the POI now on
		// screen, which navigate and the swipes depend on.
		mDetailIndex = index;
		mDetailType = PoiType.PHARMACY;

		mSelectedScreen = Screen.DETAIL;
	}

	/**
	 * Same steps as createPharmacyDetail, using the emergency list, layout and view ids.
	 */
	private void createEmergencyDetail(int index) {
		Poi emergency = mPoiDataHolder.getNearestEmergencies().get(index);

		Bundle[] emergencyLayoutData = new Bundle[3];
		emergencyLayoutData[0] = new Bundle();
		emergencyLayoutData[1] = new Bundle();
		emergencyLayoutData[2] = new Bundle();

		if (emergency != null) {
			emergencyLayoutData[0].putInt("layout_reference",
					R.id.emergency_name);
			emergencyLayoutData[0].putString("text_from extension", emergency.getName());

			emergencyLayoutData[1].putInt("layout_reference",
					R.id.emergency_distance);
			emergencyLayoutData[1].putString("text_from extension",
					DistanceFormatter.formatDistance(emergency.getCalculatedDistance()));

			emergency = mPoiManager.loadPoi(emergency.getLocalId());

			emergencyLayoutData[2].putInt("layout_reference",
					R.id.emergency_opening_hours);
			emergencyLayoutData[2].putString("text_from extension",
					OpeningHoursFormatter.formatOpeningHours(emergency));
		}

		showLayout(R.layout.smartwatch_emergency_detail, emergencyLayoutData);

		mDetailIndex = index;
		mDetailType = PoiType.EMERGENCY;

		mSelectedScreen = Screen.DETAIL;
	}

	/**
	 * The info layout gets no dynamic text, so no bundles are passed; resetting mDetailIndex
	 * disables swipes.
	 */
	private void createInfoScreen() {
		mSelectedScreen = Screen.INFO;
		mDetailIndex = -1;
		showLayout(R.layout.smartwatch_info, null);
	}

	@Override
	public void onSwipe(int direction) {
		super.onSwipe(direction);

		// direction 2 shows the next POI of the detail list, direction 3 the previous one
		switch (direction) {
			case 2:
				// A forward swipe is accepted up to the last POI of the list (at most POI_LIMIT).
				if (mDetailIndex > -1 && mDetailIndex < (mDetailType == PoiType.EMERGENCY ? mPoiDataHolder.getNearestEmergencies() : mPoiDataHolder.getNearestPharmacies()).size() - 1
						&& mSelectedScreen == Screen.DETAIL) {
					if (mDetailType == PoiType.EMERGENCY) {
						createEmergencyDetail(mDetailIndex + 1);
					} else {
						createPharmacyDetail(mDetailIndex + 1);
					}
				}
				break;
			case 3:
				// Needs an index above 0, so on the first POI nothing happens; from index 2 it
				// opens index 1.
				if (mDetailIndex > 0 && mDetailIndex < PoiDataHolder.POI_LIMIT
						&& mSelectedScreen == Screen.DETAIL) {
					if (mDetailType == PoiType.EMERGENCY) {
						createEmergencyDetail(mDetailIndex - 1);
					} else {
						createPharmacyDetail(mDetailIndex - 1);
					}
				}
				break;
		}
	}
}
