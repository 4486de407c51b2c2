/*
 * Drives the NavController of whichever NavigationActivity is in the foreground and tracks the
 * current destination id. Each foreground NavigationActivity gets a destination listener that
 * keeps currentDestinationId up to date. navigateTo and back hide the keyboard before acting. When
 * the foreground activity is not a NavigationActivity, every call does nothing or returns null.
 */
package com.selnovo.dovera.mp.core.domain

import android.os.Bundle
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.navigation.NavDestination
import androidx.navigation.NavOptions
import androidx.navigation.findNavController
import com.selnovo.dovera.mp.core.system.NavigationActivity
import app.util.KeyboardUtils
import org.koin.core.component.KoinComponent

class Navigation(private val foregroundActivityHolder: ForegroundActivityHolder) : KoinComponent {

    init {
        foregroundActivityHolder.foregroundActivities().subscribe { activity ->
            (activity as? NavigationActivity)?.let { navigationActivity ->
                val navController = navigationActivity.findNavController(navigationActivity.getNavHostId())
                // A listener is added for every emission, so currentDestinationId follows
                // whichever controller changed destination last.
                navController.addOnDestinationChangedListener { _, destination, _ -> onDestinationChanged(destination) }
            }
        }
    }

    private fun activity(): NavigationActivity? {
        return foregroundActivityHolder.currentActivity as? NavigationActivity
    }

    private fun onDestinationChanged(destination: NavDestination) {
        Log.d("Navigation", "Destination changed to " + destination.label)
        currentDestinationId = destination.id
    }

    /**
     * Null until the first destination change or forceSetCurrentDestination.
     */
    var currentDestinationId: Int? = null
        private set

    fun navigateTo(
        destinationId: Int?,
        args: Bundle? = null,
        navigationOptions: NavOptions? = null
    ) {
        // A null destinationId is silently ignored.
        destinationId?.let {
            activity()?.run {
                KeyboardUtils.hideKeyboard(this)
                findNavController(getNavHostId()).navigate(it, args, navigationOptions)
            }
        }
    }

    fun back() {
        activity()?.run {
            KeyboardUtils.hideKeyboard(this)
            findNavController(getNavHostId()).navigateUp()
        }
    }

    /**
     * Pops back to the graph's own id without removing it, clearing the back stack down to the
     * graph root. Returns null when there is no NavigationActivity.
     */
    fun defaultNavOptions(): NavOptions? {
        return activity()?.let { activity ->
            NavOptions.Builder()
                .setPopUpTo(activity.findNavController(activity.getNavHostId()).graph.id, false)
                .build()
        }
    }

    /**
     * Changes only the tracked id, not the controller, and the next destination change overwrites
     * it.
     */
    fun forceSetCurrentDestination(dest: Int) {
        currentDestinationId = dest
    }

    /**
     * Takes the first child fragment of the nav host, normally the displayed destination. Returns
     * null if the host is missing or has no children.
     */
    fun getCurrentFragment(): Fragment? {
        return activity()?.run {
            supportFragmentManager.findFragmentById(getNavHostId())?.childFragmentManager?.fragments?.run {
                if (isNotEmpty()) {
                    this[0]
                } else {
                    null
                }
            }
        }
    }
}
