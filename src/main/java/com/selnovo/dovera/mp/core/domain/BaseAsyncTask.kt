package com.selnovo.dovera.mp.core.domain

import android.content.Context
import com.jakewharton.rxrelay2.BehaviorRelay
import com.selnovo.dovera.mp.core.data.TaskState
import com.selnovo.dovera.mp.core.data.exception.ErrorCode
import com.selnovo.dovera.mp.core.data.exception.ExceptionHandler
import com.selnovo.dovera.mp.core.data.exception.ExceptionWithErrorMessage
import com.selnovo.dovera.mp.core.data.exception.GeneralConnectionException
import io.reactivex.Observable
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * Base async task for the application. Takes care of error handling, task state saving and async task dialog.
 * Takes in param <T> response for the case of async operation success.
 * You have to provide:
 *
 * - [dialogTextResource] Id for text dialog with text resource
 * - [showDialog] Flag which determines will showAsyncTaskDialog async task dialog when task is started or not.
 */
abstract class BaseAsyncTask<T>(
        context: Context,
        private val dialogTextResource: Int,
        private var showDialog: Boolean
) : RoboAsyncTask<T>(context, ExecutorProvider.get()), KoinComponent {
    /**
     * Starts at CREATED, becomes RUNNING in onPreExecute, then SUCCESS or ERROR when the task
     * ends.
     */
    private val taskState: BehaviorRelay<TaskState> = BehaviorRelay.createDefault(TaskState.CREATED)

    /**
     * With NONE mode, first access from several threads at once may resolve the dependency more
     * than once.
     */
    protected val buildEnvironment: BuildEnvironment by lazy(LazyThreadSafetyMode.NONE) {
        get<BuildEnvironment>()
    }
    protected val connector: RestNetworkConnector by lazy(LazyThreadSafetyMode.NONE) {
        get<RestNetworkConnector>()
    }
    protected val foregroundActivityHolder: ForegroundActivityHolder by lazy(LazyThreadSafetyMode.NONE) {
        get<ForegroundActivityHolder>()
    }
    protected val mAsyncTaskHolder: ForegroundAsyncTasksHolder by lazy(LazyThreadSafetyMode.NONE) {
        get<ForegroundAsyncTasksHolder>()
    }

    /**
     * No text resource and no dialog.
     */
    protected constructor(context: Context) : this(context, false)

    /**
     * Passing a text resource always turns the dialog on.
     */
    protected constructor(context: Context, dialogTextResource: Int) : this(context, dialogTextResource, true)

    /**
     * Resource 0 makes showAsyncTaskDialog() show the empty dialog instead of a text one.
     */
    protected constructor(context: Context, showDialog: Boolean) : this(context, 0, showDialog)

    /**
     * Provide [result] of async task
     */
    protected open fun onSuccess(result: T) {
        // default implementation does nothing
    }

    /**
     * Inform foreground async tasks holder that the async task finished
     */
    override fun onFinally() {
        super.onFinally()
        // Pairs with the registration in onPreExecute.
        mAsyncTaskHolder.unregisterAsyncTask(this)
    }

    /**
     * Register async task in foreground async tasks holder
     */
    override fun onPreExecute() {
        super.onPreExecute()
        // unregister in onFinally -> you can't forget
        mAsyncTaskHolder.registerAsyncTask(this, showDialog)
        // Set after registering, so the holder sees the task before observers see RUNNING.
        taskState.accept(TaskState.RUNNING)
    }

    /**
     * Override this method to provide custom error handling
     */
    open fun onError(errorCode: ErrorCode, t: Throwable) {
        ExceptionHandler.handleException(t, foregroundActivityHolder.currentActivity)
    }

    /**
     * Final so SUCCESS is always recorded before the subclass hook onSuccess runs.
     */
    final override fun doOnSuccess(t: T) {
        taskState.accept(TaskState.SUCCESS)
        onSuccess(t)
    }

    /**
     * Exceptions take the same path as throwables, so ERROR is set and onError is called for them
     * too.
     */
    final override fun onException(e: Exception) {
        onThrowable(e)
    }

    /**
     * Interruptions change no state and never reach onError.
     */
    final override fun onInterrupted(e: Exception) {
        // no need for this
    }

    final override fun onThrowable(t: Throwable) {
        super.onThrowable(t)
        taskState.accept(TaskState.ERROR)

        // Only ExceptionWithErrorMessage carries a parsable code; anything else reports
        // UNKNOWN_ERROR_CODE.
        val errorCode: ErrorCode = if (t is ExceptionWithErrorMessage) {
            t.parseErrorCode()
        } else {
            ErrorCode.UNKNOWN_ERROR_CODE
        }
        onError(errorCode, t)
    }

    /**
     * Set task state to value provided by [taskState]
     */
    fun setTaskState(taskState: TaskState) = this.taskState.accept(taskState)

    /**
     * Get observable of the task state which can be subscribed and observed from outside
     */
    fun taskStates(): Observable<TaskState> = taskState.hide()

    /**
     * Get task state
     */
    fun getCurrentTaskState(): TaskState = taskState.value!!

    /**
     * Goes through onError so subclass overrides also handle general errors.
     */
    fun onGeneralError() = onError(ErrorCode.UNKNOWN_ERROR_CODE, GeneralConnectionException())

    /**
     * Determine if async task will show execution dialog
     */
    fun showsDialog() = showDialog

    /**
     * Show async task execution dialog with text provided by [dialogTextResource]
     */
    fun showAsyncTaskDialog() {
        // 0 is the "no text" value set by the showDialog-only constructor.
        if (dialogTextResource == 0) {
            // When currentActivity is null, no dialog is shown.
            foregroundActivityHolder.currentActivity?.showEmptyAsyncTaskDialog()
        } else {
            foregroundActivityHolder.currentActivity?.showAsyncTaskDialogWithText(dialogTextResource)
        }
    }

    /**
     * Show async task execution dialog with text provided by [textResource]
     */
    fun showAsyncTaskDialog(textResource: Int) {
        foregroundActivityHolder.currentActivity?.showAsyncTaskDialogWithText(textResource)
    }

    /**
     * Show empty async task execution dialog
     */
    fun showEmptyAsyncTaskDialog() {
        foregroundActivityHolder.currentActivity?.showEmptyAsyncTaskDialog()
    }

    /**
     * Dismiss async task dialog
     */
    fun dismissAsyncTaskDialog() {
        foregroundActivityHolder.currentActivity?.dismissAsyncTaskDialog()
    }
}
