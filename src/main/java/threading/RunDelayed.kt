package threading

import android.os.Handler
import android.os.Looper

/**
 * Runs the block on the main thread once the given number of milliseconds has passed.
 */
fun runDelayed(millis: Long, block: () -> Unit) {
    Handler(Looper.getMainLooper()).postDelayed(block, millis)
}
