/*
 * Holds one health care record: its procedure dates, care type codes, product, diagnosis,
 * provider, doctors, route, money amounts and prescription data. Gson annotations map the
 * upper-case BIN and ID JSON keys onto camel-case fields. Most fields have only getters. Setters
 * exist for amount, reclaimAvailability, the shown flag and totalPaidByInsuree. A few getters put
 * a default in place of a missing value: getAmount yields 0 and getPrescribingRecordValidity
 * yields today. isRouteEmpty reports whether any route part is filled.
 */
package com.selnovo.dovera.mp.core.data;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Date;

import com.google.gson.annotations.SerializedName;

import org.joda.time.LocalDate;

public final class HealthCareItem implements Serializable{

	private String id;
	/**
	 * The JSON key "insureeID" fills this field. It is a primitive int, so the field keeps 0 when
	 * nothing sets it.
	 */
	@SerializedName("insureeID")
	private int insureeId;
	private String documentNumber;
	private Date procedureDate;
	/**
	 * HealthCareContainerItem.compareTo sorts by this date instead of procedureDate for super type
	 * codes 601 and 605 that have a sub type code.
	 */
	private Date procedureDate2;
	private String careTypeCode;
	private String careTypeName;
	private String productCode;
	private String productName;
	private String productTypeCode;
	private String productTypeName;
	private String diagnosisCode;
	private String diagnosisName;
	private String careSuperTypeCode;
	private String careSuperTypeName;
	private String drugDosage;
	/**
	 * The boxed Doubles here keep a missing value apart from zero. getAmount turns null into 0,
	 * while getAmountNullable keeps the null.
	 */
	private Double quantity;
	/**
	 * The annotation fixes the JSON key as "amount" even if the field is renamed.
	 */
	@SerializedName("amount")
	private Double amount;
	/**
	 * The JSON key is upper-case "providerBIN". The dispatching and recommending provider fields
	 * below are mapped the same way.
	 */
	@SerializedName("providerBIN")
	private String providerBin;
	private String providerName;
	private String providerShortName;
	private String providerOffice;
	private String doctorCode;
	private String doctorName;
	private String departmentCode;
	private String departmentName;
	private String careSubTypeCode;
	private String careSubTypeName;
	private Double paidByInsuree;
	private Double minimalSurcharge;
	private String dispatchingDoctorCode;
	private String dispatchingDoctorName;
	private String dispatchingDepartmentCode;
	private String dispatchingDepartmentName;
	@SerializedName("dispatchingProviderBIN")
	private String dispatchingProviderBin;
	private String dispatchingProviderName;
	private String recommendingDoctorCode;
	private String recommendingDoctorName;
	private String recommendingDepartmentCode;
	private String recommendingDepartmentName;
	@SerializedName("recommendingProviderBIN")
	private String recommendingProviderBin;
	private String recommendingProviderName;
	private String routeFromCity;
	private String routeFromStreet;
	private String routeToCity;
	private String routeToStreet;
	private String reclaimAvailability;
	private Integer hospitalizationDays;
	/**
	 * This is the only field with both a setter and an is-getter, so callers can change it after
	 * the object is built.
	 */
	private boolean isShown;
	private String typeOfHealthCare;
	private String regressStatusCode;
	private String signatureValidationStatus;
	private String prescribingRecordBarCode;
	private Date prescribingRecordValidity;
	private Drug prescribedDrug;
	/**
	 * This is a primitive double that defaults to 0 and has a setter. It is separate from the
	 * nullable paidByInsuree, which has no setter.
	 */
	private double totalPaidByInsuree;
	private Double satisfactionWithDoctor;

	/**
	 * A null amount is returned as 0 so that sums and formatting need no null check; for example,
	 * null gives 0.0 and 12.5 gives 12.5. Use getAmountNullable when a missing amount must be told
	 * apart from zero.
	 */
	public double getAmount() {
		return amount == null ? 0 : amount;
	}

	public Double getAmountNullable() {
		return amount;
	}
	public String getCareSubTypeCode() {
		return careSubTypeCode;
	}
	public String getCareSubTypeName() {
		return careSubTypeName;
	}

	public String getCareSuperTypeCode() {
		return careSuperTypeCode;
	}

