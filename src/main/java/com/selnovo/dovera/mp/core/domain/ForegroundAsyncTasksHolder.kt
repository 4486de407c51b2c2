/*
 * Keeps a synchronized list of running BaseAsyncTask objects and decides which one shows its
 * dialog. Tasks are appended on registration; when one unregisters, the last added task that shows
 * a dialog takes over, and if none does, a signal goes out on dismissDialogFlags.
 */
package com.selnovo.dovera.mp.core.domain

import android.util.Log
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable

/**
 * holder of the running async tasks and their dialogs
 */
class ForegroundAsyncTasksHolder {

    private val dismissDialogFlag: PublishRelay<Unit> = PublishRelay.create()
    private val tasks = mutableListOf<BaseAsyncTask<*>>()

    /**
     * Returns the backing list itself, so later registrations and removals show up in it.
     */
    val runningTasks: List<BaseAsyncTask<*>>
	    @Synchronized
	    get() {
            return tasks
        }

    @Synchronized
	fun clearTasks() {
		tasks.forEach {
            it.dismissAsyncTaskDialog()
            it.cancel(true)
        }
        tasks.clear()
	}

    fun dismissDialogFlags(): Observable<Unit> {
        return dismissDialogFlag.hide()
    }

    @Synchronized
	fun registerAsyncTask(task: BaseAsyncTask<*>, showDialog: Boolean) {
        Log.d("TASK HOLDER", "Registering task $task")
        tasks.add(task)
        if (showDialog) {
            task.showAsyncTaskDialog()
        }
	}

    @Synchronized
    fun unregisterAsyncTask(task: BaseAsyncTask<*>, skipRemainingDialogs: Boolean = false) {
        Log.d("TASK HOLDER", "Unregistering task $task")
        if (tasks.contains(task)) {
            tasks.remove(task)
            if (!skipRemainingDialogs) {
                showRemainingDialogs()
            }
        }
    }

    @Synchronized
    private fun showRemainingDialogs() {
        var dialogDismissed = false
        // show the dialog for the topmost task that has it available :)
        for (i in (tasks.size-1) downTo 0) {
            if (tasks[i].showsDialog()) {
                tasks[i].showAsyncTaskDialog()
                dialogDismissed = true
                break
            }
        }
        if (!dialogDismissed) {
            dismissDialogFlag.accept(Unit)
        }
    }

	@Synchronized
    fun dismissAsyncTasksDialogs() {
        tasks.forEach { task -> task.dismissAsyncTaskDialog() }
	}

    @Synchronized
    fun showAsyncTasksDialogs() {
        // show the dialog for the topmost task that has it available :)
        for (i in (tasks.size-1) downTo 0) {
            if (tasks[i].showsDialog()) {
                tasks[i].showAsyncTaskDialog()
                break
            }
        }
    }
}
