/*
 * Wires HowToPayFragment's amount, info text and info container views. Continue button clicks are
 * routed to onNextClicked through a debouncing listener, and unbind reverses both the field
 * assignments and the listener.
 */
package com.selnovo.dovera.mp.ui.payment.mobilePayments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selnovo.dovera.mp.R;

public class HowToPayFragment_ViewBinding implements Unbinder {
  private HowToPayFragment target;

  /**
   * Kept so unbind can remove the listener it installed.
   */
  private View continueButtonView;

  public HowToPayFragment_ViewBinding(final HowToPayFragment target, View source) {
    this.target = target;

    View view;
    target.totalAmount = Utils.findRequiredViewAsType(source, R.id.payment_amount, "field 'totalAmount'", TextView.class);
    target.infoText = Utils.findRequiredViewAsType(source, R.id.infoText, "field 'infoText'", TextView.class);
    target.infoContainer = Utils.findRequiredViewAsType(source, R.id.info_container, "field 'infoContainer'", LinearLayout.class);
    // Fails at bind time if the layout lacks continueButton, instead of the click silently doing
    // nothing.
    view = Utils.findRequiredView(source, R.id.continueButton, "method 'onNextClicked'");
    continueButtonView = view;
    // The debouncing listener ignores a second click until it re-enables, so a double tap does not
    // open the payment URL twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onNextClicked();
      }
    });
  }

  @Override
  public void unbind() {
    HowToPayFragment target = this.target;
    // Unbinding is one-shot. A second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.totalAmount = null;
    target.infoText = null;
    target.infoContainer = null;

    // Removing the listener drops the view's reference to the fragment through the anonymous
    // class.
    continueButtonView.setOnClickListener(null);
    continueButtonView = null;
  }
}
