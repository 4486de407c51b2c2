/*
 * Wires the pay button of NormeNiaCardView to toPayClicked and its text layout to showDetail
 * through debouncing click listeners. Both views are kept in fields so that unbind can remove
 * their listeners. unbind throws if the binding was already cleared.
 */
package com.selnovo.dovera.mp.ui.payment.cards;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selnovo.dovera.mp.R;

public class NormeNiaCardView_ViewBinding implements Unbinder {
    private NormeNiaCardView target;

    private View payButtonView;
    private View textLayoutView;

    public NormeNiaCardView_ViewBinding(final NormeNiaCardView target, View source) {
        this.target = target;

        View view;
        // These lookups set no field on the target; the views are needed only to attach listeners,
        // and a missing id makes binding fail.
        view = Utils.findRequiredView(source, R.id.payButton, "method 'toPayClicked'");
        payButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.toPayClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.textLayout, "method 'showDetail'");
        textLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showDetail();
            }
        });
    }

    @Override
    public void unbind() {
        if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the listeners are removed means any later unbind call is rejected
        // by the check above.
        this.target = null;

        payButtonView.setOnClickListener(null);
        payButtonView = null;
        textLayoutView.setOnClickListener(null);
        textLayoutView = null;

    }
}
