/*
 * Holds one health-care reclaim record as a set of mutable, nullable properties, all of which
 * start as null. It can be built empty and filled field by field, or built from a HealthCareItem
 * by copying that item's values one property at a time. The copy keeps each value but changes a
 * few names, for example insureeId becomes insureeID and the Bin suffixes become BIN.
 * providerTypeCode is the only property the copy leaves untouched.
 */
package com.selnovo.dovera.mp.model.healthcare

import com.selnovo.dovera.mp.core.data.HealthCareItem
import java.util.Date

class HealthCareReclaimItem {
    /**
     * The HealthCareItem constructor never assigns this, so it stays null on every copied instance
     * until a caller sets it.
     */
    var providerTypeCode: String? = null

    /**
     * Both dates are copied straight from their own source properties. Neither one is computed
     * from the other, so either can be null on its own.
     */
    var procedureDate2: Date? = null
    var procedureDate: Date? = null
    /**
     * The numeric fields are nullable Double, so a value that was never supplied stays null and
     * does not read as 0.0. Code doing arithmetic on amount, minimalSurcharge, paidByInsuree or
     * quantity has to handle null first.
     */
    var amount: Double? = null
    var id: String? = null
    var hospitalizationDays: Int? = null
    var insureeID: Int? = null
    /**
     * A nullable Boolean has three states: true, false, or null when the source gave no value. A
     * check written as `isShown == true` treats null the same as false.
     */
    var isShown: Boolean? = null
    var minimalSurcharge: Double? = null
    var paidByInsuree: Double? = null
    var quantity: Double? = null
    var careSubTypeCode: String? = null
    var careSubTypeName: String? = null
    var careSuperTypeCode: String? = null
    var careSuperTypeName: String? = null
    var careTypeCode: String? = null
    var careTypeName: String? = null
    var departmentCode: String? = null
    var departmentName: String? = null
    var diagnosisCode: String? = null
    var diagnosisName: String? = null
    var dispatchingDepartmentCode: String? = null
    var dispatchingDepartmentName: String? = null
    var dispatchingDoctorCode: String? = null
    var dispatchingDoctorName: String? = null
    var dispatchingProviderBIN: String? = null
    var dispatchingProviderName: String? = null
    var doctorCode: String? = null
    var doctorName: String? = null
    var documentNumber: String? = null
    var productCode: String? = null
    var productName: String? = null
    var productTypeCode: String? = null
    var providerBIN: String? = null
    var providerName: String? = null
    var providerOffice: String? = null
    var providerShortName: String? = null
    var recommendingDepartmentCode: String? = null
    var recommendingDepartmentName: String? = null
    var recommendingDoctorCode: String? = null
    var recommendingDoctorName: String? = null
    var recommendingProviderBIN: String? = null
    var recommendingProviderName: String? = null
    var routeFromCity: String? = null
    var routeFromStreet: String? = null
    var routeToCity: String? = null
    var routeToStreet: String? = null
    var typeOfHealthCare: String? = null
    /**
     * Because it is private, no other class can read or set it. Its only assignment is in the
     * HealthCareItem constructor.
     */
    private var reclaimAvailability: String? = null

    /**
     * Creates an instance with every property null. Callers fill in the fields they need
     * afterwards.
     */
    constructor()

    /**
     * Copies each value by plain assignment, so nothing is checked or converted and nulls pass
     * through unchanged. When HealthCareItem gets a new property that should carry over, a
     * matching line has to be added here by hand.
     */
    constructor(healthCareItem: HealthCareItem) {
        procedureDate2 = healthCareItem.procedureDate2
        procedureDate = healthCareItem.procedureDate
        amount = healthCareItem.amount
        id = healthCareItem.id
        hospitalizationDays = healthCareItem.hospitalizationDays
        insureeID = healthCareItem.insureeId
        isShown = healthCareItem.isShown
        minimalSurcharge = healthCareItem.minimalSurcharge
        paidByInsuree = healthCareItem.paidByInsuree
        quantity = healthCareItem.quantity
        careSubTypeCode = healthCareItem.careSubTypeCode
        careSubTypeName = healthCareItem.careSubTypeName
        careSuperTypeCode = healthCareItem.careSuperTypeCode
        careSuperTypeName = healthCareItem.careSuperTypeName
        careTypeCode = healthCareItem.careTypeCode
        careTypeName = healthCareItem.careTypeName
        departmentCode = healthCareItem.departmentCode
        departmentName = healthCareItem.departmentName
        diagnosisCode = healthCareItem.diagnosisCode
        diagnosisName = healthCareItem.diagnosisName
        dispatchingDepartmentCode = healthCareItem.dispatchingDepartmentCode
        dispatchingDepartmentName = healthCareItem.dispatchingDepartmentName
        dispatchingDoctorCode = healthCareItem.dispatchingDoctorCode
        dispatchingDoctorName = healthCareItem.dispatchingDoctorName
        dispatchingProviderBIN = healthCareItem.dispatchingProviderBin
        dispatchingProviderName = healthCareItem.dispatchingProviderName
        doctorCode = healthCareItem.doctorCode
        doctorName = healthCareItem.doctorName
        documentNumber = healthCareItem.documentNumber
        productCode = healthCareItem.productCode
        productName = healthCareItem.productName
        productTypeCode = healthCareItem.productTypeCode
        providerBIN = healthCareItem.providerBin
        providerName = healthCareItem.providerName
        providerOffice = healthCareItem.providerOffice
        providerShortName = healthCareItem.providerShortName
        recommendingDepartmentCode = healthCareItem.recommendingDepartmentCode
        recommendingDepartmentName = healthCareItem.recommendingDepartmentName
        recommendingDoctorCode = healthCareItem.recommendingDoctorCode
        recommendingDoctorName = healthCareItem.recommendingDoctorName
        recommendingProviderBIN = healthCareItem.recommendingProviderBin
        recommendingProviderName = healthCareItem.recommendingProviderName
        routeFromCity = healthCareItem.routeFromCity
        routeFromStreet = healthCareItem.routeFromStreet
        routeToCity = healthCareItem.routeToCity
        routeToStreet = healthCareItem.routeToStreet
        typeOfHealthCare = healthCareItem.typeOfHealthCare
        // This is the only place the private reclaimAvailability is set. An instance made with the
        // empty constructor therefore keeps it null.
        reclaimAvailability = healthCareItem.reclaimAvailability
    }
}
