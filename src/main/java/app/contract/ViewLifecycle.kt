/*
 * Declares a lifecycle contract with readiness and activity flags plus start and stop hooks.
 */
package app.contract

interface ViewLifecycle {
    val isReady: Boolean
    val isActive: Boolean

    fun onStart()
    fun onStop()
}
