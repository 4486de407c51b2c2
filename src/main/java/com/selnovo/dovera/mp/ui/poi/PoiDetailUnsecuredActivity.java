/*
 * Opens the same detail layout as PoiDetailActivity but on the permission-aware base instead of
 * the secured one. createIntent puts the id where PoiDetailFragment reads it, without the
 * single-top flag, and onCreate shows the home button.
 */
package com.selnovo.dovera.mp.ui.poi;

import android.content.Intent;
import android.os.Bundle;

import com.selnovo.dovera.mp.DoveraApplication;
import com.selnovo.dovera.mp.R;
import com.selnovo.dovera.mp.core.system.PermissionAwareActivity;

import roboguice.inject.ContentView;

@ContentView(R.layout.act_poi_detail)
public final class PoiDetailUnsecuredActivity extends PermissionAwareActivity {
    public static final Intent createIntent(final long poiId) {
        Intent intent = new Intent(DoveraApplication.getContext(), PoiDetailUnsecuredActivity.class);
        intent.putExtras(PoiDetailFragment.createArguments(poiId));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showHomeButton();
    }
}
