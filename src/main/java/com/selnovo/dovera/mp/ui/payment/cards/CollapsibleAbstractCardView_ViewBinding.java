/*
 * Connects a CollapsibleAbstractCardView to its inflated layout: the constructor looks up each
 * required view by id, casts it, stores it in the target's fields, and attaches debounced click
 * listeners that call expand and collapse. unbind reverses this by clearing the fields and
 * listeners, and may run only once per binder.
 */
package com.selnovo.dovera.mp.ui.payment.cards;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selnovo.dovera.mp.R;

public class CollapsibleAbstractCardView_ViewBinding implements Unbinder {
  private CollapsibleAbstractCardView target;

  /**
   * Kept, with collapseButtonView, only so unbind can detach the click listeners after the
   * target's fields are nulled.
   */
  private View expandButtonView;

  private View collapseButtonView;

  public CollapsibleAbstractCardView_ViewBinding(final CollapsibleAbstractCardView target, View source) {
    this.target = target;

    View view;
    target.mVisibleCard = Utils.findRequiredViewAsType(source, R.id.visibleCard, "field 'mVisibleCard'", LinearLayout.class);
    target.mCollapsibleCard = Utils.findRequiredViewAsType(source, R.id.collapsibleCard, "field 'mCollapsibleCard'", LinearLayout.class);
    target.mCollapsibleButtonWrapper = Utils.findRequiredViewAsType(source, R.id.collapsibleButtonWrapper, "field 'mCollapsibleButtonWrapper'", RelativeLayout.class);
    target.mExpandText = Utils.findRequiredViewAsType(source, R.id.expandText, "field 'mExpandText'", TextView.class);
    target.mExpandIcon = Utils.findRequiredViewAsType(source, R.id.expandIcon, "field 'mExpandIcon'", ImageView.class);
    // A missing id throws here, with the description string naming the field and method that
    // needed it; castView then checks the view's type.
    view = Utils.findRequiredView(source, R.id.expandButton, "field 'mExpandButton' and method 'expand'");
    target.mExpandButton = Utils.castView(view, R.id.expandButton, "field 'mExpandButton'", LinearLayout.class);
    expandButtonView = view;
    // DebouncingOnClickListener drops clicks that come right after an accepted one, so a quick
    // double tap toggles only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.expand();
      }
    });
    target.mCollapseText = Utils.findRequiredViewAsType(source, R.id.collapseText, "field 'mCollapseText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.collapseButton, "field 'mCollapseButton' and method 'collapse'");
    target.mCollapseButton = Utils.castView(view, R.id.collapseButton, "field 'mCollapseButton'", LinearLayout.class);
    collapseButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.collapse();
      }
    });
  }

  @Override
  public void unbind() {
    CollapsibleAbstractCardView target = this.target;
    // Nulling target first makes a second unbind fail with this exception instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVisibleCard = null;
    target.mCollapsibleCard = null;
    target.mCollapsibleButtonWrapper = null;
    target.mExpandText = null;
    target.mExpandIcon = null;
    target.mExpandButton = null;
    target.mCollapseText = null;
    target.mCollapseButton = null;

    expandButtonView.setOnClickListener(null);
    expandButtonView = null;
    collapseButtonView.setOnClickListener(null);
    collapseButtonView = null;
  }
}
