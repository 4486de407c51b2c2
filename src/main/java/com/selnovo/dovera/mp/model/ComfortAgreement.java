/*
 * Three month counts, 3, 6 and 12, each shown as a localized plural.
 */
package com.selnovo.dovera.mp.model;

import com.selnovo.dovera.mp.DoveraApplication;
import com.selnovo.dovera.mp.R;

public enum ComfortAgreement {
	THREE(3), SIX(6), TWELVE(12);

	public static final int UNLIMITED_VALUE = 9999999;

	private final int mValue;

	ComfortAgreement(int value) {
		mValue = value;
	}

	public int getValue() {
		return mValue;
	}

	@Override
	public String toString() {
		// The value serves as both plural quantity and format argument, so SIX passes 6 twice.
		return DoveraApplication.getContext().getResources().getQuantityString(R.plurals.month, getValue(), getValue());
	}
}
