/*
 * Shows one health care record of the selected insuree on a detail screen. The rows, labels and
 * values it shows depend on the record's numeric super type code, and also on its care type,
 * subtype and product code prefixes. onViewCreated binds every view and then reads the container
 * at the argument index from HealthCareManager's list for the selected insuree id. It then calls
 * populateViews, which runs a series of switches over the same code, each filling its own group of
 * views, and ends with the paid and total texts from the pricing formatters. The reclaim button
 * opens HealthCareReclaimActivity with the same arguments, and an OK result for request code 0
 * runs populateViews again on the same container.
 */
package app.healthcare.detail;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import util.AmountFormatter;

import com.selnovo.dovera.mp.R;
import com.selnovo.dovera.mp.core.data.DrugsInteraction;
import com.selnovo.dovera.mp.core.data.HealthCareContainerItem;
import com.selnovo.dovera.mp.core.data.HealthCareItem;
import com.selnovo.dovera.mp.core.domain.HealthCareManager;
import com.selnovo.dovera.mp.core.domain.InsureeManager;
import com.selnovo.dovera.mp.core.model.InsureeKt;
import com.selnovo.dovera.mp.mvvm.system.BaseFragment;
import com.selnovo.dovera.mp.ui.HealthCareReclaimActivity;

import app.ui.ViewVisibility;
import app.util.DateUtil;

import pricing.HealthCareProviderText;
import pricing.HealthCareSummaryText;

import di.ServiceLocator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;

import roboguice.RoboGuice;
import roboguice.util.Ln;

/**
 * The view fields are assigned only in onViewCreated, so populateViews must not run before that
 * method has bound them; both places that call it are reached only after binding.
 */
public class HealthCareDetailFragment extends BaseFragment {

	/**
	 * Resolved from ServiceLocator in the constructor, so it is already set when onViewCreated
	 * runs. It supplies the selected insuree id for the container lookup and the insuree used for
	 * the parent check that picks label variants.
	 */
	protected InsureeManager insureeManager;
	private TextView headerView;
	private TextView providerNameView;
	private TextView nameView;
	private TextView typeView;
	private TextView actionLabel;
	private TextView actionValue;
	private LinearLayout actionValueLayout;
	private TextView diagnosisLabel;
	private TextView diagnosisValue;
	private LinearLayout diagnosisValueLayout;
	private LinearLayout dateFromLayout;
	private TextView dateFromLabel;
	private TextView dateFromValue;
	private LinearLayout dateToLayout;
	private TextView dateToLabel;
	private TextView dateToValue;
	private LinearLayout datesLayout;
	private TextView noteView;
	private LinearLayout productList;

	private TextView sendLabel;
	private TextView sendValue;

	private TextView drugDetailLabel;
	private TextView drugDetailValue;

	private TextView countLabel;
	private TextView countValue;

	private TextView surchargeValue;
	private TextView surchargeLabel;

	private TextView issuedValue;
	private TextView issuedLabel;

	private TextView recommendedLabel;
	private TextView recommendedValue;

	protected TextView totalPriceValue;
	protected TextView insurePaidValue;
	protected TextView insurePaidLabel;

	private View dividerView;

	private Button claimButton;
	private TextView claimTextView;

	private TextView interactionLabel;
	private LinearLayout interactionValueLayout;
	/**
	 * The record being displayed. Its base item drives every section, and getItems() supplies
	 * extra product rows for some super types. It is protected and checked for null in
	 * onViewCreated, so a value set before the view is created is used as is and the stored list
	 * is not read.
	 */
	protected HealthCareContainerItem containerItem;

