package com.selnovo.dovera.mp.core.domain

import android.content.Context
import android.os.Handler
import android.os.Looper
import roboguice.util.Ln
import java.io.InterruptedIOException
import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import java.util.concurrent.FutureTask

/**
 * Runs [call] on [executor]; onPreExecute, doOnSuccess, the error hooks and onFinally run on the
 * main thread, in that order, while the worker thread waits for each.
 */
abstract class RoboAsyncTask<T>(protected val context: Context, private val executor: Executor) : Callable<T> {

    private val handler = Handler(Looper.getMainLooper())
    private var future: FutureTask<Unit>? = null

    fun execute() {
        val task = FutureTask(Callable { run() })
        future = task
        executor.execute(task)
    }

    fun cancel(mayInterruptIfRunning: Boolean): Boolean = future?.cancel(mayInterruptIfRunning) ?: false

    protected open fun onPreExecute() {}

    protected open fun doOnSuccess(t: T) {}

    protected open fun onInterrupted(e: Exception) {
        onException(e)
    }

    protected open fun onException(e: Exception) {
        onThrowable(e)
    }

    protected open fun onThrowable(t: Throwable) {
        Ln.e(t, "Throwable caught during background processing")
    }

    protected open fun onFinally() {}

    private fun run() {
        try {
            onMainThread { onPreExecute() }
            val result = call()
            onMainThread { doOnSuccess(result) }
        } catch (e: InterruptedException) {
            onMainThread { onInterrupted(e) }
        } catch (e: InterruptedIOException) {
            onMainThread { onInterrupted(e) }
        } catch (e: Exception) {
            onMainThread { onException(e) }
        } catch (t: Throwable) {
            onMainThread { onThrowable(t) }
        } finally {
            onMainThread { onFinally() }
        }
    }

    /**
     * Posts [block] to the main thread and waits for it; what it throws is rethrown here.
     */
    private fun onMainThread(block: () -> Unit) {
        val task = FutureTask(Callable(block))
        handler.post(task)
        try {
            task.get()
        } catch (e: ExecutionException) {
            throw e.cause ?: e
        }
    }
}
