/*
 * Reads the selected insuree from InsureeManager at each bind and writes its names, birth date,
 * institution and card fields into the text views of the held layout. The three disabled-state
 * views are shown or hidden before any field is filled.
 */
package app.cards.holders;

import android.view.View;
import android.widget.TextView;

import com.selnovo.dovera.mp.R;
import com.selnovo.dovera.mp.core.domain.InsureeManager;
import com.selnovo.dovera.mp.core.model.Insuree;

import di.ServiceLocator;
import app.util.DateUtil;

/**
 * Fills the European health insurance card layout from the selected insuree.
 */
public class EuropeanCardHolder {
    private final View view;
    private final InsureeManager insureeManager = ServiceLocator.get(InsureeManager.class);

    public EuropeanCardHolder(View view) {
        this.view = view;
    }

    /**
     * With showDisabled, an insuree without a European card gets the disabled overlay instead of
     * the card fields.
     */
    public void bind(boolean showDisabled) {
        Insuree insuree = insureeManager.getSelectedInsuree();
        // The overlay appears only when asked for and the insuree or its EHIC id is missing. With
        // showDisabled false it stays hidden even for a null insuree.
        boolean disabled = showDisabled && (insuree == null || insuree.getEhicId() == null);
        int disabledVisibility = disabled ? View.VISIBLE : View.GONE;
        view.findViewById(R.id.ic_european_card_disabled).setVisibility(disabledVisibility);
        view.findViewById(R.id.european_card_disabled_textView).setVisibility(disabledVisibility);
        view.findViewById(R.id.european_card_disabled_button).setVisibility(disabledVisibility);
        // With no insuree the overlay state is still applied, but the text views keep whatever
        // they showed before.
        if (insuree == null) {
            return;
        }
        setText(R.id.european_card_nationality_code_textView, insuree.getNationalityCode());
        setText(R.id.european_card_surname_text_textView, insuree.getLastName());
        setText(R.id.european_card_name_text_textView, insuree.getFirstName());
        // Dates go through DateUtil.formatDayMonthYear. The birth name row is filled from getIcp.
        setText(R.id.european_card_birtdate_text_textView, DateUtil.formatDayMonthYear(insuree.getBirthDate()));
        setText(R.id.european_card_birth_name_text_textView, insuree.getIcp());
        setText(R.id.european_card_institution_id_text_textView, insuree.getInstitutionId());
        setText(R.id.european_card_ehicid_text_textView, insuree.getEhicId());
        setText(R.id.european_card_valid_to_text_textView, DateUtil.formatDayMonthYear(insuree.getEhicValidTo()));
    }

    private void setText(int id, String text) {
        ((TextView) view.findViewById(id)).setText(text);
    }
}
