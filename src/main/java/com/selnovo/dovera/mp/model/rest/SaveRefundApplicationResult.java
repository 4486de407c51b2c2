/*
 * Carries the outcome of saving a refund application on top of BaseResponse. The Gson names bind
 * the JSON keys ApplicationSaved and Error to two fields that only getters expose.
 */
package com.selnovo.dovera.mp.model.rest;

import com.selnovo.dovera.mp.core.data.BaseResponse;
import com.selnovo.dovera.mp.core.data.MOAErrorType;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class SaveRefundApplicationResult extends BaseResponse implements
	Serializable {
    @SerializedName("ApplicationSaved")
    private boolean applicationSaved;

    @SerializedName("Error")
    private MOAErrorType error;

    public MOAErrorType getError() {
	return error;
    }

    public boolean isApplicationSaved() {
	return applicationSaved;
    }
}
