/*
 * Shows the About screen: the formatted version text, a button that opens the licenses screen and
 * two logos that open web pages. onCreate enables the home button, wires the views and then logs
 * the screen to analytics; a single onClick handler serves all three clickable views by switching
 * on the view id.
 */
package com.selnovo.dovera.mp.ui.about;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnovo.dovera.mp.R;
import com.selnovo.dovera.mp.core.system.SecuredActivity;

import app.util.AnalyticsTracker;
import app.util.IntentUtils;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.act_about)
public class AboutActivity extends SecuredActivity implements View.OnClickListener {

    @InjectView(R.id.about_version)
    private TextView versionView;

    @InjectView(R.id.about_licenses)
    private Button licensesButton;

    @InjectView(R.id.about_logo_selnovo)
    private ImageView developerLogo;

    @InjectView(R.id.about_logo_mdx)
    private ImageView partnerLogo;

    /**
     * Opened through IntentUtils.openUrl when the matching logo is tapped.
     */
    private final String developerUrl = "http://www.developer.example/cz/co-delame";
    private final String partnerUrl = "http://partner.example/sk/index.htm";

    private void setUpViews() {
        // The version literal is passed as the format argument of the about_version string
        // resource.
        String version = getString(R.string.about_version, "7.4.2");
        versionView.setText(version);
        licensesButton.setOnClickListener(this);
        developerLogo.setOnClickListener(this);
        partnerLogo.setOnClickListener(this);

        setScreenTitle(R.string.general_about);
    }

    @Override
    public void onClick(View v) {
        // Ids that match no case are ignored, so a new clickable view needs its own case here as
        // well as a setOnClickListener call in setUpViews.
        switch (v.getId()) {
            case R.id.about_licenses:
                startActivity(LicensesActivity.createIntent());
                break;
            case R.id.about_logo_selnovo:
                IntentUtils.openUrl(this, developerUrl);
                break;
            case R.id.about_logo_mdx:
                IntentUtils.openUrl(this, partnerUrl);
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setUpViews comes after super.onCreate, which applies the @ContentView layout; the
        // injected views are only usable after that.
        super.onCreate(savedInstanceState);
        showHomeButton();
        setUpViews();

        AnalyticsTracker.logScreen(this, getString(R.string.analytics_settings_about_app));
    }
}
