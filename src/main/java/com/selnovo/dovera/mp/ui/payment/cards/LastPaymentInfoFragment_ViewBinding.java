/*
 * Connects LastPaymentInfoFragment's four view fields to the inflated layout by ID, throwing if
 * any view is absent or of the wrong type. Debounced taps on graphicLayout are routed to
 * onCardClick. unbind clears the fields and the listener, and it throws if called a second time.
 */
package com.selnovo.dovera.mp.ui.payment.cards;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selnovo.dovera.mp.R;

public class LastPaymentInfoFragment_ViewBinding implements Unbinder {
  private LastPaymentInfoFragment target;

  private View graphicLayoutView;

  public LastPaymentInfoFragment_ViewBinding(final LastPaymentInfoFragment target, View source) {
    this.target = target;

    View view;
    target.graphicImg = Utils.findRequiredViewAsType(source, R.id.graphicImg, "field 'graphicImg'", ImageView.class);
    target.graphicText = Utils.findRequiredViewAsType(source, R.id.graphicText, "field 'graphicText'", TextView.class);
    // graphicLayout is looked up once for both the field and the click handler. It is kept in
    // graphicLayoutView so unbind can remove the listener.
    view = Utils.findRequiredView(source, R.id.graphicLayout, "field 'graphicLayout' and method 'onCardClick'");
    target.graphicLayout = Utils.castView(view, R.id.graphicLayout, "field 'graphicLayout'", CardView.class);
    graphicLayoutView = view;
    // The debouncing listener collapses rapid repeated taps into one call of onCardClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCardClick();
      }
    });
    // Bound last, but before any callback can use it, because binding finishes inside this
    // constructor.
    target.graphicLayoutBackground = Utils.findRequiredViewAsType(source, R.id.graphicLayoutBackground, "field 'graphicLayoutBackground'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    LastPaymentInfoFragment target = this.target;
    // Guards against a second unbind; this.target is cleared before the fields are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.graphicImg = null;
    target.graphicText = null;
    target.graphicLayout = null;
    target.graphicLayoutBackground = null;

    graphicLayoutView.setOnClickListener(null);
    graphicLayoutView = null;
  }
}
