/*
 * Back steps through the web view's history; with none left it swaps in the payment result screen
 * for "/unknown" unless an error is shown, and always reports the event consumed.
 */
package app.payment.ui;

import com.selnovo.dovera.mp.ui.component.DoveraBrowserFragment;
import com.selnovo.dovera.mp.ui.payment.mobilePayments.PaymentResultFragment;

public final class PaymentBrowserFragment extends DoveraBrowserFragment {

    @Override
    public boolean handleBack() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            if (!this.errorShown)
                replaceFragment(PaymentResultFragment.create("/unknown"),"PaymentResultFragment");

        }
        return true;
    }
}
