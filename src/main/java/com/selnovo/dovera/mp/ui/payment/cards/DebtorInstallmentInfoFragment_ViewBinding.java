/*
 * Wires DebtorInstallmentInfoFragment to its layout: each required view is found by id and cast
 * into the fragment's fields, and four debounced click listeners are attached. The with, without
 * and howToSolveButton views all call onCardClick, while notDebtorWithSchedule calls
 * onNoDebtorWithSchelduleClicked. unbind nulls the fields, detaches all four listeners, and can
 * run only once.
 */
package com.selnovo.dovera.mp.ui.payment.cards;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selnovo.dovera.mp.R;

public class DebtorInstallmentInfoFragment_ViewBinding implements Unbinder {
  private DebtorInstallmentInfoFragment target;

  /**
   * The four View fields keep the clicked views so unbind can remove their listeners after the
   * fragment's fields are cleared.
   */
  private View withoutView;

  private View withView;

  private View howToSolveButtonView;

  private View notDebtorWithScheduleView;

  public DebtorInstallmentInfoFragment_ViewBinding(final DebtorInstallmentInfoFragment target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.without, "field 'without' and method 'onCardClick'");
    target.without = Utils.castView(view, R.id.without, "field 'without'", CardView.class);
    withoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCardClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.with, "field 'with' and method 'onCardClick'");
    target.with = Utils.castView(view, R.id.with, "field 'with'", CardView.class);
    withView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCardClick();
      }
    });
    target.withoutText = Utils.findRequiredViewAsType(source, R.id.without_text, "field 'withoutText'", TextView.class);
    target.withText = Utils.findRequiredViewAsType(source, R.id.with_text, "field 'withText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.notDebtorWithSchedule, "field 'notDebtorWithSchedule' and method 'onNoDebtorWithSchelduleClicked'");
    target.notDebtorWithSchedule = Utils.castView(view, R.id.notDebtorWithSchedule, "field 'notDebtorWithSchedule'", CardView.class);
    notDebtorWithScheduleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNoDebtorWithSchelduleClicked();
      }
    });
    // howToSolveButton has no fragment field, so this is the only reference to it, and the
    // description names just the method.
    view = Utils.findRequiredView(source, R.id.howToSolveButton, "method 'onCardClick'");
    howToSolveButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCardClick();
      }
    });
  }

  @Override
  public void unbind() {
    DebtorInstallmentInfoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first turns a second unbind into an IllegalStateException.
    this.target = null;

    target.without = null;
    target.with = null;
    target.withoutText = null;
    target.withText = null;
    target.notDebtorWithSchedule = null;

    withoutView.setOnClickListener(null);
    withoutView = null;
    withView.setOnClickListener(null);
    withView = null;
    notDebtorWithScheduleView.setOnClickListener(null);
    notDebtorWithScheduleView = null;
    howToSolveButtonView.setOnClickListener(null);
    howToSolveButtonView = null;
  }
}
