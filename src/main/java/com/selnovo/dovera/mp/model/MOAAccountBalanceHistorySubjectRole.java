/*
 * Two roles, each carrying a string equal to its constant name.
 */
package com.selnovo.dovera.mp.model;

public enum MOAAccountBalanceHistorySubjectRole {
	INSUREE ("INSUREE"),
	PAYER ("PAYER");
	
	private String mValue;

	private MOAAccountBalanceHistorySubjectRole(String value) {
        mValue = value;
    }

    public String getValue() {
    	return mValue;
	}

	/**
	 * Changes the shared constant for the whole app.
	 */
	public void setValue(String value) {
		mValue = value;
	}
}
