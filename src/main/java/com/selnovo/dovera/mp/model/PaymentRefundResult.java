package com.selnovo.dovera.mp.model;

import com.selnovo.dovera.mp.core.data.BaseResponse;
import com.selnovo.dovera.mp.core.data.MOAErrorType;

import java.io.Serializable;

import l9.c_2;

public class PaymentRefundResult extends BaseResponse implements Serializable {
	@c_2 ("DataForRefund")
	private ArrayOfMOADataForDrugPaymentRefundType DataForRefund;

	@c_2("error")
	protected MOAErrorType error;

	/**
	 * May return null; only the wrapped list inside is created on demand.
	 */
	public ArrayOfMOADataForDrugPaymentRefundType getDataForRefund() {
		return DataForRefund;
	}

	public MOAErrorType getError() {
		return error;
	}

}
