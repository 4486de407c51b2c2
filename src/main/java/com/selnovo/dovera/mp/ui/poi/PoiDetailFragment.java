/*
 * Shows one point of interest: its name, address, opening hours per department, description and a
 * map, plus buttons to navigate there and to open the pharmacy search. onCreate takes the id from
 * the hosting activity's intent extras, not from fragment arguments, or from saved state, and
 * throws when a fresh start lacks it. onViewCreated loads the record from the injected repository
 * and leaves the screen if it is missing. It then fills each text view or hides it when its data
 * is empty, and builds one opening-hours row per department through createOpeningHoursView.
 * Collapsible rows open and close through toggleAnimated, which both the initial setup and the
 * header click handler use.
 */
package com.selnovo.dovera.mp.ui.poi;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.util.AnalyticsTracker;
import animation.ExpandCollapseAnimation;
import app.ui.ToastManager;
import common.NavigationLauncher;
import common.TimeFormatter;
import androidx.core.content.res.ResourcesCompat;
import geo.Coordinates;
import app.mapstate.MapStateManager;
import app.poi.PoiSyncRepository;
import app.ui.ViewVisibility;

import com.selnovo.dovera.mp.DoveraApplication;
import com.selnovo.dovera.mp.R;
import com.selnovo.dovera.mp.model.OpeningHours;
import com.selnovo.dovera.mp.model.Poi;
import com.selnovo.dovera.mp.model.PoiType;
import com.selnovo.dovera.mp.mvvm.system.BaseFragment;
import com.selnovo.dovera.mp.ui.prescription.PrescriptionPharmacySearchActivity;
import com.google.inject.Inject;

import java.util.Calendar;

import location.LocationHelper;

import org.joda.time.DateTime;

import roboguice.RoboGuice;
import roboguice.inject.InjectResource;
import roboguice.util.Ln;

public final class PoiDetailFragment extends BaseFragment {
    /**
     * Source of the Poi record and of the timestamp logged in onCreate; it is filled by
     * injectMembersWithoutViews in onCreate, so it must not be used before that call.
     */
    @Inject private PoiSyncRepository poiRepository;
    /**
     * Html notice shown for a pharmacy without opening hours; it is injected in onCreate with the
     * other members.
     */
    @InjectResource(R.string.poi_openhour_empty_pharmacy) String pharmacyEmptyText;
    /**
     * Html notice shown for an emergency POI without opening hours.
     */
    @InjectResource(R.string.poi_openhour_empty_emergency) String emergencyEmptyText;
    /**
     * Supplies the last known location that onNavigateClick passes as the start point.
     */
    @Inject private MapStateManager locationProvider;

    /**
     * Id of the shown POI; it is set in onCreate and written in onSaveInstanceState, so a
     * recreated fragment reloads the same record.
     */
    private long poiId;
    /**
     * Loaded in onViewCreated and stays null when the record is missing, a case
     * getAnalyticsScreenName checks for.
     */
    private Poi poi;
    /**
     * Looked up from the activity's view tree, not the fragment's, both in onViewCreated and when
     * an expand animation ends.
     */
    private ScrollView scrollView;

