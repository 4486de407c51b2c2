package com.selnovo.dovera.mp.core.data;

import java.util.List;

/**
 * The health-care items of a response, grouped in containers.
 */
public class HealthCareContainer {

    private List<HealthCareContainerItem> items;

    public List<HealthCareContainerItem> getItems() {
        return items;
    }
}
