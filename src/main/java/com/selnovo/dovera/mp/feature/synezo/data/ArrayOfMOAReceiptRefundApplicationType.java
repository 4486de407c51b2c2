/*
 * Wraps the receipt refund application list that Gson reads from the
 * "MOAReceiptRefundApplicationType" key, and hands callers a list that always exists, even when
 * the key was missing from the JSON.
 */
package com.selnovo.dovera.mp.feature.synezo.data;

import com.selnovo.dovera.mp.core.data.MOARefundApplicationType;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class ArrayOfMOAReceiptRefundApplicationType {

    @SerializedName("MOAReceiptRefundApplicationType")
    private List<MOARefundApplicationType> moaReceiptRefundApplicationType;

    public List<MOARefundApplicationType> getMOAReceiptRefundApplicationType() {
        // Created lazily on first read, so callers can iterate or add without a null check; the
        // same list instance is returned afterwards.
        if (moaReceiptRefundApplicationType == null) {
            moaReceiptRefundApplicationType = new ArrayList<MOARefundApplicationType>();
        }
        return this.moaReceiptRefundApplicationType;
    }
}