	/**
	 * The item at [itemIndex] of the selected insuree's stored health care; the index goes to the
	 * arguments as "extraItem", which the reclaim screen reads too.
	 */
	public static HealthCareDetailFragment newInstance(int itemIndex) {
		HealthCareDetailFragment fragment = new HealthCareDetailFragment();
		Bundle args = new Bundle();
		args.putInt("extraItem", itemIndex);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Android recreates fragments through this no-argument constructor, so doing the lookup here
	 * gives a recreated fragment the manager too.
	 */
	public HealthCareDetailFragment() {
		insureeManager = ServiceLocator.get(InsureeManager.class);
	}

	/**
	 * getString needs the fragment to be attached, so this is only valid while it has a context.
	 */
	@Override
	protected String getAnalyticsScreenName() {
		return getString(R.string.analytics_health_card_detail);
	}

	/**
	 * Drops a zero fraction and keeps any other fraction: 3.0 gives "3" and 2.5 gives "2.5". The
	 * int part comes from intValue(), and the leftover decides which string is returned.
	 */
	private String formatNumber(Double input) {
		int buffor = input.intValue();
		if ((input - buffor) > 0) {
			return String.valueOf(input);
		} else {
			return String.valueOf(buffor);
		}
	}

	/**
	 * Writes every section from containerItem into the bound views. Each switch owns one group of
	 * views, and the order matters only where a later step overrides an earlier one, such as the
	 * date label swap and the quantity hiding for code 301. The product list and interaction list
	 * are cleared before filling, so running it again after a reclaim does not duplicate rows.
	 */
	private void populateViews() {

		// Each label that has a _child string variant uses the plain string when this is true and
		// the _child string otherwise.
		boolean isDepartment = InsureeKt.isParent(insureeManager.getSelectedInsuree());

		HealthCareItem item = containerItem.getBaseItem();
		// Sentinel for an unparsable code. -1000 matches no case in any switch below, so each
		// switch takes its default branch, and the quantity switch, which has no default, changes
		// nothing.
		int superCareType = -1000;
		try {
			// Integer.parseInt throws NumberFormatException for null as well as for non-numeric
			// text, so a missing code also ends at -1000 with only a warning logged.
			superCareType = Integer.parseInt(item.getCareSuperTypeCode());
		} catch (NumberFormatException ex) {
			Ln.w("Invalid integer format: '" + item.getCareSuperTypeCode() + "'. Variable superCareCode is not integer.");
		}
		// An empty or null care type stays 0. That value fails every careType comparison below
		// except the 301 quantity hiding, which tests for 0 explicitly.
		int careType = 0;
		if (!TextUtils.isEmpty(item.getCareTypeCode())) {
			careType = Integer.parseInt(item.getCareTypeCode());
		}
		// Every name falls back to the empty string, so the concatenations below never print the
		// word null and the replace("|", " ") calls never run on null.
		String superTypeName = item.getCareSuperTypeName() != null ? item.getCareSuperTypeName() : "";
		String provider = item.getDoctorName() != null ? item.getDoctorName() : "";
		String dispatchingProvider = item.getDispatchingDoctorName() != null ? item.getDispatchingDoctorName() : "";
		String providerName = item.getProviderName() != null ? item.getProviderName() : "";
		String department = item.getDepartmentName() != null ? item.getDepartmentName() : "";
		String dispatchingDepartment = item.getDispatchingDepartmentName() != null ? item.getDispatchingDepartmentName() : "";
		String productName = item.getProductName() != null ? item.getProductName() : "";
		String diagnosis = item.getDiagnosisName() != null ? item.getDiagnosisName() : "";
		String dispatchingProviderName = item.getDispatchingProviderName() != null ? item.getDispatchingProviderName() : "";

		// Detail header
		headerView.setText(DateUtil.formatDateLong(item.getProcedureDate(), getActivity()));

		// Banner on reclaim button
		if (item.getReclaimAvailability() != null && item.getReclaimAvailability().equalsIgnoreCase("UNAVAILABLE_EXPIRED")) {
			// Either unavailable value hides the button and shows the matching explanation. The
			// comparison ignores case, and null or any other value keeps the button visible with
			// the text hidden.
			claimButton.setVisibility(View.GONE);
			claimTextView.setVisibility(View.VISIBLE);
			claimTextView.setText(R.string.health_claim_text_unavailable_expired);
		} else if (item.getReclaimAvailability() != null && item.getReclaimAvailability().equalsIgnoreCase("UNAVAILABLE")) {
			claimButton.setVisibility(View.GONE);
			claimTextView.setVisibility(View.VISIBLE);
			claimTextView.setText(R.string.health_claim_text_unavailable);
		} else {
			claimButton.setVisibility(View.VISIBLE);
			claimTextView.setVisibility(View.GONE);
		}

		// Provider name
		switch (superCareType) {
		// Codes in this group show the facility name, or hide the row when it is empty. The group
		// at 601/101 below sets the name even when it is empty. Unlisted codes, including the
		// -1000 fallback, hide the row.
		case 222:
		case 400:
		case 800:
		case 300:
		case 301:
		case 302:
		case 104:
		case 105:
		case 899:
		case 200:
			if (!TextUtils.isEmpty(providerName)) {
				providerNameView.setText(providerName);
			} else {
				providerNameView.setVisibility(View.GONE);
			}
			break;
		// These codes show the dispatching facility rather than the performing one, as does the
		// 701–703 group below.
		case 666:
		case 799:
			providerNameView.setText(dispatchingProviderName);
			break;
		case 601:
		case 101:
		case 102:
		case 103:
		case 305:
		case 604:
		case 605:
		case 905:
			providerNameView.setText(providerName);
			break;
		// 811 shows the super type name in the provider row and sets VISIBLE explicitly, so the
		// row is shown whenever that name is non-empty.
		case 811:
			if (!TextUtils.isEmpty(superTypeName)) {
				providerNameView.setVisibility(View.VISIBLE);
				providerNameView.setText(superTypeName);
			} else {
				providerNameView.setVisibility(View.GONE);
			}
			break;
		case 701:
		case 702:
		case 703:
			providerNameView.setText(dispatchingProviderName);
			break;
		default:
			providerNameView.setVisibility(View.GONE);
			break;
		}

		// Doctor name
		switch (superCareType) {
		// Doctor row: this group hides it when the doctor name is empty. 101–103, 222 and 604 set
		// the name even when empty. 666, 799 and 701–703 show the dispatching doctor instead.
		case 300:
		case 302:
		case 400:
		case 104:
		case 105:
		case 305:
		case 200:
		case 601:
		case 899:
			if (!TextUtils.isEmpty(provider)) {
				nameView.setText(provider);
			} else {
				nameView.setVisibility(View.GONE);
			}
			break;
		case 101:
		case 102:
		case 103:
		case 222:
		case 604:
			nameView.setText(provider);
			break;
		case 666:
		case 799:
		case 701:
		case 702:
		case 703:
			nameView.setText(dispatchingProvider);
			break;
		default:
			nameView.setVisibility(View.GONE);
			break;
		}

		// Care type and department
		switch (superCareType) {
		// 200 and 222 join super type and department with different separators. For example,
		// "Surgery" and "Ward B" give "Surgery, Ward B" for 200 and "Surgery - Ward B" for 222. An
		// empty department leaves the trailing separator, as in "Surgery, ".
		case 200:
			typeView.setVisibility(View.VISIBLE);
			typeView.setText(superTypeName + ", " + department);
			break;
		case 222:
			typeView.setVisibility(View.VISIBLE);
			typeView.setText(superTypeName + " - " + department);
			break;
		case 601:
		case 604:
			typeView.setVisibility(View.VISIBLE);
			typeView.setText(department);
			break;
		// These two codes hide the type row even though the provider switch may show a name for
		// them.
		case 400:
		case 905:
			typeView.setVisibility(View.GONE);
			break;
		case 666:
			typeView.setVisibility(View.VISIBLE);
			typeView.setText(dispatchingDepartment);
			break;
		case 605:
		case 800:
		case 899:
		case 300:
		case 301:
		case 302:
		case 104:
		case 105:
		case 305:
		case 101:
		case 102:
		case 103:
			typeView.setVisibility(View.VISIBLE);
			typeView.setText(superTypeName);
			break;
		case 799:
		case 701:
		case 702:
		case 703:
			typeView.setVisibility(View.VISIBLE);
			typeView.setText(dispatchingDepartment);
			break;
		default:
			typeView.setVisibility(View.GONE);
			break;
		}

		// akcia "Predpisal"
		switch (superCareType) {
		// For 666 the product name is shown with every "|" turned into a space, so "A|B|C" becomes
		// "A B C". The label uses the plain or _child prescribed string depending on isDepartment.
		case 666:
			actionValueLayout.setVisibility(View.VISIBLE);
			actionLabel.setVisibility(View.VISIBLE);
			if (isDepartment) {
				actionLabel.setText(R.string.health_prescribed);
			} else {
				actionLabel.setText(R.string.health_prescribed_child);
			}
			actionValue.setText(productName.replace("|", " "));
			break;
		case 701:
			actionValueLayout.setVisibility(View.VISIBLE);
			actionLabel.setVisibility(View.VISIBLE);
			// Care types in this list pick the emergency "gave medication" label, 301 and 801 pick
			// the plain one, and all other care types, including 0 from an empty code, fall back
			// to the prescribed label variants.
			if (careType == 101 || careType == 102 || careType == 103 || careType == 105 || careType == 300 || careType == 302 || careType == 305 || careType == 222) {
				// Vydal
				actionLabel.setText(R.string.health_gave_medication_emergency);
			} else if (careType == 301 || careType == 801) {
				// Vydal
				actionLabel.setText(R.string.health_gave_medication);
			} else {
				if (isDepartment) {
					// Predpisal
					actionLabel.setText(R.string.health_prescribed);
				} else {
					// Predpisala
					actionLabel.setText(R.string.health_prescribed_child);
				}

			}

			// Liek
			actionValue.setText(productName.replace("|", " "));
			break;
		// Unlike 666, 701, 811 and 799, the 702 and 703 cases show the product name without
		// replacing "|" characters.
		case 702:
			actionValueLayout.setVisibility(View.VISIBLE);
			actionLabel.setVisibility(View.VISIBLE);
			if (isDepartment) {
				actionLabel.setText(R.string.health_prescribed_optical_tool);
			} else {
				actionLabel.setText(R.string.health_prescribed_optical_tool_child);
			}
			// Zorazovacia pomocka
			actionValue.setText(productName);
			break;
		case 703:
			actionValueLayout.setVisibility(View.VISIBLE);
			actionLabel.setVisibility(View.VISIBLE);
			if (isDepartment) {
				actionLabel.setText(R.string.health_prescribed_medical_tool);
			} else {
				actionLabel.setText(R.string.health_prescribed_medical_tool_child);
			}
			// Pomocka
			actionValue.setText(productName);
			break;
		// 811 always hides the action label and shows only the value row, and only when the
		// product name is non-empty.
		case 811:
			actionLabel.setVisibility(View.GONE);
			// Liek
			if (!TextUtils.isEmpty(productName)) {
				actionValueLayout.setVisibility(View.VISIBLE);
				actionValue.setText(productName.replace("|", " "));
			} else {
				actionValueLayout.setVisibility(View.GONE);
			}
			break;
		case 799:
			actionValueLayout.setVisibility(View.VISIBLE);
			actionLabel.setVisibility(View.VISIBLE);
			if (isDepartment) {
				actionLabel.setText(R.string.health_prescribed_antibiotics);
			} else {
				actionLabel.setText(R.string.health_prescribed_antibiotics_child);
			}

			// Antibiotikum
			actionValue.setText(productName.replace("|", " "));
			break;
		default:
			actionValueLayout.setVisibility(View.GONE);
			actionLabel.setVisibility(View.GONE);
			break;
		}

		// akcia "Vysetril"
		switch (superCareType) {
		// Diagnosis section. For 101–103, a product code starting with KAPT hides both diagnosis
		// views. The break inside that if leaves the switch before the examined label is set.
		case 101:
		case 102:
		case 103:
			if (item.getProductCode().startsWith("KAPT")) { // monthly fee
				diagnosisValueLayout.setVisibility(View.GONE);
				diagnosisLabel.setVisibility(View.GONE);
				break;
			}
			diagnosisValueLayout.setVisibility(View.VISIBLE);
			diagnosisLabel.setVisibility(View.VISIBLE);
			// Vysetril
			if (isDepartment) {
				diagnosisLabel.setText(R.string.health_examined);
			} else {
				diagnosisLabel.setText(R.string.health_examined_child);
			}
			diagnosisValue.setText(diagnosis);
			break;
		// The label is built from two strings around the department, for example "<complete
		// stationary> Ward B <due to>". An empty department leaves two spaces between them.
		case 604:
			diagnosisValueLayout.setVisibility(View.VISIBLE);
			diagnosisLabel.setVisibility(View.VISIBLE);
			// Pobyt v nemocnici
			diagnosisLabel.setText(getString(R.string.health_complete_stationary) + " "
					+ department  + " "
					+ getString(R.string.health_due_to));
			diagnosisValue.setText(diagnosis);
			break;
		case 605:
			diagnosisValueLayout.setVisibility(View.VISIBLE);
			diagnosisLabel.setVisibility(View.VISIBLE);
			diagnosisLabel.setText(R.string.health_spa_hospitalization);
			diagnosisValue.setText(diagnosis);
			break;
		case 200:
		case 222:
		case 105:
			diagnosisValueLayout.setVisibility(View.VISIBLE);
			diagnosisLabel.setVisibility(View.VISIBLE);
			// Vysetril
			if (isDepartment) {
				diagnosisLabel.setText(R.string.health_examined);
			} else {
				diagnosisLabel.setText(R.string.health_examined_child);
			}
			diagnosisValue.setText(diagnosis);
			break;
		case 400:
			diagnosisValueLayout.setVisibility(View.VISIBLE);
			diagnosisLabel.setVisibility(View.VISIBLE);
			// Vykonal laboratorny vysetrenie
			diagnosisLabel.setText(R.string.health_executed_laboratory);
			diagnosisValue.setText(diagnosis);
			break;
		case 601:
			diagnosisValueLayout.setVisibility(View.VISIBLE);
			diagnosisLabel.setVisibility(View.VISIBLE);
			if (isDepartment) {
				diagnosisLabel.setText(R.string.health_hospitalized);
			} else {
				diagnosisLabel.setText(R.string.health_hospitalized_child);
			}
			diagnosisValue.setText(diagnosis);
			break;
		case 800:
			diagnosisValueLayout.setVisibility(View.VISIBLE);
			diagnosisLabel.setVisibility(View.VISIBLE);
			// Vykonal prepravu
			diagnosisLabel.setText(R.string.health_executed_transport);
			diagnosisValue.setText(diagnosis);
			break;
		// For 300 the diagnosis is shown without changing the label text. A null product code or
		// one starting with PP300 hides both views.
		case 300:
			if (item.getProductCode() != null && !(item.getProductCode().startsWith("PP300"))) {
				diagnosisLabel.setVisibility(View.VISIBLE);
				diagnosisValueLayout.setVisibility(View.VISIBLE);
				diagnosisValue.setText(diagnosis);
			} else {
				diagnosisLabel.setVisibility(View.GONE);
				diagnosisValueLayout.setVisibility(View.GONE);
			}
			break;
		case 104:
			diagnosisValueLayout.setVisibility(View.VISIBLE);
			diagnosisLabel.setVisibility(View.VISIBLE);
			// Poskytol
			diagnosisLabel.setText(R.string.health_provided_care);
			diagnosisValue.setText(diagnosis);
			break;
		case 666:
		case 799:
		case 701:
		case 702:
		case 703:
			diagnosisValueLayout.setVisibility(View.VISIBLE);
			diagnosisLabel.setVisibility(View.VISIBLE);
			diagnosisLabel.setText(R.string.health_due_to);
			diagnosisValue.setText(diagnosis);
			break;
		// For 301 the views are hidden for a null product code or one starting with PZZS or PPZZS;
		// otherwise the transport label and the diagnosis are shown.
		case 301:
			if (item.getProductCode() != null && !(item.getProductCode().startsWith("PZZS") || item.getProductCode().startsWith("PPZZS"))) {
				diagnosisValueLayout.setVisibility(View.VISIBLE);
				diagnosisLabel.setVisibility(View.VISIBLE);
				// Vykonal prepravu
				diagnosisLabel.setText(R.string.health_executed_transport);
				diagnosisValue.setText(diagnosis);
			} else {
				diagnosisLabel.setVisibility(View.GONE);
				diagnosisValueLayout.setVisibility(View.GONE);
			}
			break;
		case 899:
			diagnosisValueLayout.setVisibility(View.VISIBLE);
			diagnosisLabel.setVisibility(View.VISIBLE);
			// Vykonal preventivnu prehliadku
			diagnosisLabel.setText(R.string.health_executed_preventive_exam);
			diagnosisValue.setText(diagnosis);
			break;
		// 905 shows only the foreign treatment label; the value row stays hidden.
		case 905:
			diagnosisValueLayout.setVisibility(View.GONE);
			diagnosisLabel.setVisibility(View.VISIBLE);
			diagnosisLabel.setText(R.string.health_foreign_treatment);
			break;
		// 811 never shows the label, and shows the value row only when the diagnosis is non-empty.
		case 811:
			if (!TextUtils.isEmpty(diagnosis)) {
				diagnosisValueLayout.setVisibility(View.VISIBLE);
				diagnosisValue.setText(diagnosis);
			} else {
				diagnosisValueLayout.setVisibility(View.GONE);
			}
			diagnosisLabel.setVisibility(View.GONE);
			break;
		default:
			diagnosisLabel.setVisibility(View.GONE);
			diagnosisValueLayout.setVisibility(View.GONE);
			break;
		}

		// The subtype is read once and used by the interactions, note and date sections below.
		String subtypeCodeValue = item.getCareSubTypeCode();

		// Interactions
		if (superCareType == 666 && containerItem.isHasInteractions()) {
			interactionLabel.setVisibility(View.VISIBLE);
			interactionValueLayout.removeAllViews();
			// Subtype "499" shows the food interaction label alone and hides the list; any other
			// subtype, including null or empty, lists the interacting drugs.
			if (!TextUtils.isEmpty(subtypeCodeValue) && subtypeCodeValue.equals("499")) {
				interactionLabel.setText(R.string.health_food_interaction);
				interactionValueLayout.setVisibility(View.GONE);
			} else {
				interactionLabel.setText(R.string.health_cause_interaction);
				interactionValueLayout.setVisibility(View.VISIBLE);
				interactionValueLayout.removeAllViews();
				final LayoutInflater inflater = LayoutInflater.from(getActivity());
				// One row is added per interaction whose second drug has a non-empty name, showing
				// that name and its supplement separated by a space. Interactions without a name
				// add nothing.
				for (DrugsInteraction i : containerItem.getInteractions()) {
					if (!TextUtils.isEmpty(i.getDrug2().getName())) {
						View interactionItemView = inflater.inflate(R.layout.health_care_interaction_item, null, false);
						((TextView) interactionItemView.findViewById(R.id.interactionValue)).setText(i.getDrug2().getName() + " "
								+ i.getDrug2().getSupplement());
						interactionValueLayout.addView(interactionItemView);
					}
				}
			}

		}

		// Adding text to note field
		switch (superCareType) {
		// Subtypes "1", "2" and "3" pick the continues, from-previous-month and ended notes, and
		// any other subtype hides the note. Writing "x".equals(subtype) keeps a null subtype from
		// throwing. Product codes starting with PRIEP use the permit strings instead of the
		// hospitalization ones.
		case 601: {
			if (item.getProductCode().startsWith("PRIEP")) {
				if ("2".equals(subtypeCodeValue)) {
					noteView.setVisibility(View.VISIBLE);
					noteView.setText(R.string.health_permit_from_previous_month_continues);
				} else if ("1".equals(subtypeCodeValue)) {
					noteView.setVisibility(View.VISIBLE);
					noteView.setText(R.string.health_permit_continues);
				} else if ("3".equals(subtypeCodeValue)) {
					noteView.setVisibility(View.VISIBLE);
					noteView.setText(R.string.health_permit_ended);
				} else {
					noteView.setVisibility(View.GONE);
				}
			} else { // Bez "PRIEP"
				if ("2".equals(subtypeCodeValue)) {
					noteView.setVisibility(View.VISIBLE);
					noteView.setText(R.string.health_hospitalization_from_previous_month_continues);
				} else if ("1".equals(subtypeCodeValue)) {
					noteView.setVisibility(View.VISIBLE);
					noteView.setText(R.string.health_hospitalization_continues);
				} else if ("3".equals(subtypeCodeValue)) {
					noteView.setVisibility(View.VISIBLE);
					noteView.setText(R.string.health_hospitalization_ended);
				} else {
					noteView.setVisibility(View.GONE);
				}
			}
			break;
		}
		// 605 uses the same subtype-to-note mapping as 601, with the spa strings.
		case 605: {
			if ("2".equals(subtypeCodeValue)) {
				noteView.setVisibility(View.VISIBLE);
				noteView.setText(R.string.health_spa_from_previous_month_continues);
			} else if ("1".equals(subtypeCodeValue)) {
				noteView.setVisibility(View.VISIBLE);
				noteView.setText(R.string.health_spa_continues);
			} else if ("3".equals(subtypeCodeValue)) {
				noteView.setVisibility(View.VISIBLE);
				noteView.setText(R.string.health_spa_ended);
			} else {
				noteView.setVisibility(View.GONE);
			}
			break;
		}
		default: {
			noteView.setVisibility(View.GONE);
			break;

		}
		}

		//Adding text to Date fields
		switch (superCareType) {
		// Dates for 605 (601 below is identical). Subtype "2" hides both dates, "1" shows only the
		// from date, and "3" shows only the to date. Any other subtype shows each date that
		// formats to non-empty text.
		case 605: {
			if ("2".equals(subtypeCodeValue)) {
				dateFromLayout.setVisibility(View.GONE);
				dateToLayout.setVisibility(View.GONE);
			} else if ("1".equals(subtypeCodeValue)) {
				dateFromLayout.setVisibility(View.VISIBLE);
				dateToLayout.setVisibility(View.GONE);
				dateFromValue.setText(DateUtil.formatDateDotted(item.getProcedureDate()));
			} else if ("3".equals(subtypeCodeValue)) {
				dateToLayout.setVisibility(View.VISIBLE);
				dateFromLayout.setVisibility(View.GONE);
				// When the first procedure date is not later than 1 January 1970 at the current
				// time of day, the to field shows the second procedure date. Otherwise it shows
				// the first date.
				if (!item.getProcedureDate().after(DateTime.now().withDayOfYear(1).withYear(1970).toDate())) {
					dateToValue.setText(DateUtil.formatDateDotted(item.getProcedureDate2()));
				} else {
					dateToValue.setText(DateUtil.formatDateDotted(item.getProcedureDate()));
				}
			} else {
				// The to date prefers the second procedure date and falls back to the first. For
				// example, an empty second date with a first date of 3.5. shows 3.5. in both
				// fields.
				if (!TextUtils.isEmpty(DateUtil.formatDateDotted(item.getProcedureDate()))) {
					dateFromValue.setText(DateUtil.formatDateDotted(item.getProcedureDate()));
					dateFromLayout.setVisibility(View.VISIBLE);
				} else {
					dateFromLayout.setVisibility(View.GONE);
				}
				if (!TextUtils.isEmpty(DateUtil.formatDateDotted(item.getProcedureDate2()))) {
					dateToValue.setText(DateUtil.formatDateDotted(item.getProcedureDate2()));
					dateToLayout.setVisibility(View.VISIBLE);
				} else if (!TextUtils.isEmpty(DateUtil.formatDateDotted(item.getProcedureDate()))) {
					dateToValue.setText(DateUtil.formatDateDotted(item.getProcedureDate()));
					dateToLayout.setVisibility(View.VISIBLE);
				} else {
					dateToLayout.setVisibility(View.GONE);
				}
			}
			break;
		}
		case 601: {
			if ("2".equals(subtypeCodeValue)) {
				dateFromLayout.setVisibility(View.GONE);
				dateToLayout.setVisibility(View.GONE);
			} else if ("1".equals(subtypeCodeValue)) {
				dateFromLayout.setVisibility(View.VISIBLE);
				dateToLayout.setVisibility(View.GONE);
				dateFromValue.setText(DateUtil.formatDateDotted(item.getProcedureDate()));
			} else if ("3".equals(subtypeCodeValue)) {
				dateToLayout.setVisibility(View.VISIBLE);
				dateFromLayout.setVisibility(View.GONE);
				if (!item.getProcedureDate().after(DateTime.now().withDayOfYear(1).withYear(1970).toDate())) {
					dateToValue.setText(DateUtil.formatDateDotted(item.getProcedureDate2()));
				} else {
					dateToValue.setText(DateUtil.formatDateDotted(item.getProcedureDate()));
				}
			} else {
				if (!TextUtils.isEmpty(DateUtil.formatDateDotted(item.getProcedureDate()))) {
					dateFromValue.setText(DateUtil.formatDateDotted(item.getProcedureDate()));
					dateFromLayout.setVisibility(View.VISIBLE);
				} else {
					dateFromLayout.setVisibility(View.GONE);
				}
				if (!TextUtils.isEmpty(DateUtil.formatDateDotted(item.getProcedureDate2()))) {
					dateToValue.setText(DateUtil.formatDateDotted(item.getProcedureDate2()));
					dateToLayout.setVisibility(View.VISIBLE);
				} else if (!TextUtils.isEmpty(DateUtil.formatDateDotted(item.getProcedureDate()))) {
					dateToValue.setText(DateUtil.formatDateDotted(item.getProcedureDate()));
					dateToLayout.setVisibility(View.VISIBLE);
				} else {
					dateToLayout.setVisibility(View.GONE);
				}
			}
			break;
		}
		// Every other code hides the whole dates block. 601 and 605 never set it VISIBLE here, so
		// for them it shows only if the layout or an earlier run left it visible.
		default: {
			datesLayout.setVisibility(View.GONE);
			break;
		}
		}

		// Date label names change for permit
		if ((superCareType == 601 || superCareType == 605) && item.getProductCode().startsWith("PRIEP")) {
			// This runs after the date switch and only changes label texts. For 601 or 605 with a
			// PRIEP product code, the from field is labelled with the release date string and the
			// to field with the reception date string.
			dateFromLabel.setText(R.string.health_release_date);
			dateToLabel.setText(R.string.health_reception_date);
		}

		// Product list
		final LayoutInflater inflater = LayoutInflater.from(getActivity());

		// A single main row is inflated up front. Only the 200 group, 601, 605, 101–103 and
		// 301/800 add it to the list. For 666, 799, 701–703, 905, 811 and other codes it is built
		// but never shown, and the additions lookup below also reads this row.
		View itemView = inflater.inflate(R.layout.health_care_product_item, null, false);
		// The list is cleared so a second run after a reclaim does not stack rows on top of the
		// first ones.
		productList.removeAllViews();
		switch (superCareType) {
		// The main row and one row per extra container item each show "<sum> amount", followed by
		// a non-breaking space and the euro sign. For example, an amount of 12.5 gives "<sum> 12.5
		// €".
		case 200:
		case 104:
		case 105:
		case 300:
		case 302:
		case 305:
		case 400:
		case 222:
		case 899:
		case 604: {
			((TextView) itemView.findViewById(R.id.productValue)).setText(productName);
			((TextView) itemView.findViewById(R.id.productPrice)).setText(getString(R.string.general_sum) + " " + item.getAmount()
					+ "\u00a0\u20ac");

			productList.addView(itemView);

			for (HealthCareItem itemL : containerItem.getItems()) {
				View itemLView = inflater.inflate(R.layout.health_care_product_item, null, false);
				((TextView) itemLView.findViewById(R.id.productValue)).setText(itemL.getProductName());
				((TextView) itemLView.findViewById(R.id.productPrice)).setText(getString(R.string.general_sum) + " " + itemL.getAmount()
						+ "\u00a0\u20ac");
				productList.addView(itemLView);
			}
			// All three sender parts are joined with newlines even when some are empty. For
			// example, a name "A" with an empty doctor and department "C" gives "A", a blank line,
			// then "C". When the dispatching facility name is empty, the sender rows are hidden
			// instead.
			if (!TextUtils.isEmpty(dispatchingProviderName)) {
				sendValue.setText(dispatchingProviderName + "\n" + dispatchingProvider + "\n" + dispatchingDepartment);
			} else {
				sendLabel.setVisibility(View.GONE);
				sendValue.setVisibility(View.GONE);
			}
			break;
		}

		// 601 shows the product name without a price and adds no rows for extra container items.
		case 601: {
			((TextView) itemView.findViewById(R.id.productValue)).setText(productName);
			itemView.findViewById(R.id.productPrice).setVisibility(View.GONE);
			productList.addView(itemView);
			if (!TextUtils.isEmpty(dispatchingProviderName)) {
				sendValue.setText(dispatchingProviderName + "\n" + dispatchingProvider + "\n" + dispatchingDepartment);
			} else {
				sendLabel.setVisibility(View.GONE);
				sendValue.setVisibility(View.GONE);
			}
			break;
		}
		// Unlike the other cases, 605 joins only the non-empty sender parts. A name "A", an empty
		// doctor and department "C" give "A" and "C" on two lines, and the rows are hidden when
		// all three are empty.
		case 605: {
			((TextView) itemView.findViewById(R.id.productValue)).setText(productName);
			itemView.findViewById(R.id.productPrice).setVisibility(View.GONE);
			List<String> places = new ArrayList<>();
			if (!TextUtils.isEmpty(dispatchingProviderName)) places.add(dispatchingProviderName);
			if (!TextUtils.isEmpty(dispatchingProvider)) places.add(dispatchingProvider);
			if (!TextUtils.isEmpty(dispatchingDepartment)) places.add(dispatchingDepartment);
			String sendValueString = TextUtils.join("\n", places);
			if (!TextUtils.isEmpty(sendValueString)) {
				sendValue.setText(sendValueString);
			} else {
				sendValue.setVisibility(View.GONE);
				sendLabel.setVisibility(View.GONE);
			}
			productList.addView(itemView);
			break;
		}

		// A KAPT product code shows the subscription text with no price. Other codes show the
		// product and price, or the paid-with-subscription text when the amount is exactly 0. The
		// sender rows are always hidden here.
		case 101:
		case 102:
		case 103:
			if (item.getProductCode().startsWith("KAPT")) { // monthly fee
				((TextView) itemView.findViewById(R.id.productValue)).setText(getString(R.string.health_monthly_subsciption) + ", " + getString(R.string.health_doctor_receiving));
				itemView.findViewById(R.id.productPrice).setVisibility(View.GONE);
			} else {
				((TextView) itemView.findViewById(R.id.productValue)).setText(productName);
				if (item.getAmount() == 0) {
					((TextView) itemView.findViewById(R.id.productPrice)).setText(getString(R.string.health_paid_with_subscription));
				} else {
					((TextView) itemView.findViewById(R.id.productPrice)).setText(getString(R.string.general_sum) + " " + item.getAmount()
							+ "\u00a0\u20ac");
				}
			}
			// Odoslal
			sendLabel.setVisibility(View.GONE);
			sendValue.setVisibility(View.GONE);
			productList.addView(itemView);
			break;
		// Drug detail branch: no product row is added, and a link opens a web page for the product
		// code.
		case 666:
		case 799:
		case 701:
			// Odoslal
			sendLabel.setVisibility(View.GONE);
			sendValue.setVisibility(View.GONE);
			drugDetailLabel.setVisibility(View.VISIBLE);
			drugDetailValue.setVisibility(View.VISIBLE);
			drugDetailValue.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String product = item.getProductCode();
					// A leading "C" is stripped before the code goes into the page query, so
					// "C12345" becomes "12345". A code without that prefix is used unchanged.
					if (product.startsWith("C")) {
						product = product.substring(1);
					}
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.sukl.sk/buxus/generate_page.php?page_id=386&lie_id=" + product));
					startActivity(i);
				}
			});
			// The surcharge rows are shown only for a non-null surcharge above zero, formatted as
			// the value followed by the euro sign. Otherwise they keep their layout visibility.
			if (item.getMinimalSurcharge() != null && item.getMinimalSurcharge() > 0) {
				surchargeLabel.setVisibility(View.VISIBLE);
				surchargeValue.setVisibility(View.VISIBLE);
				surchargeValue.setText(item.getMinimalSurcharge() + "\u00a0\u20ac");
			}
			// Care type 105 skips the issued-by rows. For other care types they show the provider
			// short name and a space, when present, followed by the facility name.
			if (careType != 105) {
				issuedLabel.setVisibility(View.VISIBLE);
				issuedValue.setVisibility(View.VISIBLE);
				issuedValue.setText((item.getProviderShortName() != null ? item.getProviderShortName() + " " : "") + providerName);
			}
			// The recommending text is the doctor name, then a newline and the department. With
			// only a department it starts with a newline, and with neither the rows stay as the
			// layout set them.
			String recommendingDoctor = "";
			if (!TextUtils.isEmpty(item.getRecommendingDoctorName())) {
				recommendingDoctor = item.getRecommendingDoctorName();
			}
			if (!TextUtils.isEmpty(item.getRecommendingDepartmentName())) {
				recommendingDoctor += "\n" + item.getRecommendingDepartmentName();
			}
			if (!TextUtils.isEmpty(recommendingDoctor)) {
				recommendedLabel.setVisibility(View.VISIBLE);
				recommendedValue.setVisibility(View.VISIBLE);
				recommendedValue.setText(recommendingDoctor);
			}
			break;
		// 702 and 703 always show the issued-by rows, with no care type check, and otherwise build
		// the recommending text the same way as the drug branch.
		case 702:
		case 703:
			// Odoslal
			sendLabel.setVisibility(View.GONE);
			sendValue.setVisibility(View.GONE);