    /**
     * Expands or collapses the view with an animation; after expanding, scrolls to it if requested.
     *
     * @param view   the view to toggle
     * @param scroll whether to scroll to the view once it is expanded
     */
    private void toggleAnimated(final View view, final Boolean scroll) {
        // A VISIBLE view is collapsed, and any other state, GONE or INVISIBLE, is expanded.
        if (view.getVisibility() == View.VISIBLE) {
            Animation expandCollapseAn = new ExpandCollapseAnimation(view, false);
            view.startAnimation(expandCollapseAn);
        } else {
            ExpandCollapseAnimation expandCollapseAn = new ExpandCollapseAnimation(view, true);

            expandCollapseAn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }


                @Override
                public void onAnimationEnd(Animation animation) {


                    // Scrolling waits for the expansion to finish so the view has its full height.
                    // post defers it to a later turn of the UI thread's message queue, after the
                    // current layout work.
                    if (scroll) {
                        scrollView = (ScrollView) getActivity().findViewById(R.id.poi_detail_scrollView);
                        scrollView.post(() -> scrollTo(view));


                    }

                }

                private void scrollTo(final View view) {
                    // requestChildFocus makes the ScrollView scroll until the given child is on
                    // screen.
                    scrollView.requestChildFocus(view, view);
                }

            });
            view.startAnimation(expandCollapseAn);
            view.invalidate();
        }
    }

    /**
     * Builds the id bundle that both detail activities put into their intents; the key must match
     * the one used by onCreate and onSaveInstanceState.
     */
    public static Bundle createArguments(final long poiId) {
        Bundle args = new Bundle(1);
        args.putLong("poi_id", poiId);
        return args;
    }

    /**
     * Inflates one department row with the department name, a header of care type and expertise,
     * hours for each weekday, and a marker on today's day. isDepartmentCollapsible is true unless
     * the POI has exactly one department.
     */
    private View createOpeningHoursView(final OpeningHours openingHours, boolean isDepartmentCollapsible) {
        LayoutInflater inflater = LayoutInflater.from(DoveraApplication.getContext());
        // Inflated with no parent, so the root's layout_ attributes from the XML are dropped;
        // addView in onViewCreated gives the row the container's default layout parameters.
        View root = inflater.inflate(R.layout.poi_opening_hours_list_item, null);

        if (TextUtils.isEmpty(openingHours.getDepartment())) {
            root.findViewById(R.id.department).setVisibility(View.GONE);
        } else {
            ((TextView) root.findViewById(R.id.department)).setText(
                openingHours.getDepartment());
        }

        // The header is care type, then a space, then expertise. For example, type "A" and
        // expertise "B" give "A B". With only an expertise the text starts with a space, which
        // TextUtils.isEmpty still treats as non-empty.
        String healthCare = "";
        if (!TextUtils.isEmpty(openingHours.getHealthCareTypeName())) {
            healthCare = healthCare.concat(openingHours.getHealthCareTypeName());
        }
        if (!TextUtils.isEmpty(openingHours.getExpertiseName())) {
            healthCare = healthCare.concat(" " + openingHours.getExpertiseName());
        }

        TextView tvHealthCareType = (TextView) root.findViewById(R.id.healthCareType);
        ImageView imageView = (ImageView) root.findViewById(R.id.healthCareTypeImage);
        RelativeLayout layout = (RelativeLayout) root.findViewById(R.id.healthCareTypeCollapsible);
        if (TextUtils.isEmpty(healthCare)) {
            tvHealthCareType.setVisibility(View.GONE);
        } else {
            tvHealthCareType.setText(healthCare);
            // A click listener is attached only when the text is non-empty. With empty text,
            // onViewCreated leaves the grid expanded, as there is no header to reopen it.
            if (isDepartmentCollapsible) {
                // The arrow only shows on collapsible rows, and onHealthCareTypeClick swaps its
                // drawable on each toggle.
                imageView.setVisibility(View.VISIBLE);
                // The listener sits on the header layout; onHealthCareTypeClick reaches the grid
                // and the arrow through that layout's parent.
                layout.setOnClickListener(this::onHealthCareTypeClick);
            }
        }

        // Each day shows its time ranges formatted by TimeFormatter, or the closed text when the
        // array is null or empty; the seven blocks differ only in getter and view id.
        if (openingHours.getMonday() != null && openingHours.getMonday().length > 0) {
            ((TextView) root.findViewById(R.id.monday_am)).setText(TimeFormatter.format(
                openingHours.getMonday(), 2));
        } else {
            ((TextView) root.findViewById(R.id.monday_am)).setText(
                getString(R.string.poi_closed));
        }

        if (openingHours.getTuesday() != null && openingHours.getTuesday().length > 0) {
            ((TextView) root.findViewById(R.id.tuesday_am)).setText(TimeFormatter.format(
                openingHours.getTuesday(), 2));
        } else {
            ((TextView) root.findViewById(R.id.tuesday_am)).setText(
                getString(R.string.poi_closed));
        }

        if (openingHours.getWednesday() != null && openingHours.getWednesday().length > 0) {
            ((TextView) root.findViewById(R.id.wednesday_am)).setText(TimeFormatter.format(
                openingHours.getWednesday(), 2));
        } else {
            ((TextView) root.findViewById(R.id.wednesday_am)).setText(
                getString(R.string.poi_closed));
        }

        if (openingHours.getThursday() != null && openingHours.getThursday().length > 0) {
            ((TextView) root.findViewById(R.id.thursday_am)).setText(TimeFormatter.format(
                openingHours.getThursday(), 2));
        } else {
            ((TextView) root.findViewById(R.id.thursday_am)).setText(
                getString(R.string.poi_closed));
        }

        if (openingHours.getFriday() != null && openingHours.getFriday().length > 0) {
            ((TextView) root.findViewById(R.id.friday_am)).setText(TimeFormatter.format(
                openingHours.getFriday(), 2));
        } else {
            ((TextView) root.findViewById(R.id.friday_am)).setText(
                getString(R.string.poi_closed));
        }

        if (openingHours.getSaturday() != null && openingHours.getSaturday().length > 0) {
            ((TextView) root.findViewById(R.id.saturday_am)).setText(TimeFormatter.format(
                openingHours.getSaturday(), 2));
        } else {
            ((TextView) root.findViewById(R.id.saturday_am)).setText(
                getString(R.string.poi_closed));
        }

        if (openingHours.getSunday() != null && openingHours.getSunday().length > 0) {
            ((TextView) root.findViewById(R.id.sunday_am)).setText(TimeFormatter.format(
                openingHours.getSunday(), 2));
        } else {
            ((TextView) root.findViewById(R.id.sunday_am)).setText(
                getString(R.string.poi_closed));
        }

        // DAY_OF_WEEK starts at SUNDAY, but the marker ids run from Monday = 1 to Sunday = 7, so
        // each case maps explicitly: a Wednesday shows actual_day_3. The day comes from the
        // device's default time zone.
        int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

        switch (currentDay) {
            case Calendar.MONDAY:
                root.findViewById(R.id.actual_day_1).setVisibility(View.VISIBLE);
                break;
            case Calendar.TUESDAY:
                root.findViewById(R.id.actual_day_2).setVisibility(View.VISIBLE);
                break;
            case Calendar.WEDNESDAY:
                root.findViewById(R.id.actual_day_3).setVisibility(View.VISIBLE);
                break;
            case Calendar.THURSDAY:
                root.findViewById(R.id.actual_day_4).setVisibility(View.VISIBLE);
                break;
            case Calendar.FRIDAY:
                root.findViewById(R.id.actual_day_5).setVisibility(View.VISIBLE);
                break;
            case Calendar.SATURDAY:
                root.findViewById(R.id.actual_day_6).setVisibility(View.VISIBLE);
                break;
            case Calendar.SUNDAY:
                root.findViewById(R.id.actual_day_7).setVisibility(View.VISIBLE);
                break;
        }

        return root;
    }

    /**
     * Builds the notice for a type without opening hours. Only PHARMACY and EMERGENCY have texts;
     * any other type would get an empty view.
     */
    private TextView createNoticeView(final PoiType poiType) {
        String text = "";
        switch (poiType) {
            case PHARMACY:
                text = pharmacyEmptyText;
                break;
            case EMERGENCY:
                text = emergencyEmptyText;
                break;
        }

        TextView textView = new TextView(getActivity());
        // LinkMovementMethod makes anchors in the Html text respond to taps; without it, links are
        // drawn but do nothing.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setClickable(true);
        textView.setLinksClickable(true);
        textView.setText(Html.fromHtml(text));

        return textView;
    }

    /**
     * Maps the type to the screen title, and any type not listed falls back to the app name.
     */
    private int getTypeTitleRes(final PoiType poiType) {
        switch (poiType) {
            case BRANCH:
                return R.string.poi_branch;

            case PHARMACY:
                return R.string.poi_pharmacy;

            case EMERGENCY:
                return R.string.poi_emergency;

            case BLOOD_COLLECTION:
                return R.string.poi_blood;

            default:
                return R.string.app_name;
        }
    }


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injects the repository, the manager and the string fields here, because the log line
        // below and every later callback use them; views are skipped since none exist yet.
        RoboGuice.getInjector(getActivity()).injectMembersWithoutViews(this);
        Ln.d("Last database update timestamp: " + new DateTime(poiRepository.getLastUpdateTimestamp()));

        // A fresh start reads the id from the host activity's intent, so every intent that opens
        // this screen must carry it, or the fragment throws. A recreation reads the id from the
        // saved bundle instead.
        if (savedInstanceState == null) {
            Bundle args = getActivity().getIntent().getExtras();
            if (args != null && args.containsKey("poi_id")) {
                poiId = args.getLong("poi_id");
            } else {
                throw new IllegalArgumentException("POI ID not specified");
            }
        } else {
            // getLong returns 0 when the key is absent, but onSaveInstanceState always writes it.
            poiId = savedInstanceState.getLong("poi_id");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
        final Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.frg_poi_detail, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Location updates are stopped each time the view is torn down, rotation included.
        LocationHelper.stopLocationUpdates(this.getContext());
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("poi_id", this.poiId);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        // Loading here rather than in onCreate means each new view reads the current record.
        poi = poiRepository.loadPoi(poiId);
        // A missing record shows a toast and backs out; the early return leaves poi null and skips
        // all view setup.
        if (poi == null) {
            ToastManager.showShort(R.string.error_poi_not_exist);
            getActivity().onBackPressed();
            return;
        }
        PoiDetailFragment fragment = this;
        setScreenTitle(getTypeTitleRes(poi.getType()));
        Ln.d("POI detail " + poiId);

        // Found through the activity, so the scroll view must already be in the activity's
        // hierarchy at this point.
        scrollView = (ScrollView) getActivity().findViewById(R.id.poi_detail_scrollView);

        Button navigateTo = (Button) view.findViewById(R.id.navigateTo);
        navigateTo.setOnClickListener(fragment::onNavigateClick);

        TextView tvName = (TextView) view.findViewById(R.id.poiName_textView);
        if (TextUtils.isEmpty(poi.getName())) {
            tvName.setVisibility(View.GONE);
        } else {
            tvName.setText(poi.getName());
        }

        TextView tvStreet = (TextView) view.findViewById(R.id.poiStreet_textView);
        // Street and number are joined with one space, so street "S" and number "5" give "S 5".
        // The line is hidden only when both are empty.
        if (TextUtils.isEmpty(poi.getAddressStreet()) && TextUtils.isEmpty(poi.getAddressNumber())) {
            tvStreet.setVisibility(View.GONE);
        } else {
            StringBuffer streetAddressBuffer = new StringBuffer();
            if (!TextUtils.isEmpty(poi.getAddressStreet())) {
                streetAddressBuffer.append(poi.getAddressStreet());
                streetAddressBuffer.append(" ");
            }
            if (!TextUtils.isEmpty(poi.getAddressNumber())) {
                streetAddressBuffer.append(poi.getAddressNumber());
            }
            tvStreet.setText(streetAddressBuffer);
        }

        TextView tvCity = (TextView) view.findViewById(R.id.poiCity_textView);
        // Same pattern with zip before city, e.g. "Z C"; the line is hidden only when both are
        // empty.
        if (TextUtils.isEmpty(poi.getAddressZip()) && TextUtils.isEmpty(poi.getAddressCity())) {
            tvCity.setVisibility(View.GONE);
        } else {
            StringBuffer cityAddressBuffer = new StringBuffer();
            if (!TextUtils.isEmpty(poi.getAddressZip())) {
                cityAddressBuffer.append(poi.getAddressZip());
                cityAddressBuffer.append(" ");
            }
            if (!TextUtils.isEmpty(poi.getAddressCity())) {
                cityAddressBuffer.append(poi.getAddressCity());
            }
            tvCity.setText(cityAddressBuffer);
        }

        TextView tvCountry = (TextView) view.findViewById(R.id.poiCountry_textView);
        if (TextUtils.isEmpty(poi.getAddressCounty())) {
            tvCountry.setVisibility(View.GONE);
        } else {
            tvCountry.setText(poi.getAddressCounty());
        }

        final PoiDetailFragment finalFragment = this;

        LinearLayout oppeningHours = (LinearLayout) view.findViewById(R.id.openinghours);
        // A non-empty department array shows the container with one row per department. An empty
        // or null array shows only the notice, and only for pharmacy or emergency. Other types
        // keep the container's visibility from the layout.
        if (poi.getDepartments() != null) {
            OpeningHours[] departments = poi.getDepartments();
            if (departments.length > 0) {
                oppeningHours.setVisibility(View.VISIBLE);
            } else if (poi.getType().equals(PoiType.PHARMACY) || poi.getType().equals(PoiType.EMERGENCY)) {
                oppeningHours.setVisibility(View.VISIBLE);
                oppeningHours.addView(createNoticeView(poi.getType()));
            }
            // Only a single department stays fixed open. With three departments, every row that
            // has a header becomes collapsible; with one, the row gets no arrow and no listener.
            boolean isDepartmentCollapsible = departments.length == 1 ? false : true;
            for (OpeningHours item : departments) {
                View openHour = createOpeningHoursView(item, isDepartmentCollapsible);
                // Rows with a hidden header are skipped, since createOpeningHoursView attached no
                // listener to reopen them.
                if (isDepartmentCollapsible
                    && openHour.findViewById(R.id.healthCareType).getVisibility() != View.GONE) {
                    View openHourGridView = openHour.findViewById(R.id.open_hour_grid_view);
                    // With several departments, each grid with a header is toggled once on
                    // creation, which collapses it if it is visible.
                    toggleAnimated(openHourGridView, false);
                }
                oppeningHours.addView(openHour);
            }
        } else if (poi.getType().equals(PoiType.PHARMACY) || poi.getType().equals(PoiType.EMERGENCY)) {
            oppeningHours.setVisibility(View.VISIBLE);
            oppeningHours.addView(createNoticeView(poi.getType()));
        }

        TextView description = (TextView) view.findViewById(R.id.description_textView);
        if (!TextUtils.isEmpty(poi.getDescription())) {
            description.setText(Html.fromHtml(poi.getDescription()));
        } else {
            description.setVisibility(View.GONE);
        }

        TextView textPharmacies = (TextView) view.findViewById(R.id.pharmacies);
        // The all-pharmacies link shows only for a pharmacy; the underline and the listener are
        // set either way.
        ViewVisibility.setVisibleOrGone(poi.getType() == PoiType.PHARMACY,
            textPharmacies);
        textPharmacies.setPaintFlags(textPharmacies.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        textPharmacies.setOnClickListener(finalFragment::onAllPharmaciesClick);

        // replace removes any map already in the frame before adding the new one. The transaction
        // uses the manager this fragment is attached to, not its child manager.
        PoiMapFragment mapFragment = PoiMapFragment.newInstanceForPoi(poiId);
        getFragmentManager().beginTransaction().replace(R.id.map_frameLayout, mapFragment)
            .commit();
    }

    /**
     * Set as the header listener, so view is the header layout. Its parent holds both the grid and
     * the arrow and must be a LinearLayout for the cast below. Expanding also asks toggleAnimated
     * to scroll to the grid; collapsing does not.
     */
    public void onHealthCareTypeClick(final View view) {
        View healthCareTypeGridView =
            ((View) view.getParent()).findViewById(R.id.open_hour_grid_view);
        ImageView imageView = (ImageView) ((LinearLayout) view.getParent()).findViewById(
            R.id.healthCareTypeImage);
        // Only GONE counts as collapsed here, while toggleAnimated expands anything that is not
        // VISIBLE.
        boolean expand = healthCareTypeGridView.getVisibility() == View.GONE;

        if (expand) {
            imageView.setImageDrawable(
                ResourcesCompat.getDrawable(getResources(), R.drawable.ic_expanded, getActivity().getTheme()));

        } else {
            imageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_collapsed, getActivity().getTheme()));
        }
        toggleAnimated(healthCareTypeGridView, expand);
    }

    private void onNavigateClick(View v) {
        // A zero timestamp marks a location that was never obtained, so null is passed as the
        // start point.
        Coordinates myCoords = locationProvider.getLastLocation().getTimestamp() != 0 ? locationProvider.getLastLocation() : null;
        // Only taps on a pharmacy are logged.
        if (poi.getType() == PoiType.PHARMACY) {
            AnalyticsTracker.logEventWithScreen(getString(R.string.analytics_actions_navigate_me_tap), this.getAnalyticsScreenName(), getContext());
        }
        NavigationLauncher.launchNavigation(getActivity(), myCoords, poi.getLocation());
    }

    private void onAllPharmaciesClick(View v) {
        AnalyticsTracker.logEventWithScreen(getString(R.string.analytics_actions_all_pharmacies_tap), this.getAnalyticsScreenName(), getContext());
        // Opens the pharmacy search with no extras, so it does not start from this POI.
        startActivity(new Intent(getActivity(), PrescriptionPharmacySearchActivity.class));
    }

    @Override
    protected String getAnalyticsScreenName() {
        // poi is null before onViewCreated or when the record is missing, and the empty name is
        // returned then. Any type other than the three listed is reported as a branch.
        if (poi != null) {
            switch (poi.getType()) {
                case PHARMACY:
                    return getString(R.string.analytics_poi_search_detail_pharmacy);
                case EMERGENCY:
                    return getString(R.string.analytics_poi_search_detail_emergency);
                case BLOOD_COLLECTION:
                    return getString(R.string.analytics_poi_search_detail_blood);
                default:
                    return getString(R.string.analytics_poi_search_detail_branch);
            }
        }
        return "";
    }


}
