/*
 * Wires VerificationFailedFragment's info text view and routes confirm button clicks to
 * onConfirmClick through a debouncing listener. Unbind clears the field and removes the listener.
 */
package com.selnovo.dovera.mp.ui.payment.mobilePayments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selnovo.dovera.mp.R;

public class VerificationFailedFragment_ViewBinding implements Unbinder {
  private VerificationFailedFragment target;

  /**
   * Held so unbind can detach the listener it installed.
   */
  private View confirmButtonView;

  public VerificationFailedFragment_ViewBinding(final VerificationFailedFragment target,
      View source) {
    this.target = target;

    View view;
    // Throws at bind time if info_text is missing or is not a TextView.
    target.infoText = Utils.findRequiredViewAsType(source, R.id.info_text, "field 'infoText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.confirm_button, "method 'onConfirmClick'");
    confirmButtonView = view;
    // The debouncing listener ignores a second click until it re-enables, so onConfirmClick does
    // not run twice for one double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onConfirmClick();
      }
    });
  }

  @Override
  public void unbind() {
    VerificationFailedFragment target = this.target;
    // Unbinding is one-shot. A second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.infoText = null;

    // Detaching the listener drops the view's reference to the fragment through the anonymous
    // class.
    confirmButtonView.setOnClickListener(null);
    confirmButtonView = null;
  }
}
