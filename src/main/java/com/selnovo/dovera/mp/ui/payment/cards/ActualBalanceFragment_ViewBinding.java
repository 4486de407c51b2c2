/*
 * Connects ActualBalanceFragment to its layout. The constructor looks up each annotated view by
 * id, assigns it to the fragment's field and routes card taps to ClickOnCard. unbind reverses this
 * by clearing the fields and the click listener, and it may succeed only once per binding.
 */
package com.selnovo.dovera.mp.ui.payment.cards;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selnovo.dovera.mp.R;

public class ActualBalanceFragment_ViewBinding implements Unbinder {
    private ActualBalanceFragment target;

    private View accountBalanceCardView;

    public ActualBalanceFragment_ViewBinding(final ActualBalanceFragment target, View source) {
        this.target = target;

        View view;
        // Required lookups fail at once if the id is missing or the view has another type, instead
        // of leaving a null field behind.
        target.stateValue = Utils.findRequiredViewAsType(source, R.id.stateValue, "field 'stateValue'", TextView.class);
        view = Utils.findRequiredView(source, R.id.accountBalanceCard, "field 'accountBalanceCard' and method 'ClickOnCard'");
        target.accountBalanceCard = Utils.castView(view, R.id.accountBalanceCard, "field 'accountBalanceCard'", CardView.class);
        // The card view is kept here because unbind needs it to detach the listener after the
        // fragment's own field has been cleared.
        accountBalanceCardView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.ClickOnCard();
            }
        });
        target.mLoader = Utils.findRequiredViewAsType(source, R.id.account_loader, "field 'mLoader'", ProgressBar.class);
        target.mNotLoaded = Utils.findRequiredViewAsType(source, R.id.account_not_load, "field 'mNotLoaded'", TextView.class);
        target.detailArrow = Utils.findRequiredViewAsType(source, R.id.nearest_arrow, "field 'detailArrow'", ImageView.class);
    }

    @Override
    public void unbind() {
        ActualBalanceFragment target = this.target;
        // A second unbind throws, since the first one already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.stateValue = null;
        target.accountBalanceCard = null;
        target.mLoader = null;
        target.mNotLoaded = null;
        target.detailArrow = null;

        accountBalanceCardView.setOnClickListener(null);
        accountBalanceCardView = null;

    }
}
