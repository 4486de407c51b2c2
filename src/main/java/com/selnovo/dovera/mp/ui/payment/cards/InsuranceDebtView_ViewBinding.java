/*
 * Binds the debt text and card views from the inflated root and wires a click on the card to
 * onClickDebt. unbind clears both fields and detaches the listener. The card is kept in its own
 * field so the listener can still be removed after the target is nulled.
 */
package com.selnovo.dovera.mp.ui.payment.cards;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selnovo.dovera.mp.R;

public class InsuranceDebtView_ViewBinding implements Unbinder {
  private InsuranceDebtView target;

  private View debtCardView;

  public InsuranceDebtView_ViewBinding(final InsuranceDebtView target, View source) {
    this.target = target;

    View view;
    target.debtText = Utils.findRequiredViewAsType(source, R.id.debtText, "field 'debtText'", TextView.class);
    // Fetched as a plain View first, so one lookup serves both the typed field and the click
    // listener.
    view = Utils.findRequiredView(source, R.id.debtCard, "field 'debtCard' and method 'onClickDebt'");
    target.debtCard = Utils.castView(view, R.id.debtCard, "field 'debtCard'", CardView.class);
    debtCardView = view;
    // DebouncingOnClickListener ignores a further click that arrives before the previous one has
    // been processed, so a double tap opens one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDebt();
      }
    });
  }

  @Override
  public void unbind() {
    InsuranceDebtView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.debtText = null;
    target.debtCard = null;

    // Removing the listener drops the anonymous class's reference to the view target.
    debtCardView.setOnClickListener(null);
    debtCardView = null;
  }
}
