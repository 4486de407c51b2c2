/*
 * Fetches the live messages and mirrors the task's lifecycle into the message manager as RUNNING,
 * SUCCESS or ERROR. Received messages go into the state-aware storage. On failure an empty list is
 * stored, so earlier messages do not outlive a failed reload.
 */
package com.selnovo.dovera.mp.core.domain

import android.content.Context
import com.selnovo.dovera.mp.core.data.MessagesResponse
import com.selnovo.dovera.mp.core.data.RequestParams
import com.selnovo.dovera.mp.core.data.TaskState
import com.selnovo.dovera.mp.core.data.exception.ErrorCode
import com.google.inject.Inject
import roboguice.RoboGuice

class MessagesTask(context: Context) : BaseAsyncTask<MessagesResponse>(context) {

    @Inject
    private lateinit var stateAwareStorage: DoveraStateAwareStorage

    init {
        // The base task injects nothing, so the @Inject field is filled here.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this)
    }

    /**
     * Resolved from Koin on first use, with no locking, so it is expected to be touched from the
     * task's callback thread.
     */
    private val messageManager: MessageManager by lazy(LazyThreadSafetyMode.NONE) {
        getKoin().get<MessageManager>()
    }

    override fun onError(errorCode: ErrorCode, throwable: Throwable) {
        super.onError(errorCode, throwable)
        messageManager.setMessageTaskState(TaskState.ERROR)
        stateAwareStorage.setMessagesData(emptyList())
    }

    override fun onPreExecute() {
        super.onPreExecute()
        messageManager.setMessageTaskState(TaskState.RUNNING)
    }

    override fun call(): MessagesResponse {
        val params = RequestParams()
        // Only LIVE is requested here, so the request carries messageType=live.
        params.add("messageType", MessageType.LIVE.value)
        return connector.get(buildEnvironment.messagesUrl, params, MessagesResponse::class.java)
    }

    override fun onSuccess(response: MessagesResponse) {
        // Storage is filled before the state flips to SUCCESS, so anything reacting to SUCCESS
        // already finds the new list.
        stateAwareStorage.setMessagesData(response.messages)
        messageManager.setMessageTaskState(TaskState.SUCCESS)
    }

    enum class MessageType(val value: String) {
        LIVE("live"),
        ARCHIVE("archive")
    }
}
