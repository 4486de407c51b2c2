/*
 * Hosts PoiSearchFragment in the container and adds a search action to the toolbar that is always
 * shown. The action's SearchView starts expanded as a text field rather than collapsed to an icon.
 */
package com.selnovo.dovera.mp.ui.dentalbenefit

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.SearchView
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.core.system.PermissionAwareActivity
import com.selnovo.dovera.mp.ui.poi.PoiSearchFragment

class DentalBenefitOfficeSearchActivity : PermissionAwareActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_dental_benefit)

        // The fragment is added only on first creation. After recreation, the fragment manager
        // restores the existing fragment, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, PoiSearchFragment.newInstance())
                .commit()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_dental_office_search, menu)
        val searchItem: MenuItem = menu.findItem(R.id.action_search)
        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)

        val searchView = searchItem.actionView as SearchView
        // Both calls are set to false so the SearchView appears expanded immediately, not just by
        // default.
        searchView.setIconifiedByDefault(false)
        searchView.isIconified = false

        return super.onCreateOptionsMenu(menu)
    }
}
