package app.threading

import android.os.Handler
import android.os.Looper

/**
 * Hands the block to the main thread, for view work from a background thread.
 */
fun uiContext(block: () -> Unit) {
    Handler(Looper.getMainLooper()).post(block)
}
