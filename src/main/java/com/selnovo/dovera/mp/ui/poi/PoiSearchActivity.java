/*
 * Search screen for points of interest: it shows the home button and, on first creation, puts a
 * new PoiSearchFragment into the container of the layout set by ContentView.
 */
package com.selnovo.dovera.mp.ui.poi;

import android.os.Bundle;

import com.selnovo.dovera.mp.R;
import com.selnovo.dovera.mp.core.system.PermissionAwareActivity;

import roboguice.inject.ContentView;

@ContentView(R.layout.act_poi_search)
public class PoiSearchActivity extends PermissionAwareActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showHomeButton();

        // Runs only on first creation, so after recreation the restored search fragment is kept.
        if (savedInstanceState == null) {
            PoiSearchFragment poiSearchFragment = PoiSearchFragment.newInstance();
            // replace removes whatever fragment the container holds before adding this one.
            getSupportFragmentManager().beginTransaction().replace(R.id.poiSearchFragment,
                poiSearchFragment).commit();
        }
    }
}
