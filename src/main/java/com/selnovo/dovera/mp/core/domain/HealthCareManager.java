/*
 * Keeps per-insuree health care data in DoveraStateAwareStorage: one map from insuree id to lists
 * of HealthCareContainerItem, and one from insuree id to the next TimeWindow to request. Each
 * setter reads the whole map from storage, changes one entry and writes the map back, and a null
 * map from storage is replaced by an empty one first. The time-window methods key on the insuree
 * currently selected in InsureeManager. Visited insurees are held only in an in-memory list.
 */
package com.selnovo.dovera.mp.core.domain;

import com.selnovo.dovera.mp.core.data.HealthCareContainerItem;
import com.selnovo.dovera.mp.core.model.TimeWindow;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import di.ServiceLocator;

@Singleton
public final class HealthCareManager {

    // 183 days in milliseconds
    private static final long NEXT_REQUEST_TIME_WINDOW = 15811200000L;

    @Inject
    private DoveraStateAwareStorage mStateAwareStorage;

    /**
     * Resolved from ServiceLocator when the field is initialized, while mStateAwareStorage is set
     * by injection.
     */
    private InsureeManager insureeManager = ServiceLocator.get(InsureeManager.class);

    private List<String> visitedHealthCareSubjectIds = new ArrayList<>();

    private HashMap<String, TimeWindow> getNextTimeWindowAllMap() {
        HashMap<String, TimeWindow> nextTimeWindowAllMap
                = mStateAwareStorage.getNextTimeWindowAll();

        // Falls back to a fresh empty map so callers can put into it and save it without a null
        // check.
        return nextTimeWindowAllMap == null ? new HashMap<String, TimeWindow>() : nextTimeWindowAllMap;
    }

    public void addVisitedHealthCareInsureeId(String insureeId) {
        if (visitedHealthCareSubjectIds == null) {
            visitedHealthCareSubjectIds = new ArrayList<>();
        }

        // Duplicates are ignored, so the list holds each insuree id at most once.
        if (!visitedHealthCareSubjectIds.contains(insureeId)) {
            visitedHealthCareSubjectIds.add(insureeId);
        }
    }

    public List<HealthCareContainerItem> getHealthCareChild(String insureeId) {
        HashMap<String, List<HealthCareContainerItem>> childMap
                = mStateAwareStorage.getHealthCareChildData();

        if (childMap == null) {
            return new ArrayList<>();
        }

        // A missing storage map and a missing entry both yield a new empty list.
        if (childMap.get(insureeId) != null) {
            return childMap.get(insureeId);
        } else {
            return new ArrayList<>();
        }
    }

    public TimeWindow getNextTimeWindow2() {
        HashMap<String, TimeWindow> nextTimeWindowAllMap = getNextTimeWindowAllMap();
        TimeWindow nextTimeWindow = nextTimeWindowAllMap.get(insureeManager.getSelectedId());

        // On first use for the selected insuree, a default window spanning
        // NEXT_REQUEST_TIME_WINDOW is created and persisted, so later calls return the same stored
        // window.
        if (nextTimeWindow == null) {
            nextTimeWindow = TimeWindow.last(NEXT_REQUEST_TIME_WINDOW);

            //save initial start date
            nextTimeWindowAllMap.put(insureeManager.getSelectedId(), nextTimeWindow);
            mStateAwareStorage.setNextTimeWindowAll(nextTimeWindowAllMap);
        }

        return nextTimeWindow;
    }

    public void markTimeWindowAsFetched2(TimeWindow timeWindow) {
        // The fetched window is moved by minus NEXT_REQUEST_TIME_WINDOW before it is stored, so
        // the next getNextTimeWindow2 call for this insuree returns the shifted window instead of
        // the one just fetched.
        timeWindow.moveBy(-NEXT_REQUEST_TIME_WINDOW);

        HashMap<String, TimeWindow> nextTimeWindowAllMap = getNextTimeWindowAllMap();
        nextTimeWindowAllMap.put(insureeManager.getSelectedId(), timeWindow);

        mStateAwareStorage.setNextTimeWindowAll(nextTimeWindowAllMap);
    }

    public void setHealthCareChild(
            String insureeId,
            List<HealthCareContainerItem> healthCareChild) {
        HashMap<String, List<HealthCareContainerItem>> childMap
                = mStateAwareStorage.getHealthCareChildData();
        if (childMap == null) {
            childMap = new HashMap<>();
        }


        // Replaces any earlier list stored for this insuree.
        childMap.put(insureeId, healthCareChild);

        mStateAwareStorage.setHealthCareChildData(childMap);
    }

    public void setVisitedHealthCare() {
        // An insuree counts as visited only when their stored child data is non-empty.
        if (!getHealthCareChild(insureeManager.getSelectedId()).isEmpty()) {
            addVisitedHealthCareInsureeId(insureeManager.getSelectedId());
        }
    }
}
