/*
 * Holds a list of MOADataForDrugPaymentRefundType items behind a single getter.
 */
package com.selnovo.dovera.mp.model;

import com.selnovo.dovera.mp.core.data.MOADataForDrugPaymentRefundType;

import java.util.ArrayList;
import java.util.List;

public class ArrayOfMOADataForDrugPaymentRefundType
{
	private List<MOADataForDrugPaymentRefundType> MOADataForDrugPaymentRefundType;

	public List<MOADataForDrugPaymentRefundType> getMOADataForDrugPaymentRefundType() {
		// Created on first call and reused after, so the result is never null and callers add to
		// this live list.
		if(MOADataForDrugPaymentRefundType == null) {
			MOADataForDrugPaymentRefundType = new ArrayList<>();
		}
		return MOADataForDrugPaymentRefundType;
	}
}
