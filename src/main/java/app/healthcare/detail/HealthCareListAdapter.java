/*
 * Turns a flat list of health-care records into month sections for a pinned-header list and draws
 * the header and row views for them. The constructor splits the given items into runs of
 * consecutive same-month records. The section count, per-section counts, item lookup and header
 * text all read that grouped list. Each row reads the record's care super-type code and passes it
 * through a chain of switches, each of which fills one part of the row: badge, name, price, type
 * line, action, diagnosis, interactions, note and dates. Rows and headers are recycled, so each
 * switch branch sets visibility for its own views and so clears state left by an earlier record.
 */
package app.healthcare.detail;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import collections.CollectionUtils;
import app.util.DateUtil;

import com.selnovo.dovera.mp.R;
import com.selnovo.dovera.mp.core.data.DrugsInteraction;
import com.selnovo.dovera.mp.core.data.HealthCareContainerItem;
import com.selnovo.dovera.mp.core.data.HealthCareItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import roboguice.util.Ln;

import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

/**
 * Abstract, so it is used through a subclass. It implements the section count, per-section count,
 * item lookup, item id, header view and row view for SectionedBaseAdapter.
 */
public abstract class HealthCareListAdapter extends SectionedBaseAdapter {
    /**
     * Activity used as the Context for inflating layouts and for reading string resources in every
     * view built here.
     */
    protected FragmentActivity fragment;
    /**
     * Selects between paired label resources such as health_prescribed and
     * health_prescribed_child. As a plain boolean field it starts false, so the second resource of
     * each pair is used until something sets it.
     */
    protected boolean adult;
    /**
     * The records as passed in; in the shown code only the constructor reads it, to build groups.
     */
    protected List<HealthCareContainerItem> items;
    /**
     * Sections of the list: each inner list is one non-empty run of same-month records, and its
     * index is the section position used by every adapter method here.
     */
    protected List<List<HealthCareContainerItem>> groups;

    public HealthCareListAdapter(FragmentActivity fragment, List<HealthCareContainerItem> items) {
        this.fragment = fragment;
        this.items = items;
        // Grouping happens once, here, and keeps the caller's order. Only adjacent same-month
        // records merge, so a month forms a single section only when its records sit next to each
        // other in items.
        this.groups = groupByMonth(items);
    }

