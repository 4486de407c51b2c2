/*
 * Assigns the fragment's card wrapper from the inflated root, throwing if the id is missing or not
 * a LinearLayout. unbind nulls the wrapper, and a second call throws.
 */
package com.selnovo.dovera.mp.ui.payment.cards;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selnovo.dovera.mp.R;

public class InstallmentFragment_ViewBinding implements Unbinder {
  private InstallmentFragment target;

  public InstallmentFragment_ViewBinding(InstallmentFragment target, View source) {
    this.target = target;

    target.cardsWrapper = Utils.findRequiredViewAsType(source, R.id.cardsWrapper, "field 'cardsWrapper'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    InstallmentFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cardsWrapper = null;
  }
}
