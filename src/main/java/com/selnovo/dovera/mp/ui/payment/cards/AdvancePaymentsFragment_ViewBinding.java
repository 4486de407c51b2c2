/*
 * Binds the cardsWrapper field of AdvancePaymentsFragment to the layout view with the same id, and
 * clears it in unbind; a second unbind throws IllegalStateException.
 */
package com.selnovo.dovera.mp.ui.payment.cards;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selnovo.dovera.mp.R;

public class AdvancePaymentsFragment_ViewBinding implements Unbinder {
    private AdvancePaymentsFragment target;

    public AdvancePaymentsFragment_ViewBinding(AdvancePaymentsFragment target, View source) {
        this.target = target;

        // Binding fails if the layout lacks this id or the view is not a LinearLayout.
        target.cardsWrapper = Utils.findRequiredViewAsType(source, R.id.cardsWrapper, "field 'cardsWrapper'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        AdvancePaymentsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.cardsWrapper = null;

    }
}
