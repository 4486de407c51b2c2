/*
 * Places the European card's fields on a 542x782 portrait reference card. onLayout lets the base
 * class compute the card bounds, fills the card with its image and then positions the fields. Most
 * titles and values are top-aligned at x = 50.
 */
package com.selnovo.dovera.mp.ui.cards.layout;

import android.content.Context;
import android.util.AttributeSet;

import com.selnovo.dovera.mp.R;

public class EuropeanCardLayout extends DoveraCustomCardLayout {

    public EuropeanCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Selects the 542x782 reference size.
        landscape = false;
    }

    private void layoutFields() {
        placeTopLeft(R.id.european_card_title_textView, 50, 50);
        placeTopLeft(R.id.european_card_subtitle_textView, 50, 88);
        // The 23 is a pixel inset from each card edge, so it does not scale with the card as
        // reference coordinates do.
        insetAll(R.id.ic_european_card_disabled, 23);
        // 271 is half of the 542 reference width, which centers the disabled message horizontally.
        placeCentered(R.id.european_card_disabled_textView, 271, 220);
        placeCentered(R.id.european_card_disabled_button, 271, 650);
        placeCentered(R.id.european_card_nationality_code_textView, 446, 91);

        placeTopLeft(R.id.european_card_surname_title_textView, 50, 182);
        // Surname and name values are vertically centered on y = 229, while their titles above are
        // top-aligned.
        placeLeftCentered(R.id.european_card_surname_text_textView, 50, 229);

        placeTopLeft(R.id.european_card_name_title_textView, 300, 182);
        placeLeftCentered(R.id.european_card_name_text_textView, 300, 229);

        placeTopLeft(R.id.european_card_birtdate_title_textView, 50, 270);
        placeTopLeft(R.id.european_card_birtdate_text_textView, 50, 298);

        placeTopLeft(R.id.european_card_icp_title_textView, 50, 355);
        placeTopLeft(R.id.european_card_birth_name_text_textView, 50, 384);

        placeTopLeft(R.id.european_card_institution_id_title_textView, 50, 440);
        placeTopLeft(R.id.european_card_institution_id_text_textView, 50, 468);

        placeTopLeft(R.id.european_card_ehicid_title_textView, 50, 524);
        placeTopLeft(R.id.european_card_ehicid_text_textView, 50, 553);

        placeTopLeft(R.id.european_card_valid_to_title_textView, 50, 610);
        placeTopLeft(R.id.european_card_valid_to_text_textView, 50, 638);
    }

    @Override
    protected void onLayout(boolean arg0, int arg1, int arg2, int arg3, int arg4) {
        // Card bounds must be computed before fillCard and layoutFields use them.
        super.onLayout(arg0, arg1, arg2, arg3, arg4);
        fillCard(R.id.ic_european_card);
        layoutFields();
    }

}