    /**
     * Compares the Calendar.YEAR and Calendar.MONTH fields of the two procedure dates.
     */
    private boolean isSameMonth(HealthCareContainerItem lastItem, HealthCareContainerItem item) {
        // Each date goes through its own default-zone Calendar. The year test keeps the same month
        // in two different years apart, so March of one year against March of the next gives
        // false.
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(lastItem.getBaseItem().getProcedureDate());
        int cal1Month = calendar1.get(Calendar.MONTH);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(item.getBaseItem().getProcedureDate());
        int cal2Month = calendar2.get(Calendar.MONTH);
        return cal1Month == cal2Month && calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR);
    }

    @Override
    public View getSectionHeaderView(int position, View convertView, ViewGroup parentView) {
        HeaderViewHolder holder;
        if (convertView == null) {
            // Inflated against the parent but not attached, since the list attaches it itself. The
            // holder saves the TextView lookup when the header is reused.
            convertView = LayoutInflater.from(fragment).inflate(R.layout.health_care_item_header, parentView, false);
            holder = new HeaderViewHolder();
            holder.headerText = (TextView) convertView.findViewById(R.id.header);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        // The label comes from the first record of the section, which exists because groupByMonth
        // never adds an empty section. Upper-casing uses Locale.US, so the result does not depend
        // on the device locale's case rules.
        String month = DateUtil.monthYearLabel(getItem(position, 0).getBaseItem().getProcedureDate(), fragment).toUpperCase(Locale.US);
        holder.headerText.setText(month);

        return convertView;
    }

    @Override
    public int getCountForSection(int groupPosition) {
        // A section's row count is the size of its month run.
        return groups.get(groupPosition).size();

    }

    @Override
    public View getItemView(int groupPosition, int childPosition, View convertView, ViewGroup parentView) {
        // A fresh holder is built on every call, but it is replaced by the tagged one when
        // convertView is reused, so only newly inflated rows keep it.
        ItemViewHolder holder = new ItemViewHolder();

        if (convertView == null) {
            // View lookups run once per inflated row and are cached in the tag. Every later step
            // must set both the content and the visibility of the views it uses, because a
            // recycled row still shows the previous record's state.
            convertView = LayoutInflater.from(fragment).inflate(R.layout.health_care_item, parentView, false);
            holder.divider = convertView.findViewById(R.id.divider);
            holder.monthlyPayment = (TextView) convertView.findViewById(R.id.monthlyPayment);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.typeLayout = (LinearLayout) convertView.findViewById(R.id.typeLayout);
            holder.typeLabel = (TextView) convertView.findViewById(R.id.type);
            holder.paidByInsuree = (TextView) convertView.findViewById(R.id.paidByInsuree);
            holder.actionLabel = (TextView) convertView.findViewById(R.id.actionLabel);
            holder.actionValue = (TextView) convertView.findViewById(R.id.actionValue);
            holder.actionValueLayout = (LinearLayout) convertView.findViewById(R.id.actionValueLayout);
            holder.diagnosisLabel = (TextView) convertView.findViewById(R.id.diagnosisLabel);
            holder.diagnosisValue = (TextView) convertView.findViewById(R.id.diagnosisValue);
            holder.diagnosisValueLayout = (LinearLayout) convertView.findViewById(R.id.diagnosisValueLayout);
            holder.interactionLabel = (TextView) convertView.findViewById(R.id.interactionLabel);
            holder.interactionLayout = (LinearLayout) convertView.findViewById(R.id.interactionValueLayout);
            holder.dateFromLayout = (LinearLayout) convertView.findViewById(R.id.dateFromLayout);
            holder.dateFromValue = (TextView) convertView.findViewById(R.id.dateFromValue);
            holder.dateToLayout = (LinearLayout) convertView.findViewById(R.id.dateToLayout);
            holder.dateToValue = (TextView) convertView.findViewById(R.id.dateToValue);
            holder.note = (TextView) convertView.findViewById(R.id.note);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        // The divider separates rows inside a section, so the first row of each section, directly
        // under its header, has none.
        holder.divider.setVisibility(childPosition == 0 ? View.GONE : View.VISIBLE);

        HealthCareContainerItem item = getItem(groupPosition, childPosition);

        // dead holds the record's total amount, printed below as the price.
        double dead = item.getTotalAmount();
        double totalPaidByInsuree = item.getTotalPaidByInsuree();
        HealthCareItem baseItem = item.getBaseItem();

        // superCareCode drives every switch below. A non-numeric code is logged and mapped to the
        // fallback value.
        int superCareCode;
        try {
            superCareCode = Integer.parseInt(baseItem.getCareSuperTypeCode());
        } catch (NumberFormatException e) {
            Ln.w("Invalid integer format: '" + baseItem.getCareSuperTypeCode() + "'. Variable superCareCode is not integer.");
            // matches no known care type, so the row falls back to the default layout
            superCareCode = -1000;
        }
        // An empty care type code becomes 0. That value matches none of the care-type tests in the
        // action step, so such rows get the prescribed wording.
        int careTypeCode = !TextUtils.isEmpty(baseItem.getCareTypeCode()) ? Integer.parseInt(baseItem.getCareTypeCode()) : 0;

        // Each text field is turned from null into an empty string. Concatenation then shows
        // nothing instead of the word null, and isEmpty can be called directly further down.
        String careSuperTypeName = baseItem.getCareSuperTypeName();
        if (careSuperTypeName == null) careSuperTypeName = "";

        String doctorName = baseItem.getDoctorName();
        if (doctorName == null) doctorName = "";

        String dispatchingDoctorName = baseItem.getDispatchingDoctorName();
        if (dispatchingDoctorName == null) dispatchingDoctorName = "";

        String providerName = baseItem.getProviderName();
        if (providerName == null) providerName = "";

        String dispatchingProviderName = baseItem.getDispatchingProviderName();
        if (dispatchingProviderName == null) dispatchingProviderName = "";

        String departmentName = baseItem.getDepartmentName();
        if (departmentName == null) departmentName = "";

        String dispatchingDepartmentName = baseItem.getDispatchingDepartmentName();
        if (dispatchingDepartmentName == null) dispatchingDepartmentName = "";

        String productName = baseItem.getProductName();
        if (productName == null) productName = "";

        String diagnosisName = baseItem.getDiagnosisName();
        if (diagnosisName == null) diagnosisName = "";

        // monthly payment badge depends on the product code prefix
        switch (superCareCode) {
            // For 300, 302 and 305, any product code starting with PP shows the badge. A null code
            // hides it.
            case 305:
                if (baseItem.getProductCode() != null && baseItem.getProductCode().startsWith("PP")) {
                    holder.monthlyPayment.setVisibility(View.VISIBLE);
                } else {
                    holder.monthlyPayment.setVisibility(View.GONE);
                }
                break;
            case 302:
                if (baseItem.getProductCode() != null && baseItem.getProductCode().startsWith("PP")) {
                    holder.monthlyPayment.setVisibility(View.VISIBLE);
                } else {
                    holder.monthlyPayment.setVisibility(View.GONE);
                }
                break;
            case 300:
                if (baseItem.getProductCode() != null && baseItem.getProductCode().startsWith("PP")) {
                    holder.monthlyPayment.setVisibility(View.VISIBLE);
                } else {
                    holder.monthlyPayment.setVisibility(View.GONE);
                }
                break;
            // 301 accepts only the narrower PPZZS and PZZS prefixes. A code such as PPX shows the
            // badge under 300 but not under 301.
            case 301:
                if (baseItem.getProductCode() != null && (baseItem.getProductCode().startsWith("PPZZS") || baseItem.getProductCode().startsWith("PZZS"))) {
                    holder.monthlyPayment.setVisibility(View.VISIBLE);
                } else {
                    holder.monthlyPayment.setVisibility(View.GONE);
                }
                break;
            // 101 to 103 use the KAPT prefix. The diagnosis step below hides the diagnosis for
            // these same KAPT rows.
            case 101:
            case 102:
            case 103:
                if (baseItem.getProductCode() != null && baseItem.getProductCode().startsWith("KAPT")) {
                    holder.monthlyPayment.setVisibility(View.VISIBLE);
                } else {
                    holder.monthlyPayment.setVisibility(View.GONE);
                }
                break;
            // Every other code, including the -1000 fallback, hides the badge.
            default:
                holder.monthlyPayment.setVisibility(View.GONE);
                break;
        }

        // The name is made visible first and only the default branch hides it again, so a recycled
        // row whose name was hidden gets it back.
        holder.name.setVisibility(View.VISIBLE);
        switch (superCareCode) {
            // The first group shows the doctor, the next group the provider, and 811 and 905 the
            // super type name. Any code not listed here, including -1000, hides the name.
            case 899:
            case 101:
            case 102:
            case 103:
            case 104:
            case 105:
            case 200:
            case 222:
            case 604:
                holder.name.setText(doctorName);
                break;
            case 300:
            case 301:
            case 302:
            case 800:
            case 305:
            case 400:
            case 601:
            case 605:
                holder.name.setText(providerName);
                break;
            case 811:
            case 905:
                holder.name.setText(careSuperTypeName);
                break;
            case 799:
            case 702:
            case 703:
            case 701:
            case 666:
                // The dispatching doctor is used when present, otherwise the dispatching provider.
                // For example, doctor "" and provider "P" shows "P". The empty-string defaults
                // above are what make missing values reach this test as "".
                holder.name.setText(dispatchingDoctorName.isEmpty() ? dispatchingProviderName : dispatchingDoctorName);
                break;
            default:
                holder.name.setVisibility(View.GONE);
                break;
        }

        // The non-breaking space keeps the euro sign on the same line as the amount when the text
        // wraps.
        holder.price.setText(DateUtil.formatDecimal(dead) + "\u00A0€");

        switch (superCareCode) {
            case 799:
            case 703:
            case 702:
            case 701:
            case 666:
                // Shown only for these five codes, and only when the insuree's share is non-zero.
                // The amount is passed as the format argument of health_additional_payment.
                if (totalPaidByInsuree != 0) {
                    holder.paidByInsuree.setVisibility(View.VISIBLE);
                    holder.paidByInsuree.setText(fragment.getString(R.string.health_additional_payment, totalPaidByInsuree));
                } else {
                    holder.paidByInsuree.setVisibility(View.GONE);
                }
                break;
            default:
                holder.paidByInsuree.setVisibility(View.GONE);
                break;
        }

        // Type line: each branch sets the layout and the label visibility together, and the text
        // is chosen per code.
        switch (superCareCode) {
            case 601:
                // 601 shows the department name rather than the super type name.
                holder.typeLayout.setVisibility(View.VISIBLE);
                holder.typeLabel.setVisibility(View.VISIBLE);
                holder.typeLabel.setText(departmentName);
                break;
            case 400:
            case 905:
            case 604:
                // 400, 905 and 604 have no type line.
                holder.typeLayout.setVisibility(View.GONE);
                holder.typeLabel.setVisibility(View.GONE);
                break;
            case 666:
            case 799:
            case 701:
            case 702:
            case 703:
                // The five dispatching codes show the dispatching department, in step with their
                // dispatching name above.
                holder.typeLayout.setVisibility(View.VISIBLE);
                holder.typeLabel.setVisibility(View.VISIBLE);
                holder.typeLabel.setText(dispatchingDepartmentName);
                break;
            case 200:
                holder.typeLayout.setVisibility(View.VISIBLE);
                holder.typeLabel.setVisibility(View.VISIBLE);
                // 200 and 222 join super type and department differently. With names A and B, 200
                // shows "A, B" and 222 shows "A - B".
                holder.typeLabel.setText(careSuperTypeName + ", " + departmentName);
                break;
            case 222:
                holder.typeLayout.setVisibility(View.VISIBLE);
                holder.typeLabel.setVisibility(View.VISIBLE);
                holder.typeLabel.setText(careSuperTypeName + " - " + departmentName);
                break;
            case 101:
            case 102:
            case 103:
            case 104:
            case 105:
            case 300:
            case 301:
            case 302:
            case 305:
            case 605:
            case 800:
            case 899:
                // The remaining listed codes show only the super type name.
                holder.typeLayout.setVisibility(View.VISIBLE);
                holder.typeLabel.setVisibility(View.VISIBLE);
                holder.typeLabel.setText(careSuperTypeName);
                break;
            // Unlisted codes hide both the layout and the label.
            default:
                holder.typeLayout.setVisibility(View.GONE);
                holder.typeLabel.setVisibility(View.GONE);
                break;
        }

        // The action line shows the product. Its label depends on the super code, for 666 and 701
        // also on careTypeCode, and in several branches on adult.
        switch (superCareCode) {
            case 666:
            case 701:
                holder.actionValueLayout.setVisibility(View.VISIBLE);
                holder.actionLabel.setVisibility(View.VISIBLE);
                // Care types in the first group get the emergency medication wording, and 801 and
                // 301 get the plain medication wording. Any other value, including 0 from an empty
                // code, falls to the prescribed pair. For example, super code 701 with
                // careTypeCode 301 shows health_gave_medication.
                if (careTypeCode == 101 || careTypeCode == 102 || careTypeCode == 103 || careTypeCode == 105 || careTypeCode == 300 || careTypeCode == 302 || careTypeCode == 305 || careTypeCode == 222) {
                    holder.actionLabel.setText(R.string.health_gave_medication_emergency);
                } else if (careTypeCode == 801 || careTypeCode == 301) {
                    holder.actionLabel.setText(R.string.health_gave_medication);
                } else {
                    if (adult) {
                        holder.actionLabel.setText(R.string.health_prescribed);
                    } else {
                        holder.actionLabel.setText(R.string.health_prescribed_child);
                    }
                }
                // only the part before the first '|' is shown
                productName = productName.contains("|") ? productName.substring(0, productName.indexOf("|")) : productName;
                holder.actionValue.setText(productName);
                break;
            case 799:
                holder.actionValueLayout.setVisibility(View.VISIBLE);
                holder.actionLabel.setVisibility(View.VISIBLE);
                if (adult) {
                    holder.actionLabel.setText(R.string.health_prescribed_antibiotics);
                } else {
                    holder.actionLabel.setText(R.string.health_prescribed_antibiotics_child);
                }
                // Same cut as for 666 and 701: "ABC|XYZ" becomes "ABC", and a name without '|' is
                // kept whole.
                productName = productName.contains("|") ? productName.substring(0, productName.indexOf("|")) : productName;
                holder.actionValue.setText(productName);
                break;
            case 811:
                holder.actionValueLayout.setVisibility(View.VISIBLE);
                // 811 shows the product value with no label.
                holder.actionLabel.setVisibility(View.GONE);
                productName = productName.contains("|") ? productName.substring(0, productName.indexOf("|")) : productName;
                holder.actionValue.setText(productName);
                break;
            case 703:
                holder.actionValueLayout.setVisibility(View.VISIBLE);
                holder.actionLabel.setVisibility(View.VISIBLE);
                if (adult) {
                    holder.actionLabel.setText(R.string.health_prescribed_medical_tool);
                } else {
                    holder.actionLabel.setText(R.string.health_prescribed_medical_tool_child);
                }
                // Unlike 666, 701, 799 and 811, the 703 and 702 branches show productName whole,
                // including any text after '|'.
                holder.actionValue.setText(productName);
                break;
            case 702:
                holder.actionValueLayout.setVisibility(View.VISIBLE);
                holder.actionLabel.setVisibility(View.VISIBLE);
                if (adult) {
                    holder.actionLabel.setText(R.string.health_prescribed_optical_tool);
                } else {
                    holder.actionLabel.setText(R.string.health_prescribed_optical_tool_child);
                }
                holder.actionValue.setText(productName);
                break;

            // Unlisted codes hide the whole action line.
            default:
                holder.actionValueLayout.setVisibility(View.GONE);
                holder.actionLabel.setVisibility(View.GONE);
                break;
        }


        // Diagnosis line: most branches pair a label resource with diagnosisName. Some branches
        // hide the value or the label depending on the product code, or on whether a diagnosis
        // exists.
        switch (superCareCode) {
            case 101:
            case 102:
            case 103:
                // KAPT rows, which also carry the monthly badge, get no diagnosis line. Other 101
                // to 103 rows get the examined wording.
                if (baseItem.getProductCode() != null && baseItem.getProductCode().startsWith("KAPT")) {
                    holder.diagnosisValueLayout.setVisibility(View.GONE);
                    holder.diagnosisLabel.setVisibility(View.GONE);
                } else {
                    holder.diagnosisValueLayout.setVisibility(View.VISIBLE);
                    holder.diagnosisLabel.setVisibility(View.VISIBLE);

                    if (adult) {
                        holder.diagnosisLabel.setText(R.string.health_examined);

                    } else {
                        holder.diagnosisLabel.setText(R.string.health_examined_child);
                    }
                    holder.diagnosisValue.setText(diagnosisName);
                }
                break;
            case 104:
                // 104 uses a single label that has no adult or child variant.
                holder.diagnosisValueLayout.setVisibility(View.VISIBLE);
                holder.diagnosisLabel.setVisibility(View.VISIBLE);

                holder.diagnosisLabel.setText(R.string.health_provided_care);
                holder.diagnosisValue.setText(diagnosisName);
                break;
            case 105:
            case 200:
            case 222:
                holder.diagnosisValueLayout.setVisibility(View.VISIBLE);
                holder.diagnosisLabel.setVisibility(View.VISIBLE);

                if (adult) {
                    holder.diagnosisLabel.setText(R.string.health_examined);

                } else {
                    holder.diagnosisLabel.setText(R.string.health_examined_child);
                }
                holder.diagnosisValue.setText(diagnosisName);
                break;
            case 400:
                holder.diagnosisValueLayout.setVisibility(View.VISIBLE);
                holder.diagnosisLabel.setVisibility(View.VISIBLE);
                holder.diagnosisLabel.setText(R.string.health_executed_laboratory);
                holder.diagnosisValue.setText(diagnosisName);
                break;
            case 601:
                holder.diagnosisValueLayout.setVisibility(View.VISIBLE);
                holder.diagnosisLabel.setVisibility(View.VISIBLE);
                if (adult) {
                    holder.diagnosisLabel.setText(R.string.health_hospitalized);
                } else {
                    holder.diagnosisLabel.setText(R.string.health_hospitalized_child);
                }
                holder.diagnosisValue.setText(diagnosisName);
                break;
            case 899:
                holder.diagnosisValueLayout.setVisibility(View.VISIBLE);
                holder.diagnosisLabel.setVisibility(View.VISIBLE);
                holder.diagnosisLabel.setText(R.string.health_executed_preventive_exam);
                holder.diagnosisValue.setText(diagnosisName);
                break;
            case 905:
                holder.diagnosisValueLayout.setVisibility(View.GONE);
                // 905 shows only the label. The value layout stays hidden, so diagnosisName is not
                // displayed.
                holder.diagnosisLabel.setVisibility(View.VISIBLE);
                holder.diagnosisLabel.setText(R.string.health_foreign_treatment);
                break;
            case 300:
                // 300 hides the diagnosis when the code starts with PP300 or is null. A code such
                // as PP120 shows the diagnosis and, since it starts with PP, also the badge.
                if (baseItem.getProductCode() != null && !baseItem.getProductCode().startsWith("PP300")) {
                    holder.diagnosisLabel.setVisibility(View.VISIBLE);
                    holder.diagnosisValue.setText(diagnosisName);
                    holder.diagnosisValueLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.diagnosisLabel.setVisibility(View.GONE);
                    holder.diagnosisValueLayout.setVisibility(View.GONE);
                }
                break;
            case 301:
                // 301 hides the diagnosis for exactly the PZZS and PPZZS prefixes that show its
                // badge, and for a null code. So a 301 row shows at most one of the badge and the
                // transport diagnosis.
                if (baseItem.getProductCode() != null && !baseItem.getProductCode().startsWith("PZZS") && !baseItem.getProductCode().startsWith("PPZZS")) {
                    holder.diagnosisValueLayout.setVisibility(View.VISIBLE);
                    holder.diagnosisLabel.setVisibility(View.VISIBLE);

                    holder.diagnosisLabel.setText(R.string.health_executed_transport);
                    holder.diagnosisValue.setText(diagnosisName);
                } else {
                    holder.diagnosisLabel.setVisibility(View.GONE);
                    holder.diagnosisValueLayout.setVisibility(View.GONE);
                }
                break;
            case 800:
                holder.diagnosisValueLayout.setVisibility(View.VISIBLE);
                holder.diagnosisLabel.setVisibility(View.VISIBLE);

                holder.diagnosisLabel.setText(R.string.health_executed_transport);
                holder.diagnosisValue.setText(diagnosisName);
                break;
            case 605:
                holder.diagnosisValueLayout.setVisibility(View.VISIBLE);
                holder.diagnosisLabel.setVisibility(View.VISIBLE);

                holder.diagnosisLabel.setText(R.string.health_spa_hospitalization);
                holder.diagnosisValue.setText(diagnosisName);
                break;
            case 666:
            case 799:
            case 701:
            case 702:
            case 703:
                // The five dispatching codes share the due-to label, matching their name, type and
                // action lines.
                holder.diagnosisValueLayout.setVisibility(View.VISIBLE);
                holder.diagnosisLabel.setVisibility(View.VISIBLE);
                holder.diagnosisLabel.setText(R.string.health_due_to);
                holder.diagnosisValue.setText(diagnosisName);
                break;
            case 604:
                holder.diagnosisValueLayout.setVisibility(View.VISIBLE);
                holder.diagnosisLabel.setVisibility(View.VISIBLE);
                // 604 builds its label from two resources with the department name between them,
                // separated by single spaces.
                holder.diagnosisLabel.setText(fragment.getString(R.string.health_complete_stationary) + " " + departmentName + " "+ fragment.getString(R.string.health_due_to));
                holder.diagnosisValue.setText(diagnosisName);
                break;
            case 811:
                // 811 shows a diagnosis value only when one exists, and never shows a label.
                if (!TextUtils.isEmpty(diagnosisName)) {
                    holder.diagnosisValueLayout.setVisibility(View.VISIBLE);
                    holder.diagnosisValue.setText(diagnosisName);
                } else {
                    holder.diagnosisValueLayout.setVisibility(View.GONE);
                }
                holder.diagnosisLabel.setVisibility(View.GONE);
                break;
            default:
                holder.diagnosisLabel.setVisibility(View.GONE);
                holder.diagnosisValueLayout.setVisibility(View.GONE);
                break;
        }

        // subType is read once and reused by the interaction, note and date steps. It may be null,
        // so the checks use TextUtils.isEmpty or call equals on the string literal.
        String subType = baseItem.getCareSubTypeCode();
        switch (superCareCode) {
            case 666:
                // Only 666 rows can show interactions, and only when the record reports that it
                // has them.
                if (item.isHasInteractions()) {
                    holder.interactionLabel.setVisibility(View.VISIBLE);
                    // Old interaction rows are removed first. Without this, a recycled row would
                    // keep the previous record's entries and add new ones after them.
                    holder.interactionLayout.removeAllViews();
                    // Sub-type 499 shows the food interaction label with no list beneath it.
                    if (!TextUtils.isEmpty(subType) && subType.equals("499")) {
                        holder.interactionLayout.setVisibility(View.GONE);
                        holder.interactionLabel.setText(R.string.health_food_interaction);
                    } else {
                        holder.interactionLabel.setText(R.string.health_cause_interaction);
                        holder.interactionLayout.setVisibility(View.VISIBLE);
                        LayoutInflater inflater = LayoutInflater.from(fragment);
                        for (DrugsInteraction interaction : item.getInteractions()) {
                            // One inflated row is added for each interaction whose second drug has
                            // a non-empty name. Other interactions are skipped, so the label can
                            // appear above an empty list.
                            if (!TextUtils.isEmpty(interaction.getDrug2().getName())) {
                                View interactionItem = inflater.inflate(R.layout.health_care_interaction_item, parentView, false);
                                ((TextView) interactionItem.findViewById(R.id.interactionValue)).setText(interaction.getDrug2().getName());
                                holder.interactionLayout.addView(interactionItem);
                            }
                        }
                    }
                } else {
                    holder.interactionLayout.setVisibility(View.GONE);
                    holder.interactionLabel.setVisibility(View.GONE);
                }
                break;
            default:
                holder.interactionLayout.setVisibility(View.GONE);
                holder.interactionLabel.setVisibility(View.GONE);
                break;
        }

        // Note line for 601 and 605: sub-types 2, 1 and 3 each pick their own message, and any
        // other value, null included, hides the note.
        switch (superCareCode) {
            case 601:
                if ("2".equals(subType)) {
                    holder.note.setVisibility(View.VISIBLE);
                    holder.note.setText(R.string.health_hospitalization_from_previous_month_continues);
                } else if ("1".equals(subType)) {
                    holder.note.setVisibility(View.VISIBLE);
                    holder.note.setText(R.string.health_hospitalization_continues);
                } else if ("3".equals(subType)) {
                    holder.note.setVisibility(View.VISIBLE);
                    holder.note.setText(R.string.health_hospitalization_ended);
                } else {
                    holder.note.setVisibility(View.GONE);
                }
                break;
            case 605:
                if ("2".equals(subType)) {
                    holder.note.setVisibility(View.VISIBLE);
                    holder.note.setText(R.string.health_spa_from_previous_month_continues);
                } else if ("1".equals(subType)) {
                    holder.note.setVisibility(View.VISIBLE);
                    holder.note.setText(R.string.health_spa_continues);
                } else if ("3".equals(subType)) {
                    holder.note.setVisibility(View.VISIBLE);
                    holder.note.setText(R.string.health_spa_ended);
                } else {
                    holder.note.setVisibility(View.GONE);
                }
                break;
            default:
                holder.note.setVisibility(View.GONE);
                break;
        }

        // The date lines follow the same sub-types. 2 hides both lines, 1 shows only the from date
        // taken from getProcedureDate, and 3 shows only the to date taken from getProcedureDate2.
        switch (superCareCode) {
            case 601:
            case 605:
                if ("2".equals(subType)) {
                    holder.dateFromLayout.setVisibility(View.GONE);
                    holder.dateToLayout.setVisibility(View.GONE);
                } else if ("1".equals(subType)) {
                    holder.dateFromLayout.setVisibility(View.VISIBLE);
                    holder.dateToLayout.setVisibility(View.GONE);
                    holder.dateFromValue.setText(DateUtil.formatDateDotted(baseItem.getProcedureDate()));
                } else if ("3".equals(subType)) {
                    holder.dateToLayout.setVisibility(View.VISIBLE);
                    holder.dateFromLayout.setVisibility(View.GONE);
                    holder.dateToValue.setText(DateUtil.formatDateDotted(baseItem.getProcedureDate2()));
                } else {
                    // With any other sub-type, each date line is shown when its formatted text is
                    // non-empty. The to line falls back to the first procedure date, so a record
                    // with only that date shows it in both lines.
                    if (!TextUtils.isEmpty(DateUtil.formatDateDotted(baseItem.getProcedureDate()))) {
                        holder.dateFromValue.setText(DateUtil.formatDateDotted(baseItem.getProcedureDate()));
                        holder.dateFromLayout.setVisibility(View.VISIBLE);
                    } else {
                        holder.dateFromLayout.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(DateUtil.formatDateDotted(baseItem.getProcedureDate2()))) {
                        holder.dateToValue.setText(DateUtil.formatDateDotted(baseItem.getProcedureDate2()));
                        holder.dateToLayout.setVisibility(View.VISIBLE);
                    } else if (!TextUtils.isEmpty(DateUtil.formatDateDotted(baseItem.getProcedureDate()))) {
                        holder.dateToValue.setText(DateUtil.formatDateDotted(baseItem.getProcedureDate()));
                        holder.dateToLayout.setVisibility(View.VISIBLE);
                    } else {
                        holder.dateToLayout.setVisibility(View.GONE);
                    }
                }
                break;
            // Every other code hides both date lines.
            default:
                holder.dateFromLayout.setVisibility(View.GONE);
                holder.dateToLayout.setVisibility(View.GONE);
                break;
        }

        return convertView;
    }

    @Override
    public int getSectionCount() {
        // The number of sections is the number of month runs, which is zero when items was empty.
        return groups.size();

    }

    @Override
    public long getItemId(int groupPosition, int childPosition) {
        // Every row reports the same id, 0, so ids do not tell rows apart.
        return 0;
    }


    @Override
    public HealthCareContainerItem getItem(int groupPosition, int childPosition) {
        // Both indexes address groups, so they are positions within the month sections, not within
        // items.
        return groups.get(groupPosition).get(childPosition);
    }

    /**
     * Linear search using equals, returning the first matching index. It also returns 0 when
     * nothing matches, the same value as a match at the head.
     */
    protected int indexOfItem(HealthCareContainerItem item, List<HealthCareContainerItem> items) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).equals(item)) {
                return i;
            }
        }
        return 0;
    }

    // splits the list into runs of consecutive items from the same month
    protected List<List<HealthCareContainerItem>> groupByMonth(List<HealthCareContainerItem> list) {
        List<List<HealthCareContainerItem>> tempList = new ArrayList<>();
        List<HealthCareContainerItem> subList = new ArrayList<>();
        HealthCareContainerItem lastItem = null;

        for (HealthCareContainerItem item : list) {
            // A new run starts whenever the month or the year differs from the previous item. For
            // example, March, March, February, March gives three sections, [March, March],
            // [February] and [March], because non-adjacent runs are not merged.
            if (lastItem != null && !isSameMonth(lastItem, item)) {
                // This empty check, together with the one after the loop, keeps empty sections
                // out, and an empty input yields an empty list of sections.
                if (!CollectionUtils.isEmpty(subList)) {
                    tempList.add(subList);
                }
                subList = new ArrayList<>();
            }
            subList.add(item);
            lastItem = item;
        }
        // The final run is only added here, after the loop has ended.
        if (!CollectionUtils.isEmpty(subList)) {
            tempList.add(subList);
        }

        return tempList;
    }

    /**
     * Caches one row's child views and is stored as that row's tag, so a recycled row skips the
     * findViewById calls.
     */
    public class ItemViewHolder {
        public TextView monthlyPayment;
        public TextView name;
        public TextView price;
        public LinearLayout typeLayout;
        public TextView typeLabel;
        public View divider;
        public TextView actionLabel;
        public TextView actionValue;
        public TextView diagnosisLabel;
        public TextView diagnosisValue;
        public LinearLayout actionValueLayout;
        public LinearLayout diagnosisValueLayout;
        public LinearLayout interactionLayout;
        public TextView interactionLabel;
        public TextView paidByInsuree;
        public LinearLayout dateFromLayout, dateToLayout;
        public TextView dateToValue;
        public TextView dateFromValue;
        public TextView note;
    }

    /**
     * Caches the header's single TextView and is stored as the header view's tag.
     */
    public class HeaderViewHolder {
        public TextView headerText;
    }
}
