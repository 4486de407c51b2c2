/*
 * Posts a NormeNiaLogRequest built from the variable symbol, birth number and ICP to the NormeNia
 * log URL and decodes a BaseResponse.
 */
package app.network

import android.content.Context
import com.selnovo.dovera.mp.core.data.BaseResponse
import com.selnovo.dovera.mp.core.data.exception.ErrorCode
import com.selnovo.dovera.mp.core.domain.BaseAsyncTask
import com.selnovo.dovera.mp.model.NormeNiaLogRequest

class NormeNiaLogTask(
    private val birthNumber: String,
    private val icp: String,
    private val variableSymbol: String,
    context: Context
) : BaseAsyncTask<BaseResponse>(context) {

    override fun call(): BaseResponse = connector.post(
        buildEnvironment.postNormeNiaLog(),
        NormeNiaLogRequest(variableSymbol, birthNumber, icp),
        BaseResponse::class.java
    )

    /**
     * Overridden without a super call, so this task does nothing when the post fails.
     */
    override fun onError(errorCode: ErrorCode, throwable: Throwable) = Unit
}
