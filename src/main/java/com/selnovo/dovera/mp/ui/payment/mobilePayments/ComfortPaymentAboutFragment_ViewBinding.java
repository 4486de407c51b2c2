/*
 * Wires the settings link TextView of ComfortPaymentAboutFragment from an inflated view tree, and
 * clears that field again on unbind.
 */
package com.selnovo.dovera.mp.ui.payment.mobilePayments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selnovo.dovera.mp.R;

public class ComfortPaymentAboutFragment_ViewBinding implements Unbinder {
  private ComfortPaymentAboutFragment target;

  public ComfortPaymentAboutFragment_ViewBinding(ComfortPaymentAboutFragment target, View source) {
    this.target = target;

    // ButterKnife throws if the id is missing from the layout or the view is not a TextView, so a
    // layout mismatch fails at bind time.
    target.comforpaySettingsLink = Utils.findRequiredViewAsType(source, R.id.comfortpay_settings_link, "field 'comforpaySettingsLink'", TextView.class);
  }

  @Override
  public void unbind() {
    ComfortPaymentAboutFragment target = this.target;
    // Unbinding is one-shot. A second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.comforpaySettingsLink = null;
  }
}
