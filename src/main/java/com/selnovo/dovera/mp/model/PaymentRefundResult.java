/*
 * Serializable BaseResponse with refund data and an error under the JSON keys "DataForRefund" and
 * "error".
 */
package com.selnovo.dovera.mp.model;

import com.selnovo.dovera.mp.core.data.BaseResponse;
import com.selnovo.dovera.mp.core.data.MOAErrorType;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class PaymentRefundResult extends BaseResponse implements Serializable {
	@SerializedName ("DataForRefund")
	private ArrayOfMOADataForDrugPaymentRefundType DataForRefund;

	@SerializedName("error")
	protected MOAErrorType error;

	/**
	 * Read-only here: with no setters, the fields stay null unless deserialization or a subclass
	 * fills them.
	 */
	public ArrayOfMOADataForDrugPaymentRefundType getDataForRefund() {
		return DataForRefund;
	}

	public MOAErrorType getError() {
		return error;
	}

}
