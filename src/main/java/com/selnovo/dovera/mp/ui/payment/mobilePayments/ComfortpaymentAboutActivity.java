/*
 * Hosts the comfort payment about screen on top of the secured activity base. onCreate sets up the
 * home button and title, and the about fragment is placed in onResumeUnlocked. Back first lets an
 * open help browser handle the press. It then pops the fragment back stack while more than one
 * entry exists, and otherwise falls back to default handling.
 */
package com.selnovo.dovera.mp.ui.payment.mobilePayments;

import android.os.Bundle;

import com.selnovo.dovera.mp.R;
import com.selnovo.dovera.mp.core.system.SecuredActivity;
import com.selnovo.dovera.mp.ui.component.DoveraBrowserFragment;

import roboguice.inject.ContentView;

@ContentView(R.layout.act_comfortpayment_about)
public class ComfortpaymentAboutActivity extends SecuredActivity {

    @Override
    public void onBackPressed() {
        // The tag matches the one ComfortPaymentAboutFragment uses when it opens the help page. A
        // true result from handleBack consumes the press.
        DoveraBrowserFragment fragment = (DoveraBrowserFragment) getSupportFragmentManager().findFragmentByTag("DoveraBrowserFragment");
        if (fragment != null && fragment.handleBack()) {
            return;
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.showHomeButton();
        this.setScreenTitle(R.string.comfortpayment_about_title);

    }

    @Override
    public void onResumeUnlocked() {
        super.onResumeUnlocked();

        // The about fragment is placed only when not already present, so a help page opened from
        // it survives a resume. It adds no back stack entry.
        if (getSupportFragmentManager().findFragmentByTag("ComforpaymentAboutFragment") == null) {
            // The tag string here must match the one in the lookup above, or a new fragment would
            // be placed on every resume.
            ComfortPaymentAboutFragment fragment = ComfortPaymentAboutFragment.newInstance();
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, "ComforpaymentAboutFragment").commit();
        }
    }

}
