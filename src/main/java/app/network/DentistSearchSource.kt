/*
 * Wraps the callback-based dentist search task in an RxJava Single, so a subscriber receives
 * either one search result or one error. Single.create runs the lambda for each subscription, so
 * every subscriber starts a fresh task.
 */
package app.network

import android.content.Context
import com.selnovo.dovera.mp.core.data.exception.ErrorCode
import com.selnovo.dovera.mp.model.dentalbenefit.DentistSearchResult
import io.reactivex.SingleEmitter
import io.reactivex.Single

class DentistSearchSource(private val context: Context, private val searchString: String) {

    fun search(): Single<DentistSearchResult> = Single.create { emitter ->
        runSearch(emitter)
    }

    private fun runSearch(emitter: SingleEmitter<DentistSearchResult>) {
        object : DentistSearchTask(context, searchString) {
            override fun onSuccess(response: DentistSearchResult) {
                super.onSuccess(response)
                // The parent's success handling runs first, then the result is forwarded to the
                // subscriber.
                emitter.onSuccess(response)
            }

            override fun onError(errorCode: ErrorCode, throwable: Throwable) {
                super.onError(errorCode, throwable)
                // Only the throwable reaches the subscriber; the error code stops here.
                emitter.onError(throwable)
            }
        }.execute()
    }
}
