/*
 * Places the European card's fields on an 854x543 landscape reference card. Its onLayout lets the
 * base class compute the card bounds, stretches the normal and disabled card images over the card,
 * and then places each text view with left, right or center anchoring.
 */
package com.selnovo.dovera.mp.ui.cards.layout;

import android.content.Context;
import android.util.AttributeSet;

import com.selnovo.dovera.mp.R;

public class EuropeanCardLandscapeLayout extends DoveraCustomCardLayout {

    public EuropeanCardLandscapeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Selects the 854x543 reference size in the base onLayout.
        landscape = true;
    }

    private void layoutFields() {
        placeTopLeft(R.id.european_card_title_textView, 30, 15);
        // 427 is half of the 854 reference width, so the disabled message and its button are
        // centered horizontally.
        placeCentered(R.id.european_card_disabled_textView, 427, 250);
        placeCentered(R.id.european_card_disabled_button, 427, 450);
        placeCentered(R.id.european_card_nationality_code_textView, 684, 94);

        placeLeftCentered(R.id.european_card_surname_title_textView, 232, 183);
        placeLeftCentered(R.id.european_card_surname_text_textView, 232, 215);

        placeLeftCentered(R.id.european_card_name_title_textView, 232, 245);
        placeLeftCentered(R.id.european_card_name_text_textView, 232, 274);

        placeLeftCentered(R.id.european_card_birtdate_title_textView, 232, 304);
        placeLeftCentered(R.id.european_card_birtdate_text_textView, 232, 333);

        // 837 is the shared right edge of the right-hand column; each of these views ends there.
        placeRightCentered(R.id.european_card_icp_title_textView, 837, 304);
        placeRightCentered(R.id.european_card_birth_name_text_textView, 837, 333);

        placeRightCentered(R.id.european_card_institution_id_title_textView, 837, 363);
        placeRightCentered(R.id.european_card_institution_id_text_textView, 837, 392);

        placeLeftCentered(R.id.european_card_ehicid_title_textView, 232, 422);
        placeLeftCentered(R.id.european_card_ehicid_text_textView, 232, 451);

        placeRightCentered(R.id.european_card_valid_to_title_textView, 837, 422);
        placeRightCentered(R.id.european_card_valid_to_text_textView, 837, 451);
    }

    @Override
    protected void onLayout(boolean arg0, int arg1, int arg2, int arg3, int arg4) {
        // Must run first so the card bounds used by fillCard and the place helpers are current.
        super.onLayout(arg0, arg1, arg2, arg3, arg4);
        fillCard(R.id.ic_european_card_landscape);
        // Both images cover the same rectangle, and the disabled one is placed after the normal
        // one.
        fillCard(R.id.ic_european_card_disabled);
        layoutFields();
    }

}
