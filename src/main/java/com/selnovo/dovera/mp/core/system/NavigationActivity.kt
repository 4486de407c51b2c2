/*
 * Base activity for screens driven by a navigation graph. onCreate calls the subclass hook, sets
 * the subclass layout, then watches the nav controller of the given host so the screen title
 * follows every destination change. The nav host must be in that layout, since the controller is
 * looked up only after the content is set.
 */
package com.selnovo.dovera.mp.core.system

import android.os.Bundle
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.findNavController
import com.selnovo.dovera.mp.R

abstract class NavigationActivity : PermissionAwareActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContentView, so a subclass can change the window or theme before
        // inflation.
        onBeforeContentSet()
        setContentView(getLayoutId())
        // NavController also calls a new listener right away for the current destination, if there
        // is one, so the first title is set without waiting for navigation.
        findNavController(getNavHostId()).addOnDestinationChangedListener { controller, destination, _ ->
            updateTitle(controller, destination)
        }
    }

    abstract fun getNavHostId(): Int

    abstract fun getLayoutId(): Int

    open fun onBeforeContentSet() = Unit

    open fun updateTitle(navController: NavController, navDestination: NavDestination) {
        // Falls back in order: the destination's label, then the label of the controller's graph,
        // then the app name.
        val resolvedTitle =
            navDestination.label?.toString()
                ?: navController.graph.label?.toString()
                ?: getString(R.string.app_name)
        setScreenTitle(resolvedTitle)
    }
}
