/*
 * Loads products not yet dispensed and splits each insuree's items into still-valid and expired by
 * their prescribing validity date. Only the valid items are published to
 * PrescriptionDataProvider.waitingPrescriptions. The provider's task-state relay moves to RUNNING
 * before the request and to SUCCESS or ERROR afterwards.
 */
package com.selnovo.dovera.mp.core.domain

import android.content.Context
import com.selnovo.dovera.mp.core.data.HealthCareContainerItem
import com.selnovo.dovera.mp.core.data.NonDispensedProductsResponse
import com.selnovo.dovera.mp.core.data.RequestParams
import com.selnovo.dovera.mp.core.data.TaskState
import com.selnovo.dovera.mp.core.data.exception.ErrorCode
import org.joda.time.LocalDate

class NondispensedProductsTask(context: Context) : BaseAsyncTask<NonDispensedProductsResponse>(context) {

    private val prescriptionDataProvider: PrescriptionDataProvider by lazy(LazyThreadSafetyMode.NONE) {
        getKoin().get<PrescriptionDataProvider>()
    }

    override fun onError(errorCode: ErrorCode, throwable: Throwable) {
        // The map is emptied before ERROR is set, so counts derived from both relays never pair
        // ERROR with old records.
        prescriptionDataProvider.run {
            waitingPrescriptions.accept(emptyMap())
            nondispensedProductsTaskState.accept(TaskState.ERROR)
        }
    }

    override fun onPreExecute() {
        super.onPreExecute()
        prescriptionDataProvider.nondispensedProductsTaskState.accept(TaskState.RUNNING)
    }

    override fun call(): NonDispensedProductsResponse {
        return connector.get(
            buildEnvironment.nondispensedProductsUrl,
            RequestParams(),
            NonDispensedProductsResponse::class.java
        )
    }

    override fun onSuccess(response: NonDispensedProductsResponse) {
        // A null result becomes an empty list, which still ends in SUCCESS with an empty map.
        val allRecords = response.getNonDispensedProductsResult.orEmpty()
        val allValidRecords = mutableMapOf<String, List<HealthCareContainerItem>>()
        val allUnvalidRecords = mutableMapOf<String, List<HealthCareContainerItem>>()

        allRecords.forEach {
            // Items whose validity date is today or later count as valid, and earlier dates count
            // as expired. For example, with today as the 10th, a date of the 10th is valid and the
            // 9th is expired. Both lists keep the original order.
            val (valid, unvalid) = it.nonDispensedProduct
                .fold(listOf<HealthCareContainerItem>() to listOf<HealthCareContainerItem>()) { (validRecords, unvalidRecords), product ->
                    if (!LocalDate.now().isAfter(product.baseItem.prescribingRecordValidity)) {
                        (validRecords to unvalidRecords).first.plus(product) to unvalidRecords
                    } else {
                        validRecords to (validRecords to unvalidRecords).second.plus(product)
                    }
                }
            // If an insuree code appears twice, the later entry replaces the earlier one.
            allUnvalidRecords[it.insuree] = unvalid
            allValidRecords[it.insuree] = valid
        }
        prescriptionDataProvider.run {
            // Published before SUCCESS so that combineLatest in getAllPrescriptionRecords sees the
            // new map once the state turns SUCCESS.
            waitingPrescriptions.accept(allValidRecords)
            nondispensedProductsTaskState.accept(TaskState.SUCCESS)
        }
    }
}
