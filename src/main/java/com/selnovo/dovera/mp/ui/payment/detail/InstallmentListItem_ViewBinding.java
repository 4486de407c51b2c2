/*
 * Links the four view fields of an installment row to its layout and clears them again. The
 * constructor looks up each view by id and throws if one is missing or has the wrong type. unbind
 * nulls the fields and throws if called a second time.
 */
package com.selnovo.dovera.mp.ui.payment.detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selnovo.dovera.mp.R;

public class InstallmentListItem_ViewBinding implements Unbinder {
  private InstallmentListItem target;

  public InstallmentListItem_ViewBinding(InstallmentListItem target, View source) {
    this.target = target;

    target.tick = Utils.findRequiredViewAsType(source, R.id.tick, "field 'tick'", ImageView.class);
    target.label = Utils.findRequiredViewAsType(source, R.id.label, "field 'label'", TextView.class);
    target.middleLabel = Utils.findRequiredViewAsType(source, R.id.middleLabel, "field 'middleLabel'", TextView.class);
    target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextView.class);
  }

  @Override
  public void unbind() {
    InstallmentListItem target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tick = null;
    target.label = null;
    target.middleLabel = null;
    target.amount = null;
  }
}
