/*
 * Groups one base health care item with its related items and with totals, product names and drug
 * interaction data. Every value here comes in through setters; the class computes none of them
 * itself. Its natural order sorts containers by their base item's date, newest first. For care
 * super type codes 601 and 605 that also have a sub type code, that date is the second procedure
 * date. Sorting needs every container to have a non-null base item and a non-null chosen date.
 */
package com.selnovo.dovera.mp.core.data;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public final class HealthCareContainerItem implements Comparable<HealthCareContainerItem>, Serializable{
	
	/**
	 * These are the two super type codes for which compareTo prefers procedureDate2, provided a
	 * sub type code is also present.
	 */
	private final static String CARE_SUPER_TYPE_CODE_601 = "601";
	private final static String CARE_SUPER_TYPE_CODE_605 = "605";
	
	private HealthCareItem baseItem;
	private List<HealthCareItem> items;
	
	/**
	 * hasItems and hasInteractions are set independently of the items and interactions lists;
	 * nothing here keeps a flag in step with its list.
	 */
	private boolean hasItems;
	private List<String> productsNames;
	private double totalQuantity;
	private double totalAmount;
	private double totalPaidByInsuree;
	private double totalMinimalSurcharge;
	private boolean hasInteractions;
	private List<Integer> interactionsCount;
	private List<DrugsInteraction> interactions;
	
	public HealthCareItem getBaseItem() {
		return baseItem;
	}
	public List<DrugsInteraction> getInteractions() {
		return interactions;
	}
	public List<Integer> getInteractionsCount() {
		return interactionsCount;
	}
	public List<HealthCareItem> getItems() {
		return items;
	}
	public List<String> getProductsNames() {
		return productsNames;
	}
	public double getTotalAmount() {
		return totalAmount;
	}
	public double getTotalMinimalSurcharge() {
		return totalMinimalSurcharge;
	}
	public double getTotalPaidByInsuree() {
		return totalPaidByInsuree;
	}
	public double getTotalQuantity() {
		return totalQuantity;
	}
	public boolean isHasInteractions() {
		return hasInteractions;
	}
	public boolean isHasItems() {
		return hasItems;
	}
	public void setBaseItem(HealthCareItem baseItem) {
		this.baseItem = baseItem;
	}
	public void setHasInteractions(boolean hasInteractions) {
		this.hasInteractions = hasInteractions;
	}
	public void setHasItems(boolean hasItems) {
		this.hasItems = hasItems;
	}
	public void setInteractions(List<DrugsInteraction> interactions) {
		this.interactions = interactions;
	}
	public void setInteractionsCount(List<Integer> interactionsCount) {
		this.interactionsCount = interactionsCount;
	}
	public void setItems(List<HealthCareItem> items) {
		this.items = items;
	}
	public void setProductsNames(List<String> productsNames) {
		this.productsNames = productsNames;
	}
	public void setTotalAmount(double totalAmount) {
		this.totalAmount = totalAmount;
	}
	public void setTotalMinimalSurcharge(double totalMinimalSurcharge) {
		this.totalMinimalSurcharge = totalMinimalSurcharge;
	}
	public void setTotalPaidByInsuree(double totalPaidByInsuree) {
		this.totalPaidByInsuree = totalPaidByInsuree;
	}
	public void setTotalQuantity(double totalQuantity) {
		this.totalQuantity = totalQuantity;
	}
	
	@Override
	public String toString() {
		return "HealthCareContainerItem [baseItem=" + baseItem + ", items="
				+ items + ", hasItems=" + hasItems + ", productsNames="
				+ productsNames + ", totalQuantity=" + totalQuantity
				+ ", totalAmount=" + totalAmount + ", totalPaidByInsuree="
				+ totalPaidByInsuree + ", totalMinimalSurcharge="
				+ totalMinimalSurcharge + ", hasInteractions="
				+ hasInteractions + ", interactionsCount=" + interactionsCount
				+ ", interactions=" + interactions + "]";
	}
	/**
	 * The order is descending by date. If the other container's date is earlier than this one's,
	 * the result is -1, so this container sorts first. For example, with this date on day 5 and
	 * the other on day 1, dateTwo.compareTo(dateOne) is negative and the method returns -1. Equal
	 * dates return 0.
	 */
	@Override
	public int compareTo(HealthCareContainerItem healthCareContainerItem) {
		
		final HealthCareItem baseItem1 = this.getBaseItem();
		final HealthCareItem baseItem2 = healthCareContainerItem.getBaseItem();
		
		final Date dateOne;
		final Date dateTwo;
		
		// procedureDate2 is used only when it is non-null, the super type code is 601 or 605 and
		// the sub type code is non-empty; otherwise procedureDate is used. When procedureDate2 is
		// non-null, the super type code is dereferenced, so a null code throws
		// NullPointerException.
		if (baseItem1.getProcedureDate2() != null && (baseItem1.getCareSuperTypeCode().equals(CARE_SUPER_TYPE_CODE_601) || baseItem1.getCareSuperTypeCode().equals(CARE_SUPER_TYPE_CODE_605)) && !TextUtils.isEmpty(baseItem1.getCareSubTypeCode())) {
			dateOne = baseItem1.getProcedureDate2();
		} else {
			dateOne = baseItem1.getProcedureDate();
		}
		
		if (baseItem2.getProcedureDate2() != null && (baseItem2.getCareSuperTypeCode().equals(CARE_SUPER_TYPE_CODE_601) || baseItem2.getCareSuperTypeCode().equals(CARE_SUPER_TYPE_CODE_605)) && !TextUtils.isEmpty(baseItem2.getCareSubTypeCode())) {
			dateTwo = baseItem2.getProcedureDate2();
		} else {
			dateTwo = baseItem2.getProcedureDate();
		}
		
		// A null date on this item throws here, and a null date on the other item throws inside
		// Date.compareTo.
		if (dateTwo.compareTo(dateOne) < 0) {
			return -1;
		} else if (dateTwo.compareTo(dateOne) > 0) {
			return 1;
		}
		
		return 0;
	}
	
}
