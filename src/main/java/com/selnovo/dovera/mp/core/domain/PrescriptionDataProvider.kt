/*
 * Shared holder of prescription data, keyed by insuree code, exposed as BehaviorRelays that tasks
 * write and observers read. It also keeps a dosage lookup read from a CSV asset. The two
 * task-state relays gate the request methods, so a new task starts only from CREATED, SUCCESS or
 * ERROR. getAllPrescriptionRecords combines state, waiting records and insurees into one count.
 */
package com.selnovo.dovera.mp.core.domain

import android.content.Context
import com.jakewharton.rxrelay2.BehaviorRelay
import com.selnovo.dovera.mp.core.data.HealthCareContainerItem
import com.selnovo.dovera.mp.core.data.TaskState
import io.reactivex.Observable

class PrescriptionDataProvider(
    private val insureeManager: InsureeManager
) {

    /**
     * Provided prescription records.
     *
     * Map:
     *      Key ... Insuree code.
     *      Value ... Provided healthcare records.
     */
    val providedPrescriptions = BehaviorRelay.createDefault(
        mutableMapOf<String, List<HealthCareContainerItem>>()
    )

    /**
     * Nondispensed prescription records.
     * Prescriptions pending release at a pharmacy.
     *
     * Map:
     *      Key ... Insuree code.
     *      Value ... Nondispensed healthcare records.
     */
    val waitingPrescriptions: BehaviorRelay<Map<String, List<HealthCareContainerItem>>> =
        BehaviorRelay.createDefault(emptyMap())

    /**
     * Dosage code mapped to display text, filled by loadDrugDosageEnum.
     */
    val dosages = BehaviorRelay.createDefault(mapOf<String, String>())

    var prescriptionsTaskState: BehaviorRelay<TaskState> =
        BehaviorRelay.createDefault(TaskState.CREATED)

    var nondispensedProductsTaskState: BehaviorRelay<TaskState> =
        BehaviorRelay.createDefault(TaskState.CREATED)

    /**
     * Resets both prescription maps but leaves task states and dosages untouched.
     */
    fun clear() {
        dropDispensedProducts()
        providedPrescriptions.accept(mutableMapOf())
    }

    fun dropDispensedProducts() {
        waitingPrescriptions.accept(emptyMap())
    }

    /**
     * combineLatest waits for every source, so nothing is emitted before insurees emits. With
     * SUCCESS and {A:[x,y], B:[z]} the result is 3. Otherwise per-insuree counts of 2, null and 4
     * give 6.
     */
    fun getAllPrescriptionRecords(): Observable<Int> {
        return Observable.combineLatest(
            nondispensedProductsTaskState,
            waitingPrescriptions,
            insureeManager.insurees(),
            { state, awaitingRecords, insurees ->
                if (state == TaskState.SUCCESS) {
                    mutableListOf<HealthCareContainerItem>()
                        .also { allRecords ->
                            awaitingRecords.forEach { insureeRecord ->
                                allRecords.addAll(insureeRecord.value)
                            }
                        }.size
                } else {
                    insurees.map {
                        it.numberOfValidPrescribingRecords ?: 0
                    }.sum()
                }
            }
        )
    }

    fun getPrescriptionRecords(subjectId: String): Int {
        // The relay starts with a default and is only given non-null maps. An unknown subjectId
        // yields 0.
        return waitingPrescriptions.value!![subjectId]?.size ?: 0
    }

    fun loadDrugDosageEnum(ctx: Context) {
        // Reads the asset only while the map is empty, so an empty file is re-read on the next
        // call.
        if (dosages.value!!.isEmpty()) {
            val map = mutableMapOf<String, String>()
            ctx.assets.open("davkovanie.csv").bufferedReader().use {
                val lines = it.lineSequence()
                // Each row splits at its first ';': "a;b;c" gives key "a" and value "b;c". A row
                // without ';' uses the whole row as key and value. Duplicate keys keep the last
                // row, and literal \n becomes a newline.
                map.putAll(lines.map { row -> row.substringBefore(';') to row.substringAfter(';').replace("\\n", "\n") })
            }
            dosages.accept(map)
        }
    }

    fun requestNonDispensedProducts(context: Context) {
        // Any state outside these three, such as RUNNING, skips the request.
        if (listOf(
                TaskState.CREATED, TaskState.SUCCESS, TaskState.ERROR
            ).contains(nondispensedProductsTaskState.value)
        ) {
            NondispensedProductsTask(context).execute()
        }
    }

    fun requestProvidedPrescriptions(subjectId: String, context: Context) {
        if (listOf(
                TaskState.CREATED, TaskState.SUCCESS, TaskState.ERROR
            ).contains(prescriptionsTaskState.value)
        ) {
            // Subjects already in the map are not fetched again until clear empties it.
            if (!providedPrescriptions.value!!.containsKey(subjectId)) {
                ProvidedPrescriptionsTask(context, subjectId).execute()
            }
        }
    }
}
