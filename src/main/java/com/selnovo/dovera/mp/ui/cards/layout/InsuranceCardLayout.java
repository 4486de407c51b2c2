/*
 * Places the insurance card's fields on the 542x782 portrait reference card, including a photo
 * area. onLayout lets the base class compute the bounds, fills the card with its image and then
 * positions each field.
 */
package com.selnovo.dovera.mp.ui.cards.layout;

import android.content.Context;
import android.util.AttributeSet;

import com.selnovo.dovera.mp.R;

public class InsuranceCardLayout extends DoveraCustomCardLayout {

    public InsuranceCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Selects the 542x782 reference size.
        landscape = false;
    }

    private void layoutFields() {
        placeTopLeft(R.id.insurance_card_title_textView, 50, 40);
        placeTopLeft(R.id.insurance_card_subtitle_textView, 50, 78);
        placeTopLeft(R.id.insurance_card_comapny_textView, 50, 140);
        // The photo box spans reference edges 50 to 183 horizontally and 220 to 353 vertically, a
        // square of 133 units that scales with the card.
        placeFraction(R.id.insurance_card_add_photo, 50, 220, 183, 353);
        // The add-photo label is centered on (116, 301), inside the photo box.
        placeCentered(R.id.insurance_card_add_photo_textView, 116, 301);
        placeTopLeft(R.id.insurance_card_name_title_textView, 50, 370);
        // The name value starts at x = 50 and stretches to the same inset from this view's right
        // edge, so long names get the full width.
        placeStretchRight(R.id.insurance_card_name_text_textView, 50, 398);
        placeTopLeft(R.id.insurance_card_birtnumber_title_textView, 50, 455);
        placeTopLeft(R.id.insurance_card_birtnumber_text_textView, 50, 484);
        placeTopLeft(R.id.insurance_card_birtdate_title_textView, 50, 540);
        placeTopLeft(R.id.insurance_card_birtdate_text_textView, 50, 568);

        // Valid-from sits in a second column at x = 300, level with the birth date rows.
        placeTopLeft(R.id.insurance_card_valid_form_title_textView, 300, 540);
        placeTopLeft(R.id.insurance_card_valid_form_text_textView, 300, 568);
        placeTopLeft(R.id.insurance_card_icp_title_textView, 50, 610);
        placeTopLeft(R.id.insurance_card_icp_text_textView, 50, 638);
        placeTopLeft(R.id.insurance_card_refresh_text_textView, 145, 720);
    }

    @Override
    protected void onLayout(boolean arg0, int arg1, int arg2, int arg3, int arg4) {
        // The card bounds must be set before the fields are placed.
        super.onLayout(arg0, arg1, arg2, arg3, arg4);
        fillCard(R.id.ic_insurance_card);
        layoutFields();
    }

}
