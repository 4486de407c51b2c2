/*
 * Selectable variant of PaymentCardView for picking instalments. It hides the arrow and pay
 * button, shows a checkbox, and turns the parent's showDetail into a toggle. The toggle flips the
 * checked flag, swaps the card and checkbox drawables, then reports the item and its new state to
 * the DetailListener. The card is drawn flat, with no elevation, no compat padding and 8-pixel
 * margins.
 */
package com.selnovo.dovera.mp.ui.payment.cards;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.selnovo.dovera.mp.R;
import com.selnovo.dovera.mp.core.data.InsuranceInstallmentData;

public class PaymentCardSelectView extends PaymentCardView {

    @BindView(R.id.card_pay)
    LinearLayout mCardPayButton;
    @BindView(R.id.card_arrow)
    RelativeLayout mArrow;
    @BindView(R.id.check_box)
    ImageView mCheckBox;
    private Boolean checked = false;
    private DetailListener listener;
    private InsuranceInstallmentData item;


    public PaymentCardSelectView(DetailListener listener, Context context, InsuranceInstallmentData item) {
        super(context, item);
        mArrow.setVisibility(GONE);
        mCardPayButton.setVisibility(GONE);
        mCheckBox.setVisibility(VISIBLE);
        this.listener = listener;
        this.item = item;

        cardView.setCardElevation(0);
        LinearLayout.LayoutParams paramsTextView = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // setMargins takes pixels, so the gap is 8 px on each side whatever the screen density.
        paramsTextView.setMargins(8, 8, 8, 8);

        this.setLayoutParams(paramsTextView);
        cardView.setUseCompatPadding(false);
    }

    public void toggleCheck() {
        // Each call flips the flag and sets both drawables, so after a toggle the visuals match
        // checked.
        if (isChecked()) {
            checked = false;
            this.setBackgroundResource(R.drawable.cardview_selector_unselected);
            mCheckBox.setBackgroundResource(R.drawable.checkbox_unchecked);
        } else {
            checked = true;
            this.setBackgroundResource(R.drawable.cardview_selector_selected);
            mCheckBox.setBackgroundResource(R.drawable.checkbox_checked);
        }
    }

    public Boolean isChecked() {
        return checked;
    }

    public InsuranceInstallmentData getItem() {
        return item;
    }

    /**
     * Changes only the flag; the drawables stay as they were until setCardChecked or toggleCheck
     * runs.
     */
    public void setCardCheck(Boolean b) {
        checked = b;
    }

    /**
     * Changes only the drawables and leaves the checked flag alone; pair it with setCardCheck to
     * keep both in step.
     */
    public void setCardChecked(Boolean checked) {
        // Unboxes the argument, so a null value throws NullPointerException.
        if (checked) {
            this.setBackgroundResource(R.drawable.cardview_selector_selected);
            mCheckBox.setBackgroundResource(R.drawable.checkbox_checked);
        } else {
            this.setBackgroundResource(R.drawable.cardview_selector_unselected);
            mCheckBox.setBackgroundResource(R.drawable.checkbox_unchecked);
        }
    }

    @Override
    public void showDetail() {
        // Toggles before notifying, so the listener receives the state after the tap.
        toggleCheck();
        listener.onDetailRequested(item, isChecked());
    }

    public interface DetailListener {
        void onDetailRequested(InsuranceInstallmentData item, Boolean checked);
    }
}
