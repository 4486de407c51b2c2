package com.selnovo.dovera.mp.core.domain

import android.content.Context
import bb.b_2
import com.selnovo.dovera.mp.core.data.TaskState
import com.selnovo.dovera.mp.core.data.exception.ErrorCode
import com.selnovo.dovera.mp.core.data.exception.ExceptionHandler
import com.selnovo.dovera.mp.core.data.exception.ExceptionWithErrorMessage
import com.selnovo.dovera.mp.core.data.exception.GeneralConnectionException
import le.c_2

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
) : RoboAsyncTask<T>(context, ExecutorProvider.get()), c_2 {
    /**
     * Starts at CREATED, becomes RUNNING in onPreExecute, then SUCCESS or ERROR when the task
     * ends.
     */
    private val taskState: b_2<TaskState> = b_2.i0(TaskState.CREATED)

    /**
     * With NONE mode, first access from several threads at once may resolve the dependency more
     * than once.
     */
    protected val buildEnvironment: BuildEnvironment by lazy(LazyThreadSafetyMode.NONE) {
        getKoin().h().j().h<BuildEnvironment>(BuildEnvironment::class, null, null)
    }
    protected val connector: RestNetworkConnector by lazy(LazyThreadSafetyMode.NONE) {
        getKoin().h().j().h<RestNetworkConnector>(RestNetworkConnector::class, null, null)
    }
    protected val foregroundActivityHolder: ForegroundActivityHolder by lazy(LazyThreadSafetyMode.NONE) {
        getKoin().h().j().h<ForegroundActivityHolder>(ForegroundActivityHolder::class, null, null)
    }
    protected val mAsyncTaskHolder: ForegroundAsyncTasksHolder by lazy(LazyThreadSafetyMode.NONE) {
        getKoin().h().j().h<ForegroundAsyncTasksHolder>(ForegroundAsyncTasksHolder::class, null, null)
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
        taskState.a(TaskState.RUNNING)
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
        taskState.a(TaskState.SUCCESS)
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
        taskState.a(TaskState.ERROR)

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
    fun setTaskState(taskState: TaskState) = this.taskState.a(taskState)

    /**
     * Get observable of the task state which can be subscribed and observed from outside
     */
    fun taskStates(): qb.b_2<TaskState> = taskState.H()

    /**
     * Get task state
     */
    fun getCurrentTaskState(): TaskState = taskState.j0()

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
