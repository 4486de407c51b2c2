/*
 * Hosts the point-of-interest detail screen behind the secured base activity. createIntent puts
 * the id into the intent extras, where PoiDetailFragment reads it, and onCreate only shows the
 * home button on the layout set by ContentView.
 */
package com.selnovo.dovera.mp.ui.poi;

import android.content.Intent;
import android.os.Bundle;

import com.selnovo.dovera.mp.DoveraApplication;
import com.selnovo.dovera.mp.R;
import com.selnovo.dovera.mp.core.system.SecuredActivity;

import roboguice.inject.ContentView;

@ContentView(R.layout.act_poi_detail)
public final class PoiDetailActivity extends SecuredActivity {
    public static final Intent createIntent(final long poiId) {
        Intent intent = new Intent(DoveraApplication.getContext(), PoiDetailActivity.class);
        // FLAG_ACTIVITY_SINGLE_TOP reuses this activity when it is already on top instead of
        // stacking a copy; the unsecured variant does not set it.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtras(PoiDetailFragment.createArguments(poiId));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showHomeButton();
    }
}
