/*
 * Routes confirm button clicks of PaymentResultFragment to its onConfirmClick through a debouncing
 * listener. No fields of the fragment are bound, so unbind only detaches the listener.
 */
package com.selnovo.dovera.mp.ui.payment.mobilePayments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selnovo.dovera.mp.R;

public final class PaymentResultFragment_ViewBinding implements Unbinder {
  private PaymentResultFragment target;

  /**
   * Held so unbind can remove the listener it installed.
   */
  private View confirmButtonView;

  public PaymentResultFragment_ViewBinding(final PaymentResultFragment target, View source) {
    this.target = target;

    View view;
    // Throws at bind time if the layout has no confirm_button.
    view = Utils.findRequiredView(source, R.id.confirm_button, "method 'onConfirmClick'");
    confirmButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onConfirmClick();
      }
    });
  }

  @Override
  public void unbind() {
    // Unbinding is one-shot. A second call throws.
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Detaching the listener drops the view's reference to the fragment through the anonymous
    // class.
    confirmButtonView.setOnClickListener(null);
    confirmButtonView = null;
  }
}
