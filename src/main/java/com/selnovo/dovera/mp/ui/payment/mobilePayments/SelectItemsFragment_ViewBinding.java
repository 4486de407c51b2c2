/*
 * Wires SelectItemsFragment's card wrapper, total, continue button and warning text, and routes
 * continue clicks to onContinueClick through a debouncing listener. Unbind clears every bound
 * field and detaches the listener.
 */
package com.selnovo.dovera.mp.ui.payment.mobilePayments;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selnovo.dovera.mp.R;

public class SelectItemsFragment_ViewBinding implements Unbinder {
  private SelectItemsFragment target;

  /**
   * Held so unbind can remove the listener it installed.
   */
  private View continueButtonView;

  public SelectItemsFragment_ViewBinding(final SelectItemsFragment target, View source) {
    this.target = target;

    View view;
    target.cardsWrapper = Utils.findRequiredViewAsType(source, R.id.cardsWrapper, "field 'cardsWrapper'", LinearLayout.class);
    target.totalAmount = Utils.findRequiredViewAsType(source, R.id.total_amount, "field 'totalAmount'", TextView.class);
    // The continue button is both a bound field and a click target, so it is looked up once and
    // used for both.
    view = Utils.findRequiredView(source, R.id.continueButton, "field 'continueButton' and method 'onContinueClick'");
    // castView throws if the view with that id is not a Button.
    target.continueButton = Utils.castView(view, R.id.continueButton, "field 'continueButton'", Button.class);
    continueButtonView = view;
    // The debouncing listener ignores a quick second click, so one double tap does not replace the
    // fragment twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onContinueClick();
      }
    });
    target.warningText = Utils.findRequiredViewAsType(source, R.id.select_one_item, "field 'warningText'", TextView.class);
  }

  @Override
  public void unbind() {
    SelectItemsFragment target = this.target;
    // Unbinding is one-shot. A second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cardsWrapper = null;
    target.totalAmount = null;
    target.continueButton = null;
    target.warningText = null;

    // Detaching the listener drops the view's reference to the fragment.
    continueButtonView.setOnClickListener(null);
    continueButtonView = null;
  }
}
