/*
 * Binds the views of the executor-detail layout to the matching fields of an
 * ExecutorDetailFragment and later releases them. The constructor looks up each field's view by ID
 * in the given root view and assigns it. unbind sets every one of those fields back to null and
 * works only once per binding.
 */
package com.selnovo.dovera.mp.ui.payment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selnovo.dovera.mp.R;

public class ExecutorDetailFragment_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, which is how a second unbind call is detected.
   */
  private ExecutorDetailFragment target;

  public ExecutorDetailFragment_ViewBinding(ExecutorDetailFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, when the ID is missing or the view has
    // another type. A layout lacking any of these views therefore fails at binding time.
    target.faxWrapper = Utils.findRequiredViewAsType(source, R.id.fax_wrapper, "field 'faxWrapper'", RelativeLayout.class);
    target.phoneWrapper = Utils.findRequiredViewAsType(source, R.id.phone_wrapper, "field 'phoneWrapper'", RelativeLayout.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
    target.city = Utils.findRequiredViewAsType(source, R.id.city, "field 'city'", TextView.class);
    target.fax = Utils.findRequiredViewAsType(source, R.id.fax, "field 'fax'", TextView.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", TextView.class);
    target.executorDetails = Utils.findRequiredViewAsType(source, R.id.executor_details, "field 'executorDetails'", LinearLayout.class);
    target.noData = Utils.findRequiredViewAsType(source, R.id.no_data, "field 'noData'", TextView.class);
    target.phoneNumber = Utils.findRequiredViewAsType(source, R.id.phone_number, "field 'phoneNumber'", TextView.class);
    target.ibanTitle = Utils.findRequiredViewAsType(source, R.id.iban_title, "field 'ibanTitle'", TextView.class);
    target.iban = Utils.findRequiredViewAsType(source, R.id.iban, "field 'iban'", TextView.class);
    target.phoneLayout = Utils.findRequiredViewAsType(source, R.id.phone_layout, "field 'phoneLayout'", RelativeLayout.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", TextView.class);
    target.mailLayout = Utils.findRequiredViewAsType(source, R.id.mail_layout, "field 'mailLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ExecutorDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared first, so any later unbind call throws instead of clearing the
    // fields again.
    this.target = null;

    // After this the fragment holds none of these views, and using any of them throws
    // NullPointerException until a new binding is made.
    target.faxWrapper = null;
    target.phoneWrapper = null;
    target.name = null;
    target.address = null;
    target.city = null;
    target.fax = null;
    target.phone = null;
    target.executorDetails = null;
    target.noData = null;
    target.phoneNumber = null;
    target.ibanTitle = null;
    target.iban = null;
    target.phoneLayout = null;
    target.email = null;
    target.mailLayout = null;
  }
}
