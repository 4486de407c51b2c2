/*
 * Shows the text of the bundled licenses.txt asset in a single TextView under the about_licenses
 * title. AboutActivity opens it through createIntent, and onCreate loads the text and then logs
 * the screen to analytics.
 */
package com.selnovo.dovera.mp.ui.about;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.selnovo.dovera.mp.DoveraApplication;
import com.selnovo.dovera.mp.R;
import com.selnovo.dovera.mp.core.system.SecuredActivity;

import app.util.AnalyticsTracker;

import java.io.IOException;
import java.io.InputStream;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;
import roboguice.util.Ln;

@ContentView(R.layout.act_licenses)
public class LicensesActivity extends SecuredActivity {

    @InjectView(R.id.license_text_textView)
    private TextView licensesTextView;

    private void setUpViews() {
        loadLicenses(licensesTextView);
        setTitle(R.string.about_licenses);
    }

    /**
     * Sizes the buffer from available() and fills it with one read, then decodes it with the
     * platform default charset. On IOException the error is logged and the TextView keeps its
     * layout text.
     */
    private void loadLicenses(TextView textView) {
        try {
            InputStream is = getAssets().open("licenses.txt");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            textView.setText(new String(buffer));
        } catch (IOException e) {
            Ln.e(e.getMessage(), e);
        }
    }

    /**
     * Builds the intent from the application context, so callers need no Activity of their own to
     * create it.
     */
    public static Intent createIntent() {
        return new Intent(DoveraApplication.getContext(), LicensesActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showHomeButton();
        setUpViews();

        AnalyticsTracker.logScreen(this, getString(R.string.analytics_settings_licences));

    }
}
