/*
 * Reads the selected insuree from InsureeManager at each bind and writes its name, birth number,
 * dates and getIcp into the layout's text views. In portrait it also loads the circular profile
 * photo from PhotoStorage by subject id. Nothing changes when no insuree is selected.
 */
package app.cards.holders;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnovo.dovera.mp.R;
import com.selnovo.dovera.mp.core.domain.InsureeManager;
import com.selnovo.dovera.mp.core.model.Insuree;
import com.selnovo.dovera.mp.storage.domain.PhotoStorage;

import di.ServiceLocator;
import app.util.DateUtil;

/**
 * Fills the insurance card layout (portrait or landscape) from the selected insuree.
 */
public class InsuranceCardHolder {
    private final View view;
    private final InsureeManager insureeManager = ServiceLocator.get(InsureeManager.class);
    private final PhotoStorage photoStorage = ServiceLocator.get(PhotoStorage.class);

    public InsuranceCardHolder(View view) {
        this.view = view;
    }

    /**
     * The portrait layout has the photo box, the landscape one the bottom number row.
     */
    public void bind(boolean portrait) {
        Insuree insuree = insureeManager.getSelectedInsuree();
        if (insuree == null) {
            return;
        }
        setText(R.id.insurance_card_name_text_textView, insuree.getFullName().trim());
        setText(R.id.insurance_card_birtnumber_text_textView, insuree.getBirthNumber());
        // Both dates are formatted by DateUtil.formatDayMonthYear.
        setText(R.id.insurance_card_birtdate_text_textView, DateUtil.formatDayMonthYear(insuree.getBirthDate()));
        setText(R.id.insurance_card_valid_form_text_textView, DateUtil.formatDayMonthYear(insuree.getValidFrom()));
        setText(R.id.insurance_card_icp_text_textView, insuree.getIcp());
        if (portrait) {
            Bitmap photo = photoStorage.loadCircleProfilePhoto(insuree.getSubjectId());
            // Without a stored photo, the image view keeps its current drawable and the add-photo
            // hint is shown. With a photo, the hint is hidden.
            if (photo != null) {
                ((ImageView) view.findViewById(R.id.insurance_card_add_photo)).setImageBitmap(photo);
            }
            view.findViewById(R.id.insurance_card_add_photo_textView).setVisibility(photo == null ? View.VISIBLE : View.GONE);
        } else {
            // The landscape layout repeats getIcp in the bottom number row.
            setText(R.id.insurance_card_bottom_text_textView_number, insuree.getIcp());
        }
    }

    private void setText(int id, String text) {
        ((TextView) view.findViewById(id)).setText(text);
    }
}
