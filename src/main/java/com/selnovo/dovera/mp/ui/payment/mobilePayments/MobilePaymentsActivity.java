/*
 * Hosts the mobile payment flow, starting with SelectItemsFragment for the id passed in the
 * launching intent. Back presses are dispatched by finding flow fragments by tag. Cleanup hooks of
 * the how-to-pay or verification-failed fragment and of the payment check fragment run first. Then
 * exactly one of these handles navigation: the result fragment, the payment browser, a back stack
 * pop, the help browser, or default handling.
 */
package com.selnovo.dovera.mp.ui.payment.mobilePayments;

import android.os.Bundle;

import com.selnovo.dovera.mp.R;
import com.selnovo.dovera.mp.core.system.SecuredActivity;
import com.selnovo.dovera.mp.ui.component.DoveraBrowserFragment;

import roboguice.inject.ContentView;

import app.payment.ui.PaymentBrowserFragment;
import app.payment.ui.PaymentCheckFragment;

@ContentView(R.layout.act_select_items)
public class MobilePaymentsActivity extends SecuredActivity {

    @Override
    public void onBackPressed() {
        // Only one of these two hooks runs: if both fragments exist, only the how-to-pay cleanup
        // is called. Neither call consumes the press, and execution continues below.
        if (getSupportFragmentManager().findFragmentByTag("HowToPayFragment") != null) {
            ((HowToPayFragment) getSupportFragmentManager().findFragmentByTag("HowToPayFragment")).onBackPressed();
        } else if (getSupportFragmentManager().findFragmentByTag("VerificationFailedFragment") != null) {
            ((VerificationFailedFragment) getSupportFragmentManager().findFragmentByTag("VerificationFailedFragment")).onBackPressed();

        }

        // Runs independently of the checks above. The payment check screen is found under the
        // "PreparePaymentFragment" tag that SelectItemsFragment gives it.
        if (getSupportFragmentManager().findFragmentByTag("PreparePaymentFragment") != null) {
            ((PaymentCheckFragment) getSupportFragmentManager().findFragmentByTag("PreparePaymentFragment")).onBackPressed();
        }
        // From here on, exactly one branch acts. The result screen takes priority over the payment
        // browser, which takes priority over popping.
        if (getSupportFragmentManager().findFragmentByTag("PaymentResultFragment") != null) {
            ((PaymentResultFragment) getSupportFragmentManager().findFragmentByTag("PaymentResultFragment")).onBackPressed();
        } else if (getSupportFragmentManager().findFragmentByTag("PaymentDoveraBrowserFragment") != null) {
            ((PaymentBrowserFragment) getSupportFragmentManager().findFragmentByTag("PaymentDoveraBrowserFragment")).handleBack();
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            // The help browser is consulted only after every flow fragment check failed and at
            // most one back stack entry remains.
            DoveraBrowserFragment fragment = (DoveraBrowserFragment) getSupportFragmentManager().findFragmentByTag("DoveraBrowserFragment");
            if (fragment != null && fragment.handleBack()) {
                return;
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.showHomeButton();
        this.setScreenTitle(getString(R.string.payment_select_items));

        // safety check
        Bundle args = getIntent().getExtras();
        // Extras are required: launching without them crashes here instead of starting with an
        // undefined selection.
        if (args == null) {
            throw new IllegalStateException("Any parameter not specified");
        }
        // getInt yields 0 if the extras exist but lack "arg_id".
        int id = args.getInt("arg_id");

        // Only on a fresh start. After recreation the fragment manager restores the flow, so it is
        // not reset to item selection.
        if (bundle == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, SelectItemsFragment.newInstance(id), "SelectItemsFragment").commit();
        }
    }
}
