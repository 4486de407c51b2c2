/*
 * Requests a self-diagnosis token through an anonymous SelfDiagnoseTokenTask. On success it opens
 * the form in a new task, and on error it runs the task's default handling, then emits Unit on
 * tokenEvents.
 */
package feature.symptomchecker.data

import android.content.Context
import com.jakewharton.rxrelay2.PublishRelay
import com.selnovo.dovera.mp.core.data.exception.ErrorCode
import com.selnovo.dovera.mp.feature.symptomchecker.data.SelfDiagnoseTokenResponse
import com.selnovo.dovera.mp.feature.symptomchecker.data.SelfDiagnoseTokenTask
import app.base.BaseViewModel
import io.reactivex.Observable
import app.util.IntentUtils

class SelfDiagnoseTokenViewModel(private val mContext: Context) : BaseViewModel() {

    private val tokenSubject = PublishRelay.create<Unit>()

    /**
     * hide exposes the relay only as an Observable, and subscribers see only errors emitted after
     * they subscribe.
     */
    val tokenEvents: Observable<Unit>
        get() = tokenSubject.hide()

    fun requestToken() {
        object : SelfDiagnoseTokenTask(mContext) {
            override fun onSuccess(response: SelfDiagnoseTokenResponse) {
                // host and hashTag come from the task class. For example, token "abc" yields host
                // + "/form/sk/?token=abc" + hashTag.
                IntentUtils.openUrlInNewTask(context, "${host}/form/sk/?token=${response.token}${hashTag}")
            }

            override fun onError(errorCode: ErrorCode, throwable: Throwable) {
                super.onError(errorCode, throwable)
                tokenSubject.accept(Unit)
            }
        }.execute()
    }
}
