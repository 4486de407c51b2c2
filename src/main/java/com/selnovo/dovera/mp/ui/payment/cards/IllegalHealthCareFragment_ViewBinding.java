/*
 * Assigns the fragment's card wrapper from the inflated root, throwing if the id is missing or is
 * not a LinearLayout. unbind nulls that wrapper, and a second call throws.
 */
package com.selnovo.dovera.mp.ui.payment.cards;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selnovo.dovera.mp.R;

public class IllegalHealthCareFragment_ViewBinding implements Unbinder {
  private IllegalHealthCareFragment target;

  public IllegalHealthCareFragment_ViewBinding(IllegalHealthCareFragment target, View source) {
    this.target = target;

    target.cardsWrapper = Utils.findRequiredViewAsType(source, R.id.cardsWrapper, "field 'cardsWrapper'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    IllegalHealthCareFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cardsWrapper = null;
  }
}