			// Vydal
			issuedLabel.setVisibility(View.VISIBLE);
			issuedValue.setVisibility(View.VISIBLE);

			issuedValue.setText((item.getProviderShortName() != null ? item.getProviderShortName() + " " : "") + providerName);

			String recommendingText = "";
			if (!TextUtils.isEmpty(item.getRecommendingDoctorName())) {
				recommendingText = item.getRecommendingDoctorName();
			}
			if (!TextUtils.isEmpty(item.getRecommendingDepartmentName())) {
				recommendingText = recommendingText + "\n" + item.getRecommendingDepartmentName();
			}
			if (!TextUtils.isEmpty(recommendingText)) {
				recommendedLabel.setVisibility(View.VISIBLE);
				recommendedValue.setVisibility(View.VISIBLE);
				recommendedValue.setText(recommendingText);
			}
			break;

		// 905 hides both parts of the main row and the divider, and never adds the row to the
		// list.
		case 905:
			// Zdravotna starostlivost v zahranici
			itemView.findViewById(R.id.productValue).setVisibility(View.GONE);
			itemView.findViewById(R.id.productPrice).setVisibility(View.GONE);
			// Odoslal
			sendLabel.setVisibility(View.GONE);
			sendValue.setVisibility(View.GONE);
			dividerView.setVisibility(View.GONE);
			break;
		// For 301 and 800, a non-empty route shows the street and city of both ends on the main
		// row.
		case 301:
		case 800:
			((TextView) itemView.findViewById(R.id.productValue)).setText(productName);
			itemView.findViewById(R.id.productPrice).setVisibility(View.GONE);
			if (!item.isRouteEmpty()) {
				itemView.findViewById(R.id.fromValue).setVisibility(View.VISIBLE);
				itemView.findViewById(R.id.fromLabel).setVisibility(View.VISIBLE);
				((TextView) itemView.findViewById(R.id.fromValue)).setText(item.getRouteFromStreet() + " " + item.getRouteFromCity());

				itemView.findViewById(R.id.toValue).setVisibility(View.VISIBLE);
				itemView.findViewById(R.id.toLabel).setVisibility(View.VISIBLE);
				((TextView) itemView.findViewById(R.id.toValue)).setText(item.getRouteToStreet() + " " + item.getRouteToCity());
				// The uppercased sum label appears on the main row only when the container has
				// extra items. Each extra row below shows its own sum whenever its route is
				// non-empty.
				if (containerItem.getItems() != null && containerItem.getItems().size() > 0) {
					itemView.findViewById(R.id.countValue).setVisibility(View.VISIBLE);
					itemView.findViewById(R.id.countLabel).setVisibility(View.VISIBLE);
					((TextView) itemView.findViewById(R.id.countLabel)).setText(getString(R.string.general_sum).toUpperCase(Locale.getDefault())
							+ " " + AmountFormatter.format(item.getAmount()));
				}
			}
			productList.addView(itemView);

