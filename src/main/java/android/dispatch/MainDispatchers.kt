/*
 * Builds the main-thread dispatcher over an asynchronous Handler on the main looper, and picks how
 * to create that handler by SDK level.
 */
package android.dispatch

import android.os.Build.VERSION.SDK_INT
import android.os.Handler
import android.os.Looper

internal object MainDispatchers {
    /**
     * Any throwable, including reflection errors not caught inside createHandler, leaves MAIN null
     * instead of failing object initialisation.
     */
    val MAIN: DispatcherBase? = try {
        HandlerDispatcher(createHandler(Looper.getMainLooper(), true))
    } catch (e: Throwable) {
        null
    }

    fun createHandler(looper: Looper, async: Boolean): Handler = when {
        async -> when {
            SDK_INT >= 28 -> Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java).invoke(null, looper) as Handler
            SDK_INT < 16 -> Handler(looper)
            else -> try {
                val ctor = Handler::class.java.getDeclaredConstructor(Looper::class.java, Handler.Callback::class.java, Boolean::class.java)
                ctor.newInstance(looper, null, true)
            } catch (e: NoSuchMethodException) {
                Handler(looper)
            }
        }
        else -> Handler(looper)
    }
}
