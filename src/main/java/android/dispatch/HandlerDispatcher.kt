/*
 * Runs coroutine blocks by posting them to an Android Handler, as a main-style dispatcher. A
 * normal instance posts every block, while its immediate twin over the same handler runs blocks
 * inline when the caller is already on that handler's looper. Equality and hashing use the
 * handler's identity, so both twins compare equal.
 */
package android.dispatch

import android.os.Handler
import android.os.Looper
import kotlin.coroutines.CoroutineContext

@Suppress("DEPRECATION")
internal class HandlerDispatcher private constructor(
    private val handler: Handler,
    private val name: String?,
    private val isImmediate: Boolean
) : DispatcherBase() {

    constructor(handler: Handler, name: String? = null) : this(handler, name, false)

    @Volatile
    private var _immediate = if (isImmediate) this else null

    /**
     * Set during construction: a normal instance creates its immediate twin here, and the twin
     * returns itself.
     */
    override val immediate: HandlerDispatcher = _immediate ?: HandlerDispatcher(handler, name, true).also { _immediate = it }

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        handler.post(block)
    }

    override fun isDispatchNeeded(context: CoroutineContext): Boolean = !isImmediate || Looper.myLooper() != handler.looper

    override fun equals(another: Any?): Boolean = another is HandlerDispatcher && another.handler === handler

    override fun hashCode(): Int = System.identityHashCode(handler)

    override fun toString(): String = toStringInternalImpl() ?: let {
        val str = name ?: handler.toString()
        return if (isImmediate) "$str.immediate" else str
    }
}
