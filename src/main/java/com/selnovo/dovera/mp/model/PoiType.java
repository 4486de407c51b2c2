/*
 * Lists four kinds of point of interest, each tied to a string code and two drawable resources,
 * one for an icon and one for a map marker. forId turns a code from the server into a constant.
 */
package com.selnovo.dovera.mp.model;

import com.selnovo.dovera.mp.R;

public enum PoiType {
    BLOOD_COLLECTION("1", R.drawable.icon_blood, R.drawable.icon_poi_blood),
    BRANCH("2", R.drawable.icon_branch, R.drawable.icon_poi_branch),
    PHARMACY("3", R.drawable.icon_pharmacy, R.drawable.icon_poi_pharmacy),
    EMERGENCY("4", R.drawable.icon_emergency, R.drawable.icon_poi_emergency),
    ;

    private final String mValue;
    private final int mIconRes;
    private final int mMarkerRes;

    PoiType(String value, int iconRes, int markerRes) {
        this.mValue = value;
        this.mIconRes = iconRes;
        this.mMarkerRes = markerRes;
    }

    /**
     * Maps by the fixed strings in the switch, not by each constant's value, and the result
     * depends only on id: "3" and "5" both give PHARMACY, any other string throws
     * IllegalArgumentException, and a null id throws NullPointerException from the string switch.
     */
    public static final PoiType forId(String id) {
        for (PoiType type : values()) {
            switch (id) {
                case "1":
                    return BLOOD_COLLECTION;
                case "2":
                    return BRANCH;
                case "3": //intentional
                case "5":
                    return PHARMACY;
                case "4":
                    return EMERGENCY;
            }
        }

        throw new IllegalArgumentException("Invalid PoiType ID: " + id);
    }

    public int getIconRes() {
        return mIconRes;
    }

    public int getMarkerRes() {
        return mMarkerRes;
    }

    public String getValue() {
        return mValue;
    }
}
