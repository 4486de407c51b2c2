/*
 * Places the insurance card's fields on the 854x543 landscape reference card. onLayout lets the
 * base class compute the bounds, fills the card with its image and then anchors most fields
 * top-left at x = 50.
 */
package com.selnovo.dovera.mp.ui.cards.layout;

import android.content.Context;
import android.util.AttributeSet;

import com.selnovo.dovera.mp.R;

public class InsuranceCardLandscapeLayout extends DoveraCustomCardLayout {

    public InsuranceCardLandscapeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Selects the 854x543 reference size.
        landscape = true;
    }

    private void layoutFields() {
        placeTopLeft(R.id.insurance_card_title_textView, 50, 30);
        placeTopLeft(R.id.insurance_card_subtitle_textView, 50, 75);
        placeTopLeft(R.id.insurance_card_comapny_textView, 50, 125);
        // The company code's right edge sits at x = 490 on the same row as the company name.
        placeTopRight(R.id.insurance_card_comapny_code_textView, 490, 125);

        placeTopLeft(R.id.insurance_card_name_title_textView, 50, 160);
        placeTopLeft(R.id.insurance_card_name_text_textView, 50, 190);

        placeTopLeft(R.id.insurance_card_birtnumber_title_textView, 50, 235);
        placeTopLeft(R.id.insurance_card_birtnumber_text_textView, 50, 265);

        placeTopLeft(R.id.insurance_card_birtdate_title_textView, 50, 305);
        placeTopLeft(R.id.insurance_card_birtdate_text_textView, 50, 335);

        placeTopLeft(R.id.insurance_card_valid_form_title_textView, 50, 375);
        placeTopLeft(R.id.insurance_card_valid_form_text_textView, 50, 405);

        placeTopLeft(R.id.insurance_card_icp_text_textView, 50, 450);
        // The bottom text and its number share the center line y = 505 and start at x 50 and 200.
        placeLeftCentered(R.id.insurance_card_bottom_text_textView, 50, 505);
        placeLeftCentered(R.id.insurance_card_bottom_text_textView_number, 200, 505);
    }

    @Override
    protected void onLayout(boolean arg0, int arg1, int arg2, int arg3, int arg4) {
        // Computes the card bounds before fillCard and layoutFields read them.
        super.onLayout(arg0, arg1, arg2, arg3, arg4);
        fillCard(R.id.ic_insurance_card);
        layoutFields();
    }

}
