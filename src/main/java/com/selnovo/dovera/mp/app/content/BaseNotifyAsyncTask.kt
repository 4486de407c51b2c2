/*
 * Base for tasks that, when they finish on any outcome, send a local broadcast with an action the
 * subclass chooses and an optional payload.
 */
package com.selnovo.dovera.mp.app.content

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.selnovo.dovera.mp.core.domain.BaseAsyncTask
import java.io.Serializable

abstract class BaseNotifyAsyncTask<T>(ctx: Context) : BaseAsyncTask<T>(ctx) {
    abstract val action: String
    protected var payload: Serializable? = null

    /**
     * Runs after success or failure. The payload extra is added only when a subclass has set one.
     */
    override fun onFinally() {
        super.onFinally()
        val intent = Intent(action)
        payload?.let { intent.putExtra(PAYLOAD, it) }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    companion object {
        const val PAYLOAD = "BaseNotifyAsyncTask_PAYLOAD"
    }
}
