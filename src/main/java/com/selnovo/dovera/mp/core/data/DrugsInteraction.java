package com.selnovo.dovera.mp.core.data;

import java.io.Serializable;

/**
 * An interaction of a drug of a health-care item with another drug, drug2.
 */
public class DrugsInteraction implements Serializable {

    private Drug drug2;

    public Drug getDrug2() {
        return drug2;
    }
}
