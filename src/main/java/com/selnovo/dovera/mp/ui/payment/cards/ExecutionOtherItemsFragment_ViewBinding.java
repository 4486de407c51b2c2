/*
 * Assigns the fragment's list container and header text view from the inflated root, and unbind
 * clears both. Utils.findRequiredViewAsType throws if an id is missing or has the wrong view type.
 */
package com.selnovo.dovera.mp.ui.payment.cards;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selnovo.dovera.mp.R;

public class ExecutionOtherItemsFragment_ViewBinding implements Unbinder {
  private ExecutionOtherItemsFragment target;

  public ExecutionOtherItemsFragment_ViewBinding(ExecutionOtherItemsFragment target, View source) {
    this.target = target;

    target.executionOtherList = Utils.findRequiredViewAsType(source, R.id.execution_other_list, "field 'executionOtherList'", LinearLayout.class);
    target.pymentExecutionOtherItems = Utils.findRequiredViewAsType(source, R.id.payment_execution_other_items, "field 'pymentExecutionOtherItems'", TextView.class);
  }

  @Override
  public void unbind() {
    ExecutionOtherItemsFragment target = this.target;
    // A second unbind fails here instead of silently nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.executionOtherList = null;
    target.pymentExecutionOtherItems = null;
  }
}
