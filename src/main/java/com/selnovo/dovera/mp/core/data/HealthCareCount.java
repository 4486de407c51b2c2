/*
 * Response with an overall total and a per-family-member breakdown; both are only stored and
 * returned, and nothing checks that the breakdown adds up to the total.
 */
package com.selnovo.dovera.mp.core.data;

import java.util.List;

public final class HealthCareCount extends BaseResponse {
	private int total;
	private List<FamilyMemberCount> familyMemberCount;

	public List<FamilyMemberCount> getFamilyMemberCount() {
		return familyMemberCount;
	}

	public int getTotal() {
		return total;
	}

	public void setFamilyMemberCount(List<FamilyMemberCount> familyMemberCount) {
		this.familyMemberCount = familyMemberCount;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	@Override
	public String toString() {
		return "HealthCareCount [total=" + total + ", familyMemberCount="
				+ familyMemberCount + "]";
	}
}
