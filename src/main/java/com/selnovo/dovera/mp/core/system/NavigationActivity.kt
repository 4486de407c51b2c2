package com.selnovo.dovera.mp.core.system

import android.os.Bundle
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.findNavController
import app.ids.text.Strings

abstract class NavigationActivity : PermissionAwareActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Hook for work that must precede inflating the layout.
        onBeforeContentSet()
        setContentView(getLayoutId())
        // The nav host exists only after setContentView, so this lookup must follow it.
        findNavController(getNavHostId()).addOnDestinationChangedListener { controller, destination, _ ->
            updateTitle(controller, destination)
        }
    }

    abstract fun getNavHostId(): Int

    abstract fun getLayoutId(): Int

    open fun onBeforeContentSet() = Unit

    open fun updateTitle(navController: NavController, navDestination: NavDestination) {
        // Falls back in order: the destination's q(), then q() of the controller's i(), then the
        // app name.
        val resolvedTitle =
            navDestination.q()?.toString()
                ?: navController.i().q()?.toString()
                ?: getString(Strings.app_name)
        setScreenTitle(resolvedTitle)
    }
}
