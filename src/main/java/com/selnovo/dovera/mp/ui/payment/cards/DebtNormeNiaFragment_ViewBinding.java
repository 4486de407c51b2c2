/*
 * Finds the required cardsWrapper LinearLayout by id and assigns it to the fragment; unbind nulls
 * it and rejects a second call with an IllegalStateException.
 */
package com.selnovo.dovera.mp.ui.payment.cards;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selnovo.dovera.mp.R;

public class DebtNormeNiaFragment_ViewBinding implements Unbinder {
  private DebtNormeNiaFragment target;

  public DebtNormeNiaFragment_ViewBinding(DebtNormeNiaFragment target,
      View source) {
    this.target = target;

    target.cardsWrapper = Utils.findRequiredViewAsType(source, R.id.cardsWrapper, "field 'cardsWrapper'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    DebtNormeNiaFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes any later unbind hit the check above.
    this.target = null;

    target.cardsWrapper = null;
  }
}
