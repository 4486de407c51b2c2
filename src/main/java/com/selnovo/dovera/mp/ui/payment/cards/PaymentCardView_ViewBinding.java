/*
 * Connects the two click handlers of PaymentCardView to its views. The constructor looks up
 * card_pay_button and textLayout in the source view and attaches debouncing listeners that call
 * paymentButton and showDetail; unbind detaches both listeners and drops the references.
 */
package com.selnovo.dovera.mp.ui.payment.cards;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selnovo.dovera.mp.R;

public class PaymentCardView_ViewBinding implements Unbinder {
    private PaymentCardView target;

    private View payButtonView;
    private View textLayoutView;

    /**
     * Throws if either view id is missing from source.
     */
    public PaymentCardView_ViewBinding(final PaymentCardView target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.card_pay_button, "method 'paymentButton'");
        payButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.paymentButton();
            }
        });
        view = Utils.findRequiredView(source, R.id.textLayout, "method 'showDetail'");
        textLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.showDetail();
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind call fails because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        payButtonView.setOnClickListener(null);
        payButtonView = null;
        textLayoutView.setOnClickListener(null);
        textLayoutView = null;
    }
}
