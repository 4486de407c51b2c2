/*
 * Extends BaseResponse with an error object and a success flag, mapped to the JSON keys "error"
 * and "success".
 */
package com.selnovo.dovera.mp.model;

import com.selnovo.dovera.mp.core.data.BaseResponse;
import com.selnovo.dovera.mp.core.data.MOAErrorType;

import com.google.gson.annotations.SerializedName;

public class CallCenterResponse extends BaseResponse {

    @SerializedName("error")
    protected MOAErrorType error;

    /**
     * Being a primitive, success reads false when the key is absent or the object is built empty.
     */
    @SerializedName("success")
    protected boolean success;

    public MOAErrorType getError() {
        return error;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setError(MOAErrorType error) {
        this.error = error;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

}
