/*
 * Holds the drug-payment refund applications as a list whose getter creates it empty on first
 * access, so a missing or unset list reads as empty rather than null.
 */
package com.selnovo.dovera.mp.feature.synezo.data;

import com.selnovo.dovera.mp.core.data.MOARefundApplicationType;

import java.util.ArrayList;
import java.util.List;

public class MOADrugPaymentRefundApplicationType {

    protected List<MOARefundApplicationType> moadrugPaymentRefundApplicationType;

    public List<MOARefundApplicationType> getMOADrugPaymentRefundApplicationType() {
        // Lazy creation means the first call both allocates and stores the list, so later
        // additions through the returned reference are kept.
        if (moadrugPaymentRefundApplicationType == null) {
            moadrugPaymentRefundApplicationType = new ArrayList<MOARefundApplicationType>();
        }
        return this.moadrugPaymentRefundApplicationType;
    }
}
