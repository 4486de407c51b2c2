/*
 * Assigns the fragment's five views from the inflated root: the insurance wrapper, loading
 * spinner, message text, status card and arrow. Utils.findRequiredViewAsType throws if any id is
 * missing or has an unexpected type.
 */
package com.selnovo.dovera.mp.ui.payment.cards;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selnovo.dovera.mp.R;

public class InsuranceFragment_ViewBinding implements Unbinder {
  private InsuranceFragment target;

  public InsuranceFragment_ViewBinding(InsuranceFragment target, View source) {
    this.target = target;

    target.insurancesWrapper = Utils.findRequiredViewAsType(source, R.id.insurancesWrapper, "field 'insurancesWrapper'", LinearLayout.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.insurance_loading, "field 'loading'", ProgressBar.class);
    target.notLoaded = Utils.findRequiredViewAsType(source, R.id.insurance_not_load, "field 'notLoaded'", TextView.class);
    target.loadInfoCard = Utils.findRequiredViewAsType(source, R.id.load_info_card, "field 'loadInfoCard'", CardView.class);
    target.detailArrow = Utils.findRequiredViewAsType(source, R.id.nearest_arrow, "field 'detailArrow'", ImageView.class);
  }

  @Override
  public void unbind() {
    InsuranceFragment target = this.target;
    // unbind nulls all five fields. A second call throws rather than clearing them again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.insurancesWrapper = null;
    target.loading = null;
    target.notLoaded = null;
    target.loadInfoCard = null;
    target.detailArrow = null;
  }
}
