/*
 * ButterKnife binding for the payment detail fragment. It fills the schedule button, its layout
 * and the pay button, and routes pay button clicks to payButtonClick. unbind clears those fields
 * and the click listener, and throws if called twice.
 */
package com.selnovo.dovera.mp.ui.payment.detail;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selnovo.dovera.mp.R;

public class PaymentDetailFragment_ViewBinding implements Unbinder {
  private PaymentDetailFragment target;

  /**
   * Kept so unbind can remove the click listener after the fragment's own field has been set to
   * null.
   */
  private View payButtonView;

  public PaymentDetailFragment_ViewBinding(final PaymentDetailFragment target, View source) {
    this.target = target;

    View view;
    target.activatePaymentSchedule = Utils.findRequiredViewAsType(source, R.id.activate_payment_schedule, "field 'activatePaymentSchedule'", Button.class);
    target.activatePaymentScheduleLayout = Utils.findRequiredViewAsType(source, R.id.activate_payment_schedule_layout, "field 'activatePaymentScheduleLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.payButton, "field 'payButton' and method 'payButtonClick'");
    target.payButton = Utils.castView(view, R.id.payButton, "field 'payButton'", Button.class);
    payButtonView = view;
    // ButterKnife's debouncing listener ignores clicks that arrive before the current one has been
    // handled, so a quick double tap calls payButtonClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.payButtonClick();
      }
    });
  }

  @Override
  public void unbind() {
    PaymentDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.activatePaymentSchedule = null;
    target.activatePaymentScheduleLayout = null;
    target.payButton = null;

    payButtonView.setOnClickListener(null);
    payButtonView = null;
  }
}
