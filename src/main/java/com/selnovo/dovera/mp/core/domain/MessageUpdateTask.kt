/*
 * Background task that sends one message update, built from the id, action and boolean value, to
 * the message-update URL; after success it shows a short toast only when the action was DELETE.
 */
package com.selnovo.dovera.mp.core.domain

import android.content.Context
import com.selnovo.dovera.mp.R
import app.ui.ToastManager
import com.selnovo.dovera.mp.core.data.MessageUpdateRequestParams
import com.selnovo.dovera.mp.core.data.MessagesResponse
import com.selnovo.dovera.mp.core.model.Message

class MessageUpdateTask(
    context: Context,
    val messageId: String,
    val action: Message.MessageAction,
    val value: Boolean
) : BaseAsyncTask<Boolean>(context) {

    override fun call(): Boolean {
        // The parsed response is discarded; the task reports true whenever get returns without
        // throwing.
        connector.get(
            buildEnvironment.messageUpdateUrl,
            MessageUpdateRequestParams.from(messageId, action, value),
            MessagesResponse::class.java
        )
        return true
    }

    override fun onSuccess(succeeded: Boolean) {
        if (action == Message.MessageAction.DELETE) {
            ToastManager.showShort(R.string.message_deleted)
        }
    }
}
