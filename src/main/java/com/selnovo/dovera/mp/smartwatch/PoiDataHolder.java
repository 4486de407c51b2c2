/*
 * Keeps the nearest emergency and pharmacy points of interest for the smartwatch screens. Both
 * lists are fetched once, when the injected singleton is built, and are then served from memory.
 * The getters hand out the same list objects held in the fields, and the first entry of each list
 * counts as the nearest one.
 */
package com.selnovo.dovera.mp.smartwatch;

import com.selnovo.dovera.mp.DoveraApplication;
import com.selnovo.dovera.mp.model.Poi;
import com.selnovo.dovera.mp.model.PoiType;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.List;

import roboguice.RoboGuice;

import app.poi.PoiSyncRepository;

@Singleton
public class PoiDataHolder {

	/**
	 * Count passed to the repository for each list; SmartwatchControl also reads it when bounding
	 * backward swipes.
	 */
	public static final int POI_LIMIT = 30;

	@Inject
	PoiSyncRepository mPoiManager;

	private List<Poi> mNearestEmergencies = new ArrayList<>();
	private List<Poi> mNearestPharmacies = new ArrayList<>();

	PoiDataHolder() {
		// Members must be injected before the repository is used on the next two lines, or
		// mPoiManager would still be null there.
		RoboGuice.getInjector(DoveraApplication.getContext()).injectMembersWithoutViews(this);

		mNearestEmergencies = mPoiManager.findNearestPois(PoiType.EMERGENCY, POI_LIMIT);
		mNearestPharmacies = mPoiManager.findNearestPois(PoiType.PHARMACY, POI_LIMIT);
	}


	public List<Poi> getNearestEmergencies() {
		return mNearestEmergencies;
	}

	/**
	 * Null when there is no emergency entry.
	 */
	public Poi getNearestEmergency() {
		return mNearestEmergencies.isEmpty() ? null : mNearestEmergencies.get(0);
	}

	public List<Poi> getNearestPharmacies() {
		return mNearestPharmacies;
	}

	/**
	 * Null when there is no pharmacy entry, as above.
	 */
	public Poi getNearestPharmacy() {
		return mNearestPharmacies.isEmpty() ? null : mNearestPharmacies.get(0);
	}

}
