/*
 * Wraps the list of health-care container items that a response carries.
 */
package com.selnovo.dovera.mp.core.data;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class ArrayOfMOAHealthCareContainerItemType {

    /**
     * Gson fills this field from the JSON key MOAHealthCareContainerItemType, not from the field's
     * own name.
     */
    @SerializedName("MOAHealthCareContainerItemType")
    private List<HealthCareContainerItem> healthCareContainerItems;

    public List<HealthCareContainerItem> getHealthCareContainerItems() {
        return healthCareContainerItems;
    }
}
