/*
 * Exposes the message list screen's state as RxJava streams derived from an injected
 * MessageManager, and opens the detail screen for a chosen message. Each boolean stream either
 * maps the manager's task states or combines them with the list of undeleted messages. The two
 * combined properties build a new Observable on every access.
 */
package app.messages

import android.content.Context
import android.content.Intent
import com.selnovo.dovera.mp.core.data.TaskState
import com.selnovo.dovera.mp.core.domain.MessageManager
import com.selnovo.dovera.mp.core.model.Message
import com.selnovo.dovera.mp.ui.messages.MessageDetailListActivity
import com.google.inject.Inject
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import io.reactivex.Observable
import io.reactivex.functions.BiFunction

class MessageListViewModel @Inject constructor() : KoinComponent {

    /**
     * Resolved lazily through Koin on first access.
     */
    private val messageManager by inject<MessageManager>()

    fun loadMessages(context: Context) {
        messageManager.loadMessages(context)
    }

    fun openMessageDetail(messageId: String?, context: Context) {
        // A null id does nothing, so no activity is started.
        if (messageId != null) {
            val intent = Intent(context, MessageDetailListActivity::class.java)
            intent.putExtra("message_id", messageId)
            context.startActivity(intent)
        }
    }

    /**
     * combineLatest emits only after both the message list and the task state have produced a
     * value, then re-evaluates whenever either changes. The result is true only when the state is
     * SUCCESS and the list is empty.
     */
    val isEmptyAfterSuccess: Observable<Boolean>
        get() = Observable.combineLatest(
            observeUndeletedMessages(),
            messageManager.taskStates(),
            EmptyAfterSuccessCombiner()
        )

    fun observeSuccess(): Observable<Boolean> {
        return messageManager.taskStates().map(SUCCESS)
    }

    fun observeError(): Observable<Boolean> {
        return messageManager.taskStates().map(ERROR)
    }

    fun observeActive(): Observable<Boolean> {
        return messageManager.taskStates().map(ACTIVE)
    }

    fun observeUndeletedMessages(): Observable<List<Message>> {
        return messageManager.undeletedMessages()
    }

    /**
     * Mirror of isEmptyAfterSuccess: true when the state is SUCCESS and at least one undeleted
     * message exists.
     */
    val isNonEmptyAfterSuccess: Observable<Boolean>
        get() = Observable.combineLatest(
            observeUndeletedMessages(),
            messageManager.taskStates(),
            NonEmptyAfterSuccessCombiner()
        )

    private class EmptyAfterSuccessCombiner : BiFunction<List<Message>, TaskState, Boolean> {
        override fun apply(messages: List<Message>, taskState: TaskState): Boolean {
            return taskState == TaskState.SUCCESS && messages.isEmpty()
        }
    }

    private class NonEmptyAfterSuccessCombiner : BiFunction<List<Message>, TaskState, Boolean> {
        override fun apply(messages: List<Message>, taskState: TaskState): Boolean {
            return !messages.isEmpty() && taskState == TaskState.SUCCESS
        }
    }

    companion object {
        private val SUCCESS = { taskState: TaskState -> taskState == TaskState.SUCCESS }
        private val ERROR = { taskState: TaskState -> taskState == TaskState.ERROR }
        /**
         * True for CREATED, RUNNING, ERROR and WAITING, so an ERROR state makes both observeActive
         * and observeError emit true.
         */
        private val ACTIVE = { taskState: TaskState ->
            taskState in arrayOf(
                TaskState.CREATED,
                TaskState.RUNNING,
                TaskState.ERROR,
                TaskState.WAITING
            )
        }
    }
}
