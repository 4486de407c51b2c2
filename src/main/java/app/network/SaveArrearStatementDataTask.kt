/*
 * Saves an IBAN for an arrear statement record by posting it with the record id, and passes the
 * verifying string resource to the base task. The decoded result goes to the listener.
 */
package app.network

import android.content.Context
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.core.data.RequestParams
import com.selnovo.dovera.mp.core.domain.BaseAsyncTask
import com.selnovo.dovera.mp.model.SaveArrearStatementDataResult

class SaveArrearStatementDataTask(
    context: Context,
    iban: String,
    id: Int,
    private val listener: (SaveArrearStatementDataResult) -> Unit
) : BaseAsyncTask<SaveArrearStatementDataResult>(context, R.string.dialog_verifying) {

    /**
     * Built once when the task is constructed, so the id and IBAN are fixed for the task's
     * lifetime.
     */
    private val params = RequestParams().also {
        it.add("id", id)
        it.add("iban", iban)
    }

    override fun call(): SaveArrearStatementDataResult = connector.post(
        buildEnvironment.getSaveArrearStatementDataUrl(),
        params,
        SaveArrearStatementDataResult::class.java
    )

    /**
     * The listener is called only on success; failures go to the inherited error handling.
     */
    override fun onSuccess(response: SaveArrearStatementDataResult) = listener(response)
}
