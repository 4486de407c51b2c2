/*
 * Fetches dental benefit data with a GET and reports the outcome to two stores.
 * DentalBenefitDataProvider gets the task state and, on a non-empty result, the data.
 * ObtaTecDataRepository gets loading, the error code, or the converted packages. The provider is
 * injected by RoboGuice in init, and the other dependencies come from Koin.
 */
package com.selnovo.dovera.mp.core.domain

import android.content.Context
import com.selnovo.dovera.mp.core.data.DentalBenefitDataResponse
import com.selnovo.dovera.mp.core.data.RequestParams
import com.selnovo.dovera.mp.core.data.TaskState
import com.selnovo.dovera.mp.core.data.exception.ErrorCode
import com.google.inject.Inject
import org.koin.core.component.inject
import roboguice.RoboGuice

class DentalBenefitDataTask(ctx: Context) : BaseAsyncTask<DentalBenefitDataResponse>(ctx) {
    @Inject
    private lateinit var dentalBenefitDataProvider: DentalBenefitDataProvider

    private val obtaTecDataRepository: ObtaTecDataRepository by inject()

    private val insureeManager: InsureeManager by inject()

    init {
        // Injects the lateinit provider during construction, so it is already set before any hook
        // below calls it.
        RoboGuice.getInjector(ctx).injectMembersWithoutViews(this)
    }

    /**
     * Executed on error. Performs error handling. Updates dental benefit data task state.
     */
    override fun onError(errorCode: ErrorCode, throwable: Throwable) {
        super.onError(errorCode, throwable)

        dentalBenefitDataProvider.updateDentalBenefitDataTaskState(TaskState.ERROR)
        obtaTecDataRepository.setError(errorCode)
    }

    /**
     * Execute before processing request. Updates dental benefit data task state.
     */
    override fun onPreExecute() {
        super.onPreExecute()

        dentalBenefitDataProvider.updateDentalBenefitDataTaskState(TaskState.RUNNING)
        obtaTecDataRepository.setLoading()
    }

    /**
     * The request has no parameters; the endpoint comes from buildEnvironment.
     */
    override fun call(): DentalBenefitDataResponse =
        connector.get(buildEnvironment.dentalBenefitData, RequestParams(), DentalBenefitDataResponse::class.java)

    override fun onSuccess(response: DentalBenefitDataResponse) {
        // An empty list keeps the provider's previous data and reports ERROR, but the repository
        // step below still runs.
        if (!response.dentalBenefitDataList.isEmpty()) {
            dentalBenefitDataProvider.updateDentalBenefitData(response)
            dentalBenefitDataProvider.updateDentalBenefitDataTaskState(TaskState.SUCCESS)
        } else {
            dentalBenefitDataProvider.updateDentalBenefitDataTaskState(TaskState.ERROR)
        }


        // Entries without a summary are dropped before conversion.
        val domainPackages = ObtaTecDataConverter(insureeManager.insurees).toDomain(response.dentalBenefitDataList.mapNotNull {
            it.summary
        })

        // The stored list follows the order of the insurees, and insurees without a matching
        // package are dropped; for example, insurees A, B, C with packages for C and A store [A,
        // C].
        obtaTecDataRepository.storeData(insureeManager.insurees.mapNotNull { insurance ->
            domainPackages.find { it.subjectId == insurance.subjectId }
        })
    }
}
