/*
 * Connects each view in the inflated layout to its matching field of PaymentDisciplineFragment and
 * forwards reactButton clicks to onReactClicked. The constructor looks up each id and fails if a
 * view is absent or of the wrong type. unbind nulls the fields and detaches the click listener,
 * and may be called only once after construction.
 */
package com.selnovo.dovera.mp.ui.payment.detail;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selnovo.dovera.mp.R;

public class PaymentDisciplineFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, and doubles as the marker that unbind has not yet
   * run.
   */
  private PaymentDisciplineFragment target;

  /**
   * Kept separately so unbind can still clear the click listener after target.reactButton has been
   * set to null.
   */
  private View reactButtonView;

  public PaymentDisciplineFragment_ViewBinding(final PaymentDisciplineFragment target,
      View source) {
    this.target = target;

    View view;
    target.smileIcon = Utils.findRequiredViewAsType(source, R.id.smile_icon, "field 'smileIcon'", ImageView.class);
    target.header1 = Utils.findRequiredViewAsType(source, R.id.header1, "field 'header1'", TextView.class);
    target.header2 = Utils.findRequiredViewAsType(source, R.id.header2, "field 'header2'", TextView.class);
    target.installmentList = Utils.findRequiredViewAsType(source, R.id.installmentList, "field 'installmentList'", FrameLayout.class);
    target.title1 = Utils.findRequiredViewAsType(source, R.id.title1, "field 'title1'", TextView.class);
    target.text1 = Utils.findRequiredViewAsType(source, R.id.text1, "field 'text1'", TextView.class);
    target.title2 = Utils.findRequiredViewAsType(source, R.id.title2, "field 'title2'", TextView.class);
    target.text2 = Utils.findRequiredViewAsType(source, R.id.text2, "field 'text2'", TextView.class);
    target.title3 = Utils.findRequiredViewAsType(source, R.id.title3, "field 'title3'", TextView.class);
    target.text3 = Utils.findRequiredViewAsType(source, R.id.text3, "field 'text3'", TextView.class);
    // The button is found once as a plain View so the same reference serves the field,
    // reactButtonView and the listener.
    view = Utils.findRequiredView(source, R.id.reactButton, "field 'reactButton' and method 'onReactClicked'");
    target.reactButton = Utils.castView(view, R.id.reactButton, "field 'reactButton'", Button.class);
    reactButtonView = view;
    // The debouncing listener drops rapid repeat taps before calling onReactClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onReactClicked();
      }
    });
    target.question1 = Utils.findRequiredViewAsType(source, R.id.question1, "field 'question1'", TextView.class);
    target.question1Layout = Utils.findRequiredViewAsType(source, R.id.question1_layout, "field 'question1Layout'", LinearLayout.class);
    target.question2 = Utils.findRequiredViewAsType(source, R.id.question2, "field 'question2'", TextView.class);
    target.question2Layout = Utils.findRequiredViewAsType(source, R.id.question2_layout, "field 'question2Layout'", LinearLayout.class);
    target.question3 = Utils.findRequiredViewAsType(source, R.id.question3, "field 'question3'", TextView.class);
    target.question3Layout = Utils.findRequiredViewAsType(source, R.id.question3_layout, "field 'question3Layout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    PaymentDisciplineFragment target = this.target;
    // A second unbind throws instead of clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.smileIcon = null;
    target.header1 = null;
    target.header2 = null;
    target.installmentList = null;
    target.title1 = null;
    target.text1 = null;
    target.title2 = null;
    target.text2 = null;
    target.title3 = null;
    target.text3 = null;
    target.reactButton = null;
    target.question1 = null;
    target.question1Layout = null;
    target.question2 = null;
    target.question2Layout = null;
    target.question3 = null;
    target.question3Layout = null;

    // Removing the listener stops the button from holding on to the fragment through the anonymous
    // class.
    reactButtonView.setOnClickListener(null);
    reactButtonView = null;
  }
}
