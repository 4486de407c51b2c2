/*
 * Sealed common parent for main-thread coroutine dispatchers, extended by HandlerDispatcher.
 */
package android.dispatch

import kotlinx.coroutines.MainCoroutineDispatcher

internal sealed class DispatcherBase : MainCoroutineDispatcher()
