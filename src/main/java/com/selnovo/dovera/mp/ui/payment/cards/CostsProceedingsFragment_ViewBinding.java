/*
 * Looks up the required cardsWrapper view by id and stores it in the fragment; unbind clears it
 * and throws if called a second time.
 */
package com.selnovo.dovera.mp.ui.payment.cards;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selnovo.dovera.mp.R;

public class CostsProceedingsFragment_ViewBinding implements Unbinder {
  private CostsProceedingsFragment target;

  public CostsProceedingsFragment_ViewBinding(CostsProceedingsFragment target, View source) {
    this.target = target;

    // Throws if the layout has no cardsWrapper of type LinearLayout.
    target.cardsWrapper = Utils.findRequiredViewAsType(source, R.id.cardsWrapper, "field 'cardsWrapper'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    CostsProceedingsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cardsWrapper = null;
  }
}
