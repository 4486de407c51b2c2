/*
 * Response to a health care query: the date range as strings plus a container of items read from
 * the JSON key "items". isValid accepts it only when both dates parse as non-negative longs.
 */
package com.selnovo.dovera.mp.core.data;

import java.util.List;

import com.google.gson.annotations.SerializedName;

import roboguice.util.Ln;

public final class HealthCareResponse extends BaseResponse {
	private String dateFrom;
	private String dateThru;
	/**
	 * This field has no getter and appears only in toString.
	 */
	private List<String> genericInteractionDescriptions;

	@SerializedName("items")
	private HealthCareContainer itemsContainer;
	
	public String getDateFrom() {
		return dateFrom;
	}

	public String getDateThru() {
		return dateThru;
	}
	
	public HealthCareContainer getItemsContainer() {
		return itemsContainer;
	}
	
	/**
	 * For example, "0" and "5" give true, and "-1" gives false. A null or non-numeric date makes
	 * Long.parseLong throw NumberFormatException, which is logged, and the method returns false.
	 */
	public boolean isValid() {
		try {
			return Long.parseLong(dateFrom) >= 0 && Long
					.parseLong(dateThru) >= 0;
		} catch (NumberFormatException e) {
			Ln.e(e.getMessage());
		}
		return false;
	}

	@Override
	public String toString() {
		return "HealthCareResponse [dateFrom=" + dateFrom + ", dateThru="
				+ dateThru + ", genericInteractionDescriptions="
				+ genericInteractionDescriptions + ", itemsContainer="
				+ itemsContainer + "]";
	}
}
