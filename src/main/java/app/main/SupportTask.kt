package app.main

import android.content.Context
import app.remote.UserDataRepository
import com.selnovo.dovera.mp.core.data.exception.ErrorCode
import com.selnovo.dovera.mp.core.domain.BaseAsyncTask
import com.selnovo.dovera.mp.core.domain.Loaded
import com.selnovo.dovera.mp.dashboard.data.NormeNiaNoticeRequest
import com.selnovo.dovera.mp.dashboard.data.NormeNiaNoticeResponse
import domain.AnnualSettlementRepository

/**
 * Loads the annual settlement (NormeNia) notice shown on the dashboard: the card holder's
 * subjectId and rzToken from the loaded user data are posted to the notice endpoint, and the answer
 * goes to the AnnualSettlementRepository.
 */
class SupportTask(context: Context) : BaseAsyncTask<NormeNiaNoticeResponse>(context) {

    private val repository: AnnualSettlementRepository by lazy(LazyThreadSafetyMode.NONE) { getKoin().get() }
    private val userDataRepository: UserDataRepository by lazy(LazyThreadSafetyMode.NONE) { getKoin().get() }

    override fun onPreExecute() {
        super.onPreExecute()
        repository.setLoading()
    }

    override fun call(): NormeNiaNoticeResponse {
        // Without loaded user data there is nobody to ask for; the task ends in error.
        val cards = (userDataRepository.latestValue() as? Loaded)?.value?.cards
            ?: throw IllegalStateException("User data not loaded")
        val request = NormeNiaNoticeRequest(cards.subjectId.orEmpty(), cards.rzToken.orEmpty())
        return connector.post(buildEnvironment.normeNiaNotice, request, NormeNiaNoticeResponse::class.java)
    }

    override fun onSuccess(result: NormeNiaNoticeResponse) {
        repository.storeData(result)
    }

    /**
     * The notice is optional, so a failure only leaves the repository in error (no notice shown).
     */
    override fun onError(errorCode: ErrorCode, t: Throwable) {
        repository.setError(errorCode)
    }
}