	public String getCareSuperTypeName() {
		return careSuperTypeName;
	}

	public String getCareTypeCode() {
		return careTypeCode;
	}

	public String getCareTypeName() {
		return careTypeName;
	}

	public String getDepartmentCode() {
		return departmentCode;
	}

	public String getDepartmentName() {
		return departmentName;
	}

	public String getDiagnosisCode() {
		return diagnosisCode;
	}

	public String getDiagnosisName() {
		return diagnosisName;
	}

	public String getDispatchingDepartmentCode() {
		return dispatchingDepartmentCode;
	}

	public String getDispatchingDepartmentName() {
		return dispatchingDepartmentName;
	}

	public String getDispatchingDoctorCode() {
		return dispatchingDoctorCode;
	}

	public String getDispatchingDoctorName() {
		return dispatchingDoctorName;
	}

	public String getDispatchingProviderBin() {
		return dispatchingProviderBin;
	}

	public String getDispatchingProviderName() {
		return dispatchingProviderName;
	}

	public String getDoctorCode() {
		return doctorCode;
	}

	public String getDoctorName() {
		return doctorName;
	}

	public String getDocumentNumber() {
		return documentNumber;
	}

	public String getDrugDosage() {
		return drugDosage;
	}

	/**
	 * This can be null, and unboxing it into an int throws NullPointerException.
	 */
	public Integer getHospitalizationDays() {
		return hospitalizationDays;
	}

	public String getId() {
		return id;
	}

	public int getInsureeId() {
		return insureeId;
	}

	/**
	 * Unlike getAmount, this and getPaidByInsuree return null unchanged when the value is absent.
	 */
	public Double getMinimalSurcharge() {
		return minimalSurcharge;
	}

	public Double getPaidByInsuree() {
		return paidByInsuree;
	}

	public Drug getPrescribedDrug() {
		return prescribedDrug;
	}

	public String getPrescribingRecordBarCode() {
		return prescribingRecordBarCode;
	}

	/**
	 * A stored Date becomes a Joda LocalDate through fromDateFields, which keeps its year, month
	 * and day in the default time zone and drops the time. When no validity is stored it returns
	 * today's date, so a missing value looks the same as a validity ending today.
	 */
	public LocalDate getPrescribingRecordValidity() {
		return this.prescribingRecordValidity != null ? LocalDate.fromDateFields(this.prescribingRecordValidity) : LocalDate.now();
	}

	public Date getProcedureDate() {
		return procedureDate;
	}

	public Date getProcedureDate2() {
		return procedureDate2;
	}

	public String getProductCode() {
		return productCode;
	}

	public String getProductName() {
		return productName;
	}

	public String getProductTypeCode() {
		return productTypeCode;
	}

	public String getProductTypeName() {
		return productTypeName;
	}

	public String getProviderBin() {
		return providerBin;
	}

	public String getProviderName() {
		return providerName;
	}

	public String getProviderOffice() {
		return providerOffice;
	}

	public String getProviderShortName() {
		return providerShortName;
	}

	/**
	 * The quantity can be null; unlike getAmount, there is no default.
	 */
	public Double getQuantity() {
		return quantity;
	}

	public String getReclaimAvailability() {
		return reclaimAvailability;
	}

	public String getRecommendingDepartmentCode() {
		return recommendingDepartmentCode;
	}

	public String getRecommendingDepartmentName() {
		return recommendingDepartmentName;
	}

	public String getRecommendingDoctorCode() {
		return recommendingDoctorCode;
	}

	public String getRecommendingDoctorName() {
		return recommendingDoctorName;
	}

	public String getRecommendingProviderBin() {
		return recommendingProviderBin;
	}

	public String getRecommendingProviderName() {
		return recommendingProviderName;
	}

	public String getRegressStatusCode() {
		return regressStatusCode;
	}

	public String getRouteFromCity() {
		return routeFromCity;
	}

	public String getRouteFromStreet() {
		return routeFromStreet;
	}

	public String getRouteToCity() {
		return routeToCity;
	}

	public String getRouteToStreet() {
		return routeToStreet;
	}

	public Double getSatisfactionWithDoctor() {
		return satisfactionWithDoctor;
	}

