/*
 * Adds an extension so a BottomNavigationView can wire itself to a NavController through
 * NavigationUI.
 */
package app.navigation

import androidx.navigation.NavController
import com.google.android.material.bottomnavigation.BottomNavigationView
import androidx.navigation.ui.NavigationUI

fun BottomNavigationView.setupWithNavController(navController: NavController) {
    NavigationUI.setupWithNavController(this, navController)
}
