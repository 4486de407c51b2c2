/*
 * Binds the cardsWrapper field of ArrearsFragment to the layout view with the same id, failing if
 * that view is absent. unbind sets the field to null again and throws if it is called twice.
 */
package com.selnovo.dovera.mp.ui.payment.cards;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selnovo.dovera.mp.R;

public class ArrearsFragment_ViewBinding implements Unbinder {
    private ArrearsFragment target;

    public ArrearsFragment_ViewBinding(ArrearsFragment target, View source) {
        this.target = target;

        target.cardsWrapper = Utils.findRequiredViewAsType(source, R.id.cardsWrapper, "field 'cardsWrapper'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        ArrearsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.cardsWrapper = null;

    }
}