	public String getSignatureValidationStatus() {
		return signatureValidationStatus;
	}

	public double getTotalPaidByInsuree() {
		return totalPaidByInsuree;
	}

	public String getTypeOfHealthCare() {
		return typeOfHealthCare;
	}

	/**
	 * The result is true only when all four route parts are null or empty, because
	 * TextUtils.isEmpty treats null and "" alike. A value made only of spaces counts as content.
	 * For example, if only routeToCity is set, the result is false.
	 */
	public boolean isRouteEmpty() {
		return TextUtils.isEmpty(routeFromCity) && TextUtils.isEmpty(routeFromStreet)
				&& TextUtils.isEmpty(routeToCity) && TextUtils.isEmpty(routeToStreet);
	}

	public boolean isShown() {
		return isShown;
	}

	/**
	 * The value is stored boxed, so getAmountNullable returns non-null after this call.
	 */
	public void setAmount(double amount) {
		this.amount = amount;
	}

	public void setReclaimAvailability(String reclaimAvailability) {
		this.reclaimAvailability = reclaimAvailability;
	}

	public void setShown(boolean isShown) {
		this.isShown = isShown;
	}

	public void setTotalPaidByInsuree(final double totalPaidByInsuree) {
		this.totalPaidByInsuree = totalPaidByInsuree;
	}

	/**
	 * The output leaves out drugDosage, signatureValidationStatus, prescribingRecordBarCode,
	 * prescribingRecordValidity, prescribedDrug and totalPaidByInsuree.
	 */
	@Override
	public String toString() {
		return "HealthCareItem [id=" + id + ", insureeId=" + insureeId
				+ ", documentNumber=" + documentNumber + ", procedureDate="
				+ procedureDate + ", procedureDate2=" + procedureDate2
				+ ", careTypeCode=" + careTypeCode + ", careTypeName="
				+ careTypeName + ", productCode=" + productCode
				+ ", productName=" + productName + ", productTypeCode="
				+ productTypeCode + ", productTypeName=" + productTypeName
				+ ", diagnosisCode=" + diagnosisCode + ", diagnosisName="
				+ diagnosisName + ", careSuperTypeCode=" + careSuperTypeCode
				+ ", careSuperTypeName=" + careSuperTypeName + ", quantity="
				+ quantity + ", amount=" + amount + ", providerBin="
				+ providerBin + ", providerName=" + providerName
				+ ", providerShortName=" + providerShortName
				+ ", providerOffice=" + providerOffice + ", doctorCode="
				+ doctorCode + ", doctorName=" + doctorName
				+ ", departmentCode=" + departmentCode + ", departmentName="
				+ departmentName + ", careSubTypeCode=" + careSubTypeCode
				+ ", careSubTypeName=" + careSubTypeName + ", paidByInsuree="
				+ paidByInsuree + ", minimalSurcharge=" + minimalSurcharge
				+ ", dispatchingDoctorCode=" + dispatchingDoctorCode
				+ ", dispatchingDoctorName=" + dispatchingDoctorName
				+ ", dispatchingDepartmentCode=" + dispatchingDepartmentCode
				+ ", dispatchingDepartmentName=" + dispatchingDepartmentName
				+ ", dispatchingProviderBin=" + dispatchingProviderBin
				+ ", dispatchingProviderName=" + dispatchingProviderName
				+ ", recommendingDoctorCode=" + recommendingDoctorCode
				+ ", recommendingDoctorName=" + recommendingDoctorName
				+ ", recommendingDepartmentCode=" + recommendingDepartmentCode
				+ ", recommendingDepartmentName=" + recommendingDepartmentName
				+ ", routeFromCity=" + routeFromCity + ", routeFromStreet="
				+ routeFromStreet + ", routeToCity=" + routeToCity
				+ ", routeToStreet=" + routeToStreet + ", reclaimAvailability="
				+ reclaimAvailability + ", hospitalizationDays="
				+ hospitalizationDays + ", isShown=" + isShown
				+ ", typeOfHealthCare=" + typeOfHealthCare
				+ ", regressStatusCode=" + regressStatusCode
				+ ", satisfactionWithDoctor=" + satisfactionWithDoctor + "]";
	}
}
