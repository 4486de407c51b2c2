/*
 * A compound row with a label, an optional middle label and a right-hand amount, inflated from a
 * layout into this RelativeLayout. The constructor reads styled attributes by index to set the
 * starting texts, size, bold faces and value colour, then recycles the array. Callers then update
 * it through the setters: setValueTextColored formats a BigDecimal and tints it by sign, and
 * setTextSizeSp resizes all three texts and fixes the value's width from that size.
 */
package com.selnovo.dovera.mp.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import util.AmountFormatter;

import app.resources2.StyleableIds;

import com.selnovo.dovera.mp.R;

import java.math.BigDecimal;

public class AccountingItemView extends RelativeLayout {

	private int mCurrencyColor;
	private String mCurrencyString;
	private int mTextSize;
	private TextView mLabel;
	private TextView mMiddleLabel;
	private TextView mValue;

	private Context mContext;

	public AccountingItemView(Context context) {
		this(context, null);
	}

	public AccountingItemView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;

		// Each getter below reads by position in the StyleableIds array, so reordering that array
		// changes which value each one gets.
		TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.accountingItemViewAttrs, 0, 0);
		String labelString = a.getString(1);
		String middleLabel = a.getString(2);
		String valueString = a.getString(6);

		// Inflation must come before the findViewById lookups, because the children exist only
		// once attached to this view.
		LayoutInflater.from(context).inflate(R.layout.view_accounting_item, this, true);

		mLabel = ((TextView) findViewById(R.id.label));
		mMiddleLabel = ((TextView) findViewById(R.id.middleLabel));
		mValue = (TextView) findViewById(R.id.amount);

		mLabel.setText(labelString);
		// A missing or empty middle label is set to GONE, so it takes no space.
		if (TextUtils.isEmpty(middleLabel)) {
			mMiddleLabel.setVisibility(View.GONE);
		} else {
			mMiddleLabel.setVisibility(View.VISIBLE);
			mMiddleLabel.setText(middleLabel);
		}

		mValue.setText(valueString);

		// The default of 0 makes setTextSizeSp do nothing, which keeps the layout's own sizes.
		float textSize = a.getFloat(3, 0);
		setTextSizeSp(textSize);

		// Index 0 bolds both label and value and wins; index 4 bolds the value alone, and only
		// when index 0 is false.
		if (a.getBoolean(0, false)) {
			mLabel.setTypeface(null, Typeface.BOLD);
			mValue.setTypeface(null, Typeface.BOLD);
		} else if (a.getBoolean(4, false)) {
			mValue.setTypeface(null, Typeface.BOLD);
		}

		int valueTextColor = a.getColor(5, 0);
		// Zero counts as unset, so a fully transparent colour cannot be applied through this
		// attribute.
		if (valueTextColor != 0) {
			mValue.setTextColor(a.getColor(5, 0));
		}

		a.recycle();
	}

	private void setValueTextColor(BigDecimal amount) {
		// Positive amounts use colorSecondary, negative ones payment_red_text, and zero
		// text_primary. compareTo ignores scale, so 0.00 counts as zero.
		if (amount.compareTo(new BigDecimal(0)) == 1) {
            mValue.setTextColor(mContext.getResources().getColor(R.color.colorSecondary));
		} else if (amount.compareTo(new BigDecimal(0)) == -1) {
		    mValue.setTextColor(mContext.getResources().getColor(R.color.payment_red_text));
		} else {
            mValue.setTextColor(mContext.getResources().getColor(R.color.text_primary));
		}
	}

	public void setLabelText(String label) {
		mLabel.setText(label);
	}

	public void setLabelText(int label) {
		mLabel.setText(label);
	}

	public void setLabelTextViewWidth(int width) {
		RelativeLayout.LayoutParams params = new LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
		mLabel.setLayoutParams(params);
	}

	public void setMiddleLabel(String middleLabel) {
		// Unlike the constructor, this always shows the middle label, even for an empty string.
		mMiddleLabel.setVisibility(View.VISIBLE);
		mMiddleLabel.setText(middleLabel);
	}

	public void setMiddleLabel(int middleLabel) {
		mMiddleLabel.setVisibility(View.VISIBLE);
		mMiddleLabel.setText(middleLabel);
	}

	public void setTextSizeSp(float textSize) {
		if (textSize > 0) {
			mLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			// The middle label is 2 sp smaller only while that stays positive: 14 sp gives 12 sp,
			// while 2 sp or less keeps the same size.
			if (textSize > 2) {
				mMiddleLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize - 2);
			} else {
				mMiddleLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			}
			mValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

			// The value width is six times the text size: 14 sp becomes 84 sp, which is 252 px at
			// density 3.0, and the cast truncates.
			int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize * 6, mContext.getResources()
					.getDisplayMetrics());
			ViewGroup.LayoutParams layoutParams = mValue.getLayoutParams();
			layoutParams.width = size;
			mValue.setLayoutParams(layoutParams);
		}
	}

	public void setValueText(BigDecimal amount) {
		mValue.setText(AmountFormatter.format(amount, true));
	}

	public void setValueTextColored(BigDecimal amount) {
		mValue.setText(AmountFormatter.format(amount, true));
		setValueTextColor(amount);
	}

}
