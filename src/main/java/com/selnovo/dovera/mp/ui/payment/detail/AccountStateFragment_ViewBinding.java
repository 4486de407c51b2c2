/*
 * Links the fragment's list view field to its layout and clears it again. The constructor looks up
 * the pinned header list by id and throws if it is missing or has the wrong type. unbind nulls the
 * field and throws if the binding was already cleared.
 */
package com.selnovo.dovera.mp.ui.payment.detail;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selnovo.dovera.mp.R;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;

public class AccountStateFragment_ViewBinding implements Unbinder {
  private AccountStateFragment target;

  public AccountStateFragment_ViewBinding(AccountStateFragment target, View source) {
    this.target = target;

    target.mListview = Utils.findRequiredViewAsType(source, R.id.pinnedListView, "field 'mListview'", PinnedHeaderListView.class);
  }

  @Override
  public void unbind() {
    AccountStateFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListview = null;
  }
}
