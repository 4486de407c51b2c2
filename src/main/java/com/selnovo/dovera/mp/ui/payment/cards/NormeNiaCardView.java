/*
 * LinearLayout with two click handlers, one for the pay button and one for the text layout, each
 * showing a toast through ErrorToaster; its binding class attaches them.
 */
package com.selnovo.dovera.mp.ui.payment.cards;

import android.widget.LinearLayout;

import butterknife.OnClick;

import toast.ErrorToaster;

import com.selnovo.dovera.mp.R;

public class NormeNiaCardView extends LinearLayout {

    @OnClick(R.id.payButton)
    public void toPayClicked()
    {
        ErrorToaster.show("todo go select items");
    }

    @OnClick(R.id.textLayout)
    public void showDetail()
    {
        ErrorToaster.show("todo go to detail");
    }

    protected NormeNiaCardView() {
        super(null);
    }
}
