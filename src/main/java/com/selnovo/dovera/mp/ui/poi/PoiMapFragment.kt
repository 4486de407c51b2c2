/*
 * Map screen for points of interest, built on MapLifecycleFragment. Three arguments configure it:
 * whether the map centers on the user's location, which single POI to show, and whether the map is
 * interactive. Each one defaults to the full interactive map when absent. newInstanceForPoi builds
 * a static single-POI variant, and the search menu item hands off to AppNavigator.
 */
package com.selnovo.dovera.mp.ui.poi

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.maps.system.MapLifecycleFragment
import com.selnovo.dovera.mp.mvvm.system.ToolbarHost
import app.landing2.AppNavigator
import org.koin.android.ext.android.inject

class PoiMapFragment : MapLifecycleFragment() {

    private val presenter: AppNavigator by inject()


    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate so the values are in place when the base class's onCreate
        // runs; missing arguments or key mean true.
        mMapCenterOnLocation = arguments?.getBoolean(ARG_CENTER_ON_LOCATION, true) ?: true
        // -1 marks that no single POI was requested.
        singlePoiId = arguments?.getLong(ARG_POI_ID, -1L) ?: -1L

        super.onCreate(savedInstanceState)
    }

    /**
     * Only newInstanceForPoi sets this to false; a fragment built without arguments stays
     * interactive.
     */
    override fun isMapInteractive(): Boolean = arguments?.getBoolean(ARG_INTERACTIVE, true) ?: true

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_poi_map, menu)

        // Returning true consumes the click, so the item only triggers navigateToSearchMap.
        menu.findItem(R.id.action_search).setOnMenuItemClickListener {
            presenter.navigateToSearchMap()
            true
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? ToolbarHost)?.setScreenTitle(getString(R.string.general_map))
    }

    companion object {
        private const val ARG_POI_ID = "single_mode_id"
        private const val ARG_CENTER_ON_LOCATION = "map_center_on_location"
        private const val ARG_INTERACTIVE = "map_interactive"

        @JvmStatic
        fun newInstanceForPoi(poiId: Long): PoiMapFragment {
            // Capacity 3 matches the three entries; newInstanceForPoi(42) yields a non-interactive
            // map that does not center on location and shows POI 42.
            val bundle = Bundle(3).apply {
                putBoolean(ARG_INTERACTIVE, false)
                putBoolean(ARG_CENTER_ON_LOCATION, false)
                putLong(ARG_POI_ID, poiId)
            }
            return PoiMapFragment().apply {
                arguments = bundle
            }
        }
    }
}
