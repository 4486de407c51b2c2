/*
 * Non-dispensed products of one insuree, identified by a string. The product list is created empty
 * on first read.
 */
package com.selnovo.dovera.mp.core.data;

import java.util.ArrayList;
import java.util.List;

public class NonDispensedProductContainer {

    private String insuree;
    private List<HealthCareContainerItem> nonDispensedProduct;

    public String getInsuree() {
        return insuree;
    }

    public List<HealthCareContainerItem> getNonDispensedProduct() {
        // Creating and storing the list here means callers never get null and their additions
        // persist.
        if (nonDispensedProduct == null) {
            nonDispensedProduct = new ArrayList<>();
        }
        return nonDispensedProduct;
    }
}
