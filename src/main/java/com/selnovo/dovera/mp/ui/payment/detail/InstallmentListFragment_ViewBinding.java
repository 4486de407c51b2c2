/*
 * Links the six view fields of the installment list fragment to its layout and clears them again.
 * The constructor looks up each view by id; all of them are required, so a missing view or a view
 * of the wrong type throws. unbind drops the target reference first, then nulls each field.
 */
package com.selnovo.dovera.mp.ui.payment.detail;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selnovo.dovera.mp.R;

public class InstallmentListFragment_ViewBinding implements Unbinder {
  private InstallmentListFragment target;

  public InstallmentListFragment_ViewBinding(InstallmentListFragment target, View source) {
    this.target = target;

    target.toPayTitleTextView = Utils.findRequiredViewAsType(source, R.id.toPayTitle, "field 'toPayTitleTextView'", TextView.class);
    target.toPayTextView = Utils.findRequiredViewAsType(source, R.id.toPayValue, "field 'toPayTextView'", TextView.class);
    target.toPayWrapper = Utils.findRequiredViewAsType(source, R.id.toPayWrapper, "field 'toPayWrapper'", LinearLayout.class);
    target.paidWrapper = Utils.findRequiredViewAsType(source, R.id.paidWrapper, "field 'paidWrapper'", LinearLayout.class);
    target.paidProgress = Utils.findRequiredViewAsType(source, R.id.paidProgress, "field 'paidProgress'", ProgressBar.class);
    target.paidText = Utils.findRequiredViewAsType(source, R.id.paidText, "field 'paidText'", TextView.class);
  }

  @Override
  public void unbind() {
    InstallmentListFragment target = this.target;
    // A second unbind finds the target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toPayTitleTextView = null;
    target.toPayTextView = null;
    target.toPayWrapper = null;
    target.paidWrapper = null;
    target.paidProgress = null;
    target.paidText = null;
  }
}