			// Each extra item gets its own row without a price. Its route and sum appear only when
			// that item's route is non-empty.
			for (HealthCareItem itemL : containerItem.getItems()) {
				View itemLView = inflater.inflate(R.layout.health_care_product_item, null, false);
				((TextView) itemLView.findViewById(R.id.productValue)).setText(itemL.getProductName());
				itemLView.findViewById(R.id.productPrice).setVisibility(View.GONE);
				if (!itemL.isRouteEmpty()) {
					itemLView.findViewById(R.id.fromValue).setVisibility(View.VISIBLE);
					itemLView.findViewById(R.id.fromLabel).setVisibility(View.VISIBLE);
					((TextView) itemLView.findViewById(R.id.fromValue)).setText(itemL.getRouteFromStreet() + " " + itemL.getRouteFromCity());

					itemLView.findViewById(R.id.toValue).setVisibility(View.VISIBLE);
					itemLView.findViewById(R.id.toLabel).setVisibility(View.VISIBLE);
					((TextView) itemLView.findViewById(R.id.toValue)).setText(itemL.getRouteToStreet() + " " + itemL.getRouteToCity());

					itemLView.findViewById(R.id.countValue).setVisibility(View.VISIBLE);
					itemLView.findViewById(R.id.countLabel).setVisibility(View.VISIBLE);

					((TextView) itemLView.findViewById(R.id.countLabel)).setText(getString(R.string.general_sum).toUpperCase(Locale.getDefault())
							+ " " + AmountFormatter.format(itemL.getAmount()));
				}
				productList.addView(itemLView);
			}
			if (!TextUtils.isEmpty(dispatchingProviderName)) {
				sendValue.setText(dispatchingProviderName + "\n" + dispatchingProvider + "\n" + dispatchingDepartment);
			} else {
				sendLabel.setVisibility(View.GONE);
				sendValue.setVisibility(View.GONE);
			}
			break;
		// 811 hides the price on the main row, which is never added, and hides the sender rows and
		// the divider.
		case 811:
			itemView.findViewById(R.id.productPrice).setVisibility(View.GONE);
			// Odoslal
			sendLabel.setVisibility(View.GONE);
			sendValue.setVisibility(View.GONE);
			dividerView.setVisibility(View.GONE);
			break;
		// Unlisted codes, including the -1000 fallback, hide the sender, issued and surcharge
		// rows.
		default:
			sendLabel.setVisibility(View.GONE);
			sendValue.setVisibility(View.GONE);
			issuedLabel.setVisibility(View.GONE);
			issuedValue.setVisibility(View.GONE);
			surchargeLabel.setVisibility(View.GONE);
			surchargeValue.setVisibility(View.GONE);
			break;
		}

		// Mnozstvo
		switch (superCareType) {
		// Quantity section, which has no default, so other codes leave the count rows untouched.
		// For 601 and 605 the hospitalization days take priority, and the quantity is used only
		// when the days are null. A non-null zero count shows nothing.
		case 601: {
			if (item.getHospitalizationDays() != null) {
				if (item.getHospitalizationDays() != null && item.getHospitalizationDays() > 0) {
					countLabel.setVisibility(View.VISIBLE);
					countValue.setVisibility(View.VISIBLE);

					// These product prefixes label the count as days; any other prefix labels it
					// as a quantity.
					if (item.getProductCode().startsWith("HOSP") || item.getProductCode().startsWith("LOZKO")
							|| item.getProductCode().startsWith("KUPEL") || item.getProductCode().startsWith("SPRIEV")
							|| item.getProductCode().startsWith("SPREV")) {
						countLabel.setText(R.string.health_days);
					} else {
						countLabel.setText(R.string.general_quantity);
					}
					countValue.setText(String.valueOf(item.getHospitalizationDays()));
				}
			} else if (item.getQuantity() != null) {
				if (item.getQuantity().intValue() > 0) {
					countLabel.setVisibility(View.VISIBLE);
					countValue.setVisibility(View.VISIBLE);

					if (item.getProductCode().startsWith("HOSP") || item.getProductCode().startsWith("LOZKO")
							|| item.getProductCode().startsWith("KUPEL") || item.getProductCode().startsWith("SPRIEV")
							|| item.getProductCode().startsWith("SPREV")) {
						countLabel.setText(R.string.health_days);
					} else {
						countLabel.setText(R.string.general_quantity);
					}
					countValue.setText(String.valueOf(String.valueOf(item.getQuantity().intValue())));
				}
			}
			break;
		}
		// 702 and 703 show a positive quantity without a unit, for example 2.0 as "2".
		case 702:
		case 703:
			// Mnozstvo
			if (item.getQuantity() != null && item.getQuantity() > 0) {
				countLabel.setVisibility(View.VISIBLE);
				countValue.setVisibility(View.VISIBLE);
				countValue.setText(formatNumber(item.getQuantity()));
			}
			break;
		case 605: {
			if (item.getHospitalizationDays() != null) {
				if (item.getHospitalizationDays() != null && item.getHospitalizationDays() > 0) {
					countLabel.setVisibility(View.VISIBLE);
					countValue.setVisibility(View.VISIBLE);

					if (item.getProductCode().startsWith("HOSP") || item.getProductCode().startsWith("LOZKO")
							|| item.getProductCode().startsWith("KUPEL") || item.getProductCode().startsWith("SPRIEV")
							|| item.getProductCode().startsWith("SPREV")) {
						countLabel.setText(R.string.health_days);
					} else {
						countLabel.setText(R.string.general_quantity);
					}
					countValue.setText(String.valueOf(item.getHospitalizationDays()));
				}
			} else if (item.getQuantity() != null) {
				if (item.getQuantity().intValue() > 0) {
					countLabel.setVisibility(View.VISIBLE);
					countValue.setVisibility(View.VISIBLE);

					if (item.getProductCode().startsWith("HOSP") || item.getProductCode().startsWith("LOZKO")
							|| item.getProductCode().startsWith("KUPEL") || item.getProductCode().startsWith("SPRIEV")
							|| item.getProductCode().startsWith("SPREV")) {
						countLabel.setText(R.string.health_days);
					} else {
						countLabel.setText(R.string.general_quantity);
					}
					countValue.setText(String.valueOf(String.valueOf(item.getQuantity().intValue())));
				}
			}
			break;
		}
		// 301 shows a positive quantity in kilometres, for example 12.5 as "12.5" followed by the
		// kilometre string.
		case 301:
			if (item.getQuantity() != null && item.getQuantity() > 0) {
				countLabel.setVisibility(View.VISIBLE);
				countValue.setVisibility(View.VISIBLE);

				countValue.setText(formatNumber(item.getQuantity()) + " " + getString(R.string.general_kilometer));
			}
			//Tu nutne skryt quantity
			if ((careType == 0 || careType == 801) && (item.getProductCode().startsWith("PPZZS") || item.getProductCode().startsWith("PZZS"))) {
				// This hiding comes after the show step so that it wins. It applies when the care
				// type is 0 or 801 and the product code starts with PPZZS or PZZS.
				countLabel.setVisibility(View.GONE);
				countValue.setVisibility(View.GONE);
			}
			break;
		// Same rounding as formatNumber, written out inline: 1.0 shows "1" and 1.5 shows "1.5".
		case 666:
		case 799:
		case 701:
			if (item.getQuantity() != null && item.getQuantity() > 0) {
				countLabel.setVisibility(View.VISIBLE);
				countValue.setVisibility(View.VISIBLE);

				int buffor = item.getQuantity().intValue();
				if ((item.getQuantity() - buffor) > 0) {
					countValue.setText(String.valueOf(item.getQuantity()));
				} else {
					countValue.setText(String.valueOf(buffor));
				}
			}
			break;
		// 800 shows a positive quantity in kilometres, like 301 but with no care type override.
		case 800:
			if (item.getQuantity() != null && item.getQuantity() > 0) {
				countLabel.setVisibility(View.VISIBLE);
				countValue.setVisibility(View.VISIBLE);
				countValue.setText(formatNumber(item.getQuantity()) + " " + getString(R.string.general_kilometer));
			}
			break;
		}

		// Additions item is shown only for other than hospital, spa and permit products
		if (superCareType == 601 || superCareType == 605) {
			// The additions block on the main row is hidden for these hospital, spa and permit
			// prefixes and shown for any other product code. Other super types leave it as the
			// layout set it.
			if (item.getProductCode().startsWith("HOSP") || item.getProductCode().startsWith("LOZKO") || item.getProductCode().startsWith("KUPEL")
					|| item.getProductCode().startsWith("PRIEP") || item.getProductCode().startsWith("SPRIEV")
					|| item.getProductCode().startsWith("SPREV")) {
				View additionsItemView = itemView.findViewById(R.id.additionsItem);
				additionsItemView.setVisibility(View.GONE);
			} else {
				View additionsItemView = itemView.findViewById(R.id.additionsItem);
				additionsItemView.setVisibility(View.VISIBLE);
			}
		}

		// Fill content
		String insurePaid = HealthCareProviderText.format(containerItem);
		// A null text from the provider formatter hides both paid rows. Otherwise the rows are
		// shown and the value is set just below.
		ViewVisibility.setVisibleOrGone(insurePaid != null, insurePaidLabel, insurePaidValue);

		insurePaidValue.setText(insurePaid);
		// The total comes from the summary formatter for the whole container, not only the base
		// item.
		totalPriceValue.setText(HealthCareSummaryText.format(containerItem));

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 matches the reclaim launch in onViewCreated. An OK result redraws from
		// the same containerItem, and the stored list is not read again.
		if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
			populateViews();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Only inflates the layout; all view lookups wait for onViewCreated.
		return inflater.inflate(R.layout.frg_health_care_detail, container, false);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The up arrow in the action bar behaves like the back button; other menu items go to the
		// superclass.
		case android.R.id.home: {
			getActivity().onBackPressed();
			return true;
		}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Every view is bound before the container lookup and populateViews, which use these
		// fields without null checks.
		headerView = (TextView) view.findViewById(R.id.header);
		providerNameView = (TextView) view.findViewById(R.id.providerName);
		nameView = (TextView) view.findViewById(R.id.name);
		typeView = (TextView) view.findViewById(R.id.type);

		actionLabel = (TextView) view.findViewById(R.id.actionLabel);
		actionValue = (TextView) view.findViewById(R.id.actionValue);

		actionValueLayout = (LinearLayout) view.findViewById(R.id.actionValueLayout);

		diagnosisLabel = (TextView) view.findViewById(R.id.diagnosisLabel);
		diagnosisValue = (TextView) view.findViewById(R.id.diagnosisValue);

		diagnosisValueLayout = (LinearLayout) view.findViewById(R.id.diagnosisValueLayout);

		interactionLabel = (TextView) view.findViewById(R.id.interactionLabel);
		interactionValueLayout = (LinearLayout) view.findViewById(R.id.interactionValueLayout);

		noteView = (TextView) view.findViewById(R.id.note);

		datesLayout = (LinearLayout) view.findViewById(R.id.datesLayout);
		dateFromLayout = (LinearLayout) view.findViewById(R.id.dateFromLayout);
		dateFromLabel = (TextView) view.findViewById(R.id.dateFromLabel);
		dateFromValue = (TextView) view.findViewById(R.id.dateFromValue);
		dateToLayout = (LinearLayout) view.findViewById(R.id.dateToLayout);
		dateToLabel = (TextView) view.findViewById(R.id.dateToLabel);
		dateToValue = (TextView) view.findViewById(R.id.dateToValue);

		productList = (LinearLayout) view.findViewById(R.id.productList);

		sendLabel = (TextView) view.findViewById(R.id.sendLabel);
		sendValue = (TextView) view.findViewById(R.id.sendValue);

		drugDetailLabel = (TextView) view.findViewById(R.id.drugDetailLabel);
		drugDetailValue = (TextView) view.findViewById(R.id.drugDetailValue);

		countLabel = (TextView) view.findViewById(R.id.countLabel);
		countValue = (TextView) view.findViewById(R.id.countValue);

		surchargeValue = (TextView) view.findViewById(R.id.surchargeValue);
		surchargeLabel = (TextView) view.findViewById(R.id.surchargeLabel);

		issuedValue = (TextView) view.findViewById(R.id.issuedValue);
		issuedLabel = (TextView) view.findViewById(R.id.issuedLabel);

		recommendedLabel = (TextView) view.findViewById(R.id.recommendedLabel);
		recommendedValue = (TextView) view.findViewById(R.id.recommendedValue);

		totalPriceValue = (TextView) view.findViewById(R.id.totalPriceValue);
		insurePaidValue = (TextView) view.findViewById(R.id.insurePaidValue);
		insurePaidLabel = (TextView) view.findViewById(R.id.insurePaidLabel);

		dividerView = view.findViewById(R.id.divider1);

		claimButton = (Button) view.findViewById(R.id.claimButton);
		// The reclaim screen gets this fragment's whole arguments bundle. Request code 0 ties its
		// result to onActivityResult.
		claimButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(), HealthCareReclaimActivity.class);
				intent.putExtras(getArguments());
				startActivityForResult(intent, 0);
			}
		});

		claimTextView = (TextView) view.findViewById(R.id.claimText);

		// The lookup runs only when no container has been set yet and arguments exist, such as
		// from newInstance. Both managers are needed: InsureeManager gives the selected id, and
		// HealthCareManager, from the RoboGuice injector, gives that insuree's list.
		if (containerItem == null && getArguments() != null) {
			List<?> items = RoboGuice.getInjector(getActivity().getApplication()).getInstance(HealthCareManager.class).getHealthCareChild(insureeManager.getSelectedId());
			// The "extraItem" argument is used directly as a position in the returned list, and
			// the entry is cast to HealthCareContainerItem.
			containerItem = (HealthCareContainerItem) items.get(getArguments().getInt("extraItem"));
		}
		// Without a container the views keep their layout state and nothing is populated.
		if (containerItem != null) {
			populateViews();
		}
	}
}
