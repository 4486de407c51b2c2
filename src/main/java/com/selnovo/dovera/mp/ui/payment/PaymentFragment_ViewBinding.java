/*
 * Connects a PaymentFragment to its layout. Four optional views and the swipe-refresh layout are
 * assigned when present. The ComfortPay card is required and is wired to onComfortPayClick. unbind
 * nulls those fields, removes the card's click listener, and throws if called twice.
 */
package com.selnovo.dovera.mp.ui.payment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selnovo.dovera.mp.R;

public final class PaymentFragment_ViewBinding implements Unbinder {
  private PaymentFragment target;

  /**
   * Kept so unbind can remove the click listener from the card.
   */
  private View comfortPayView;

  public PaymentFragment_ViewBinding(final PaymentFragment target, View source) {
    this.target = target;

    View view;
    // findOptionalViewAsType leaves the field null when the layout has no view with that ID, so
    // these fields can be null in the fragment.
    target.downloadingDataError = Utils.findOptionalViewAsType(source, R.id.downloadingDataError, "field 'downloadingDataError'", LinearLayout.class);
    target.loadingData = Utils.findOptionalViewAsType(source, R.id.loadingData, "field 'loadingData'", LinearLayout.class);
    target.reloadData = Utils.findOptionalViewAsType(source, R.id.reload_data, "field 'reloadData'", Button.class);
    target.errorText = Utils.findOptionalViewAsType(source, R.id.tipText, "field 'errorText'", TextView.class);
    // The card is required, and its absence throws with onComfortPayClick named in the message.
    view = Utils.findRequiredView(source, R.id.isActiveComfortPayCardView, "method 'onComfortPayClick'");
    target.isActiveComfortPayCardView = Utils.castView(view, R.id.isActiveComfortPayCardView, "field 'isActiveComfortPayCardView'", CardView.class);
    comfortPayView = view;
    // DebouncingOnClickListener ignores clicks that arrive before its reset, posted to the main
    // thread, has run, so rapid taps reach onComfortPayClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onComfortPayClick();
      }
    });
    target.swipeRefreshLayout = Utils.findOptionalViewAsType(source, R.id.swipe, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    PaymentFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.downloadingDataError = null;
    target.loadingData = null;
    target.reloadData = null;
    target.errorText = null;
    target.isActiveComfortPayCardView = null;
    target.swipeRefreshLayout = null;

    // Removing the listener ends the card's hold on the target through the anonymous listener.
    comfortPayView.setOnClickListener(null);
    comfortPayView = null;
  }
}
