/*
 * Builds request parameters for health care queries. Each request holds a subject id, and the
 * second form also adds a time window's from and thru values as longs. The constructors are
 * private, so instances come only from the static from factories.
 */
package com.selnovo.dovera.mp.core.data;

import com.selnovo.dovera.mp.core.model.TimeWindow;

public final class HealthCareParams extends RequestParams {
	private final static String SUBJECT_ID = "subjectID";
	private final static String FROM = "from";
	/**
	 * The thru bound goes out under the key "to".
	 */
	private final static String THRU = "to";

	private HealthCareParams(String subjectId) {
		super();
		add(SUBJECT_ID, subjectId);
	}

	private HealthCareParams(String subjectId, long from, long thru) {
		super();
		add(SUBJECT_ID, subjectId);
		add(FROM, from);
		add(THRU, thru);
	}

	public final static HealthCareParams from(String subjectId) {
		return new HealthCareParams(subjectId);
	}

	/**
	 * timeWindow must be non-null, since its getFrom and getThru are read right away.
	 */
	public final static HealthCareParams from(String subjectId,
			TimeWindow timeWindow) {
		return new HealthCareParams(subjectId, timeWindow.getFrom(),
				timeWindow.getThru());
	}
}
