/*
 * Wires InsuranceView to its inflated layout. It looks up whoValue and the how-to button by ID,
 * failing if either is absent, and attaches debounced click listeners that call onClickHowTo and
 * onClick. unbind reverses this by clearing the fields and listeners, and it may run only once.
 */
package com.selnovo.dovera.mp.ui.payment.cards;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selnovo.dovera.mp.R;

public class InsuranceView_ViewBinding implements Unbinder {
  private InsuranceView target;

  private View howToSolveView;
  private View whoCardView;

  public InsuranceView_ViewBinding(final InsuranceView target,
      View source) {
    this.target = target;

    View view;
    target.whoValue = Utils.findRequiredViewAsType(source, R.id.whoValue, "field 'whoValue'", TextView.class);
    // One lookup serves both the howToSolve field and its click listener, and the view is kept in
    // howToSolveView so unbind can detach the listener.
    view = Utils.findRequiredView(source, R.id.howToSolveButton, "field 'howToSolve' and method 'onClickHowTo'");
    target.howToSolve = Utils.castView(view, R.id.howToSolveButton, "field 'howToSolve'", TextView.class);
    howToSolveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickHowTo();
      }
    });
    // whoCard has no field on the target; it is found only to receive the onClick listener.
    view = Utils.findRequiredView(source, R.id.whoCard, "method 'onClick'");
    whoCardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    InsuranceView target = this.target;
    // A second call throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.whoValue = null;
    target.howToSolve = null;

    howToSolveView.setOnClickListener(null);
    howToSolveView = null;
    whoCardView.setOnClickListener(null);
    whoCardView = null;
  }
}
