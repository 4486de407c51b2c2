/*
 * Loads the dental benefit history through a background task and reports progress and results to
 * two stores: dentalBenefitDataProvider, filled by RoboGuice, and
 * obtaTecApplicationHistoryRepository, supplied lazily by Koin. onPreExecute marks both stores as
 * running or loading. call then issues a GET with empty RequestParams to the history URL.
 * onSuccess or onError records the outcome in both stores.
 */
package com.selnovo.dovera.mp.core.domain

import android.content.Context

import com.selnovo.dovera.mp.core.data.DentalBenefitHistoryResult
import com.selnovo.dovera.mp.core.data.RequestParams
import com.selnovo.dovera.mp.core.data.TaskState
import com.selnovo.dovera.mp.core.data.exception.ErrorCode
import com.google.inject.Inject

import org.koin.core.component.inject
import roboguice.RoboGuice

class DentalBenefitHistoryTask(ctx: Context) :
        BaseAsyncTask<DentalBenefitHistoryResult>(ctx) {

    @Inject
    private lateinit var dentalBenefitDataProvider: DentalBenefitDataProvider

    private val obtaTecApplicationHistoryRepository : ObtaTecApplicationHistoryRepository by inject()

    init {
        // Runs during construction so the lateinit provider is set before any task callback reads
        // it; without it onPreExecute would throw on first access.
        RoboGuice.getInjector(ctx).injectMembersWithoutViews(this)
    }

    override fun onError(errorCode: ErrorCode, throwable: Throwable) {
        super.onError(errorCode, throwable)
        dentalBenefitDataProvider.updateDentalBenefitHistoryTaskState(TaskState.ERROR)
        obtaTecApplicationHistoryRepository.setError(errorCode)
    }

    override fun onPreExecute() {
        super.onPreExecute()
        dentalBenefitDataProvider.updateDentalBenefitHistoryTaskState(TaskState.RUNNING)
        obtaTecApplicationHistoryRepository.setLoading()
    }

    override fun call(): DentalBenefitHistoryResult {
        val params = RequestParams()
        return connector.get(buildEnvironment.dentalBenefitHistory,
                params, DentalBenefitHistoryResult::class.java)
    }

    override fun onSuccess(result: DentalBenefitHistoryResult) {
        dentalBenefitDataProvider.updateDentalBenefitHistory(result)
        dentalBenefitDataProvider.updateDentalBenefitHistoryTaskState(TaskState.SUCCESS)
        // The provider keeps the whole history list, while the repository receives only the
        // entries whose isObtaTec is set.
        val obtaTecApplications = result.dentalBenefitHistoryList.filter { it.isObtaTec }
        obtaTecApplicationHistoryRepository.storeData(obtaTecApplications)
    }
}
