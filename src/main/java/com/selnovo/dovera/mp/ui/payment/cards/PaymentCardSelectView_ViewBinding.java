/*
 * Extends the parent card's binding. The parent binds its own fields first, then this class adds
 * the checkbox, arrow and pay-button lookups for PaymentCardSelectView. unbind clears these three
 * fields before passing on to the parent's unbind, and it throws if called twice.
 */
package com.selnovo.dovera.mp.ui.payment.cards;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.internal.Utils;

import com.selnovo.dovera.mp.R;

public class PaymentCardSelectView_ViewBinding extends PaymentCardView_ViewBinding {
  private PaymentCardSelectView target2;

  public PaymentCardSelectView_ViewBinding(PaymentCardSelectView target2, View source) {
    super(target2, source);

    this.target2 = target2;

    // These lookups need the superclass constructor to have run, since they bind into the same
    // source view after it.
    target2.mCheckBox = Utils.findRequiredViewAsType(source, R.id.check_box, "field 'mCheckBox'", ImageView.class);
    target2.mArrow = Utils.findRequiredViewAsType(source, R.id.card_arrow, "field 'mArrow'", RelativeLayout.class);
    target2.mCardPayButton = Utils.findRequiredViewAsType(source, R.id.card_pay, "field 'mCardPayButton'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    PaymentCardSelectView target2 = this.target2;
    if (target2 == null) throw new IllegalStateException("Bindings already cleared.");
    this.target2 = null;

    target2.mCheckBox = null;
    target2.mArrow = null;
    target2.mCardPayButton = null;

    // The parent's bindings are released last, after this class's own fields are cleared.
    super.unbind();
  }
}
