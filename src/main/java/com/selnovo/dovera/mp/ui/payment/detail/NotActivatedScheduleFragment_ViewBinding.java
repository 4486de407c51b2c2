/*
 * Links the activation button field to its layout and clears it again. The constructor throws if
 * the button is missing or has the wrong type, and a second unbind throws.
 */
package com.selnovo.dovera.mp.ui.payment.detail;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selnovo.dovera.mp.R;

public class NotActivatedScheduleFragment_ViewBinding implements Unbinder {
  private NotActivatedScheduleFragment target;

  public NotActivatedScheduleFragment_ViewBinding(NotActivatedScheduleFragment target,
      View source) {
    this.target = target;

    target.activatePaymentSchedule = Utils.findRequiredViewAsType(source, R.id.activate_payment_schedule, "field 'activatePaymentSchedule'", Button.class);
  }

  @Override
  public void unbind() {
    NotActivatedScheduleFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.activatePaymentSchedule = null;
  }
}
