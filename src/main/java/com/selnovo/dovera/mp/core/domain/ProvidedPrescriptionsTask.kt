/*
 * Fetches one subject's health-care items through the connector, keeps only those matching a fixed
 * code filter, and publishes them into a per-subject map held by prescriptionDataProvider. The
 * shared prescriptionsTaskState relay goes to RUNNING in onPreExecute, then to SUCCESS once the
 * map is updated, or to ERROR after this subject's entry is removed. Both outcome paths build on
 * the map that providedPrescriptions already holds, so other subjects' lists stay in place.
 */
package com.selnovo.dovera.mp.core.domain

import android.content.Context
import com.selnovo.dovera.mp.core.data.HealthCareContainerItem
import com.selnovo.dovera.mp.core.data.HealthCareItem
import com.selnovo.dovera.mp.core.data.HealthCareParams
import com.selnovo.dovera.mp.core.data.HealthCareResponse
import com.selnovo.dovera.mp.core.data.TaskState
import com.selnovo.dovera.mp.core.data.exception.ErrorCode
import com.selnovo.dovera.mp.core.model.TimeWindow
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import org.joda.time.DateTime
import org.koin.core.component.inject

class ProvidedPrescriptionsTask(
        context: Context,
        private val subjectId: String
) : BaseAsyncTask<HealthCareResponse>(context) {

    private val prescriptionDataProvider: PrescriptionDataProvider by inject()

    override fun onError(errorCode: ErrorCode, throwable: Throwable) {
        super.onError(errorCode, throwable)
        // Drops only this subject's entry, so a later request loads it again, and re-emits the same
        // map, so entries for other subjects survive a failed load.
        with (prescriptionDataProvider.providedPrescriptions) {
            accept(value!!.apply { remove(subjectId) })
        }
        prescriptionDataProvider.prescriptionsTaskState.accept(TaskState.ERROR)
    }

    override fun onPreExecute() {
        super.onPreExecute()
        prescriptionDataProvider.prescriptionsTaskState.accept(TaskState.RUNNING)
    }

    /**
     * The query window runs from six months before now to one month after, each bound taken from
     * its own DateTime.now() call in epoch milliseconds.
     */
    override fun call(): HealthCareResponse = connector[buildEnvironment.healthCare, HealthCareParams.from(subjectId, TimeWindow.fromTo(DateTime.now().minusMonths(6).millis, DateTime.now().plusMonths(1).millis)), HealthCareResponse::class.java]

    /**
     * An item passes only if it is not of type PrescribingHealthCare and matches one of three code
     * combinations; for example, super type 666 with type 701 and sub type 599 passes, while sub
     * type 399 fails.
     */
    private val providedPrescriptionFilter: (HealthCareItem)-> Boolean = { (it.typeOfHealthCare != "PrescribingHealthCare")
            && ((it.careSuperTypeCode == "701" && it.careTypeCode.isNullOrBlank())
            || (it.careTypeCode == "701" && it.careSuperTypeCode == "799")
            || (it.careSuperTypeCode == "666" && it.careTypeCode == "701" && it.careSubTypeCode in listOf("699", "599", "499")))
    }

    override fun onSuccess(response: HealthCareResponse) {
        with(response.itemsContainer.items.filter { providedPrescriptionFilter(it.baseItem) }) {
            Observable.just(this)
                    .zipWith(prescriptionDataProvider.providedPrescriptions, BiFunction<List<HealthCareContainerItem>, Map<String, List<HealthCareContainerItem>>, Unit> { list, all ->
                        list.forEach {
                            // Copies the container's total onto the base item, so code that reads
                            // only base items sees it.
                            it.baseItem.totalPaidByInsuree = it.totalPaidByInsuree
                        }
                        prescriptionDataProvider.providedPrescriptions.accept(all.toMutableMap().apply { this[subjectId] = list })
                        prescriptionDataProvider.prescriptionsTaskState.accept(TaskState.SUCCESS)
                    })
                    .subscribe {}
        }
    }
}
