/*
 * ButterKnife binding that fills the fragment's list view field from the inflated layout and
 * clears it on unbind; a missing view throws at bind time, and a second unbind throws.
 */
package com.selnovo.dovera.mp.ui.payment.detail;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selnovo.dovera.mp.R;

public class PayerFragment_ViewBinding implements Unbinder {
  private PayerFragment target;

  public PayerFragment_ViewBinding(PayerFragment target, View source) {
    this.target = target;

    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListView.class);
  }

  @Override
  public void unbind() {
    PayerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listview = null;
  }
}
