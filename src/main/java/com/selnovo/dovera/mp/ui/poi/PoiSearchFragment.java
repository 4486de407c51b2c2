/*
 * Lists points of interest from a local repository, filtered by a mutable set of PoiType values
 * and a free-text query, and shows each entry's distance once a location fix arrives.
 * onViewCreated picks the starting types from the host activity, wires the toggle buttons and the
 * SearchView, and runs an empty search. Filter clicks, query changes and location updates all go
 * through searchPois, which rebuilds the header and the list adapter. From 17:00 on, with an empty
 * query, a header shows up to two open pharmacies, and those same entries are removed from the
 * main list. A reverse address lookup runs on the first non-null location to fill in the header's
 * location label.
 */
package com.selnovo.dovera.mp.ui.poi;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.ListFragment;

import com.selnovo.dovera.mp.DoveraApplication;
import com.selnovo.dovera.mp.R;
import com.selnovo.dovera.mp.core.system.SecuredActivity;
import com.selnovo.dovera.mp.model.Poi;
import com.selnovo.dovera.mp.model.PoiType;
import com.selnovo.dovera.mp.mvvm.system.ToolbarHost;
import com.selnovo.dovera.mp.ui.dentalbenefit.DentalBenefitOfficeSearchActivity;
import com.selnovo.dovera.mp.ui.prescription.PrescriptionPharmacySearchActivity;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;

import geo.Coordinates;

import roboguice.RoboGuice;
import roboguice.util.Ln;

import app.network.AddressLookupTask;

import app.poi.PoiSyncRepository;

import app.util.AnalyticsTracker;

import location.LocationHelper;

import format.DistanceFormatter;

/**
 * Implements View.OnClickListener so that all five filter toggles share the single onClick
 * handler.
 */
public class PoiSearchFragment extends ListFragment implements
        View.OnClickListener {
    /**
     * Filled by RoboGuice in onCreate, so it stays null until then and must not be used earlier.
     */
    @Inject
    private PoiSyncRepository poiRepository;
    /**
     * Types included in every search; assigned in onViewCreated and then mutated or replaced by
     * onFilterClicked.
     */
    private List<PoiType> poiTypes;
    /**
     * Address text from the lookup task; while it is empty, the header hides its location label.
     */
    private String lastLocation;
    private TextView lastLocationText;
    /**
     * Null until a fix arrives; while null, rows show the unknownLocation text instead of a
     * distance.
     */
    private Coordinates location;
    /**
     * Latest open-pharmacy result; the header click listeners read index 0 and 1 from this field
     * at click time, not when they are created.
     */
    private ArrayList<Poi> pois;
    private LinearLayout justOpenedWrapper;
    private SearchView searchView;

    private ToggleButton filterAll,
            filterBlood,
            filterBranch,
            filterEmergency,
            filterPharmacy;

    /**
     * False on first creation; it becomes true after the first onResume and is saved, so the
     * keyboard is forced hidden on every later resume and after recreation.
     */
    private Boolean hideSoftKeyboard = false;
    private PoiSearchAdapter adapter;

    /**
     * Builds the header content: the location label if it is known, then at most two open
     * pharmacies for the current location, with the second row preceded by a divider.
     */
    private LinearLayout createJustOpenedView() {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.poi_just_opened, null);

        LinearLayout nearestPharmacyWrapper = view.findViewById(R.id.nearest_pharmacy_wrapper);
        lastLocationText = view.findViewById(R.id.poi_last_location);

        if (!TextUtils.isEmpty(lastLocation)) {
            lastLocationText.setVisibility(View.VISIBLE);
            lastLocationText.setText(lastLocation);
        } else {
            lastLocationText.setVisibility(View.GONE);
        }

        // Reassigns the shared field that the row click listeners read.
        pois = poiRepository.findOpenPharmacies(location);

        if (pois.size() > 0) {
            View poiView = createPoiItemView(pois.get(0));

            poiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Opens the detail screen that matches the host: the secured variant inside a
                    // SecuredActivity, the unsecured one otherwise.
                    if (getActivity() instanceof SecuredActivity) {
                        startActivity(PoiDetailActivity.createIntent(pois.get(0).getLocalId()));
                    } else {
                        startActivity(PoiDetailUnsecuredActivity.createIntent(pois.get(0).getLocalId()));
                    }
                }
            });

            nearestPharmacyWrapper.addView(poiView);
        }

        if (pois.size() > 1) {
            LinearLayout divider = (LinearLayout) inflater.inflate(R.layout.list_divider, null);
            View poiView = createPoiItemView(pois.get(1));
            poiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (getActivity() instanceof SecuredActivity) {
                        startActivity(PoiDetailActivity.createIntent(pois.get(1).getLocalId()));
                    } else {
                        startActivity(PoiDetailUnsecuredActivity.createIntent(pois.get(1).getLocalId()));
                    }
                }
            });

            nearestPharmacyWrapper.addView(divider);
            nearestPharmacyWrapper.addView(poiView);
        }

        return view;
    }

    /**
     * Builds one standalone row with the same layout and bindings as the adapter's getView, for
     * use in the header outside the ListView.
     */
    private View createPoiItemView(Poi poi) {
        View view = (View) getActivity().getLayoutInflater().inflate(R.layout.poi_search_item, null);
        // unknownLocation is set in onCreate; it stays in place until a location fix exists.
        String distance = unknownLocation;

        if (location != null) {
            distance = DistanceFormatter.formatDistance(poi.getCalculatedDistance());
        }

        ImageView icon = view.findViewById(R.id.icon);
        icon.setImageResource(poi.getType().getIconRes());

        TextView nameView = view.findViewById(R.id.pharmacy_name);
        nameView.setText(poi.getName());

        TextView addressView = view.findViewById(R.id.pharmacy_address);
        StringBuffer address = formatAddress(poi);
        addressView.setText(address);

        TextView distanceView = view.findViewById(R.id.distance);
        distanceView.setText(distance);

        return view;
    }

    /**
     * Use this factory method to create a new instance of this fragment.
     *
     * @return A new instance of fragment PoiSearchFragment.
     */
    public static PoiSearchFragment newInstance() {
        PoiSearchFragment fragment = new PoiSearchFragment();

        return fragment;
    }

    public PoiSearchFragment() {
        // Required empty public constructor
    }

    /**
     * Must run before onViewCreated, which calls setChecked on these fields.
     */
    private void bindFilterButtons(View view) {
        filterAll = (ToggleButton) view.findViewById(R.id.filter_all);
        filterBlood = (ToggleButton) view.findViewById(R.id.filter_blood);
        filterBranch = (ToggleButton) view.findViewById(R.id.filter_branch);
        filterEmergency = (ToggleButton) view.findViewById(R.id.filter_emergency);
        filterPharmacy = (ToggleButton) view.findViewById(R.id.filter_pharmacy);

        filterAll.setOnClickListener(this);
        filterBlood.setOnClickListener(this);
        filterBranch.setOnClickListener(this);
        filterEmergency.setOnClickListener(this);
        filterPharmacy.setOnClickListener(this);
    }

    /**
     * Joins the non-empty address parts. Example: street "Main", number "5", zip "12345", city
     * "Town", county "X" gives "Main 5, 12345 Town, X"; without the zip it gives "Main 5, Town,
     * X". If all parts are empty, the buffer is empty.
     */
    private StringBuffer formatAddress(Poi poi) {
        StringBuffer address = new StringBuffer();
        boolean needComma = false;

        if (!TextUtils.isEmpty(poi.getAddressStreet())) {
            address.append(poi.getAddressStreet());
            needComma = true;
        }

        if (!TextUtils.isEmpty(poi.getAddressNumber())) {
            if (needComma) {
                address.append(" ");
            }

            address.append(poi.getAddressNumber());
            needComma = true;
        }

        if (!TextUtils.isEmpty(poi.getAddressZip())) {
            if (needComma) {
                address.append(", ");
            }

            address.append(poi.getAddressZip());
            needComma = true;
        }

        // The city follows a zip with a space and any other earlier part with a comma.
        if (!TextUtils.isEmpty(poi.getAddressCity())) {
            if (needComma) {
                if (!TextUtils.isEmpty(poi.getAddressZip())) {
                    address.append(" ");
                } else {
                    address.append(", ");
                }
            }

            address.append(poi.getAddressCity());
            needComma = true;
        }

        if (!TextUtils.isEmpty(poi.getAddressCounty())) {
            if (needComma) {
                address.append(", ");
            }

            address.append(poi.getAddressCounty());
        }

        return address;
    }

    /**
     * Static, so all instances and the adapter share it; each onCreate overwrites it with the
     * localized string.
     */
    private static String unknownLocation;
    /**
     * Being an AsyncTask, it can execute only once; onLocationAvailable starts it only while it is
     * PENDING, so the address lookup runs once per fragment creation.
     */
    private AddressLookupTask locationTask;

    /**
     * Updates poiTypes first, then searches again with the current query; this depends on
     * searchView, which is set in onViewCreated.
     */
    @Override
    public void onClick(View v) {
        onFilterClicked(v);
        searchPois(searchView.getQuery().toString());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must happen before any repository call in the later lifecycle methods.
        RoboGuice.getInjector(getActivity()).injectMembersWithoutViews(this);

        // Restores the flag so that a recreated fragment hides the keyboard on its first resume.
        if (savedInstanceState != null) {
            hideSoftKeyboard = savedInstanceState.getBoolean("hide_softkeyboard", false);
        }

        AnalyticsTracker.logScreen(getActivity(), getString(R.string.analytics_poi_search));

        // onPostExecute runs on the main thread; only a non-empty result is stored. If the header
        // is not built yet, createJustOpenedView picks up lastLocation later.
        locationTask = new AddressLookupTask(getActivity()) {
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                if (!TextUtils.isEmpty(result)) {
                    lastLocation = result;

                    if (lastLocationText != null) {
                        lastLocationText.setText(lastLocation);
                        lastLocationText.setVisibility(View.VISIBLE);
                    }
                }
            }
        };

        unknownLocation = getString(R.string.general_uknown_location);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.frg_poi_search, container, false);

        bindFilterButtons(view);

        return view;
    }

    /**
     * Subtracts one because the header added in setupJustOpened takes ListView position 0, while
     * adapter indexes start after it; the header is added as not selectable.
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Long item = adapter.getItem(position - 1).getLocalId();

        if (getActivity() instanceof SecuredActivity) {
            startActivity(PoiDetailActivity.createIntent(item));
        } else {
            startActivity(PoiDetailUnsecuredActivity.createIntent(item));
        }
    }

    /**
     * Stops the location updates requested in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        LocationHelper.stopLocationUpdates(getContext());
    }

    @Override
    public void onResume() {
        // The flag is checked before it is set to true, so the very first resume leaves the
        // keyboard mode unchanged.
        if (hideSoftKeyboard) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }

        hideSoftKeyboard = true;
        super.onResume();
        PoiSearchFragment fragment = this;
        // onLocationAvailable returns Unit so it fits the Kotlin function type that the callback
        // expects.
        LocationHelper.requestSingleLocation(getActivity(), coords -> fragment.onLocationAvailable(coords));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("hide_softkeyboard", hideSoftKeyboard);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((ToolbarHost) getActivity()).setScreenTitle(getString(R.string.find_on_map_title));

        // Adds the list header before searchPois sets the first adapter, so the header is in place
        // before the list has any rows.
        setupJustOpened(view);

        getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any change of scroll state hides the keyboard.
                hideKeyboard(view);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });

        // The starting types depend on the host: pharmacy search gets only PHARMACY, dental office
        // search only BRANCH, and any other host all four types. The toggle states are set to
        // match.
        if (getActivity() instanceof PrescriptionPharmacySearchActivity) {
            poiTypes = new ArrayList<>(Arrays.asList(PoiType.PHARMACY));

            filterAll.setChecked(false);
            filterBlood.setChecked(false);
            filterBranch.setChecked(false);
            filterEmergency.setChecked(false);
            filterPharmacy.setChecked(true);
        } else if (getActivity() instanceof DentalBenefitOfficeSearchActivity) {
            poiTypes = new ArrayList<>(Arrays.asList(PoiType.BRANCH));

            filterAll.setChecked(false);
            filterBlood.setChecked(false);
            filterBranch.setChecked(true);
            filterEmergency.setChecked(false);
            filterPharmacy.setChecked(false);
        } else {
            poiTypes = new ArrayList<>(Arrays.asList(PoiType.PHARMACY, PoiType.EMERGENCY, PoiType.BRANCH, PoiType.BLOOD_COLLECTION));

            filterAll.setChecked(true);
            filterBlood.setChecked(true);
            filterBranch.setChecked(true);
            filterEmergency.setChecked(true);
            filterPharmacy.setChecked(true);
        }

        // Looked up through getView(); searchable info comes from the host activity's component.
        searchView = getView().findViewById(R.id.searchView);
        final SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submit searches only when the activity has a list view; returning false in both
                // callbacks leaves SearchView's default handling in place.
                if (getActivity().findViewById(android.R.id.list) != null) {
                    searchPois(query);
                }

                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Searches again on every keystroke, rebuilding the adapter each time.
                searchPois(newText);
                return false;
            }
        });

        // The first search uses an empty query, which also decides whether the header is shown.
        searchPois("");
    }

    /**
     * Uses the application context and the given view's window token, and acts only while the
     * input method is active.
     */
    private void hideKeyboard(View view) {
        Context context = DoveraApplication.getContext();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Inflates a wrapper, adds it as a non-selectable ListView header, and keeps its inner
     * container, which showJustOpened clears and refills.
     */
    private void setupJustOpened(View root) {
        ListView listView = root.findViewById(android.R.id.list);
        LinearLayout container = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.poi_just_opened_wrapper, null);

        listView.addHeaderView(container, null, false);

        justOpenedWrapper = container.findViewById(R.id.poi_just_opened_wrapper);

        // Show the open pharmacies section from 17:00 on
        int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Uses the device's local hour, 0 to 23; for example 16:59 gives 16 and hides the section,
        // while 17:00 gives 17 and shows it.
        showJustOpened(currentHour >= 17);
    }

    /**
     * Clears and rebuilds the whole section on every call, so each call queries the open
     * pharmacies again.
     */
    private void showJustOpened(boolean showJustOpened) {
        justOpenedWrapper.removeAllViews();

        if (showJustOpened) {
            justOpenedWrapper.addView(createJustOpenedView());
        }
    }

    /**
     * Stores the coordinates even when they are null; with a fix, it searches again with the
     * current query to refresh distances and starts the address lookup if it has not run yet.
     */
    private Unit onLocationAvailable(Coordinates coords) {
        this.location = coords;

        if (this.location != null) {
            // Update the distance in the list
            String searchText = null;

            if (searchView != null) {
                searchText = searchView.getQuery().toString();
            }

            searchPois(searchText);

            if (locationTask.getStatus() == AsyncTask.Status.PENDING) {
                locationTask.execute(this.location);
            }
        }

        return Unit.INSTANCE;
    }

    /**
     * The default branch handles filter_all, or any id other than the four specific ones, and
     * copies that button's new state to the four type toggles. Then a specific type is added if it
     * is missing, or removed; "all" replaces the list with the four types, or with an empty list.
     */
    public void onFilterClicked(View view) {
        Ln.d("filter clicked mPoiTypeSearch old " + poiTypes);

        hideKeyboard(view);

        PoiType filter = null;
        ToggleButton button = (ToggleButton) view;

        switch (view.getId()) {
            default:
                if (button.isChecked()) {
                    filterBlood.setChecked(true);
                    filterBranch.setChecked(true);
                    filterEmergency.setChecked(true);
                    filterPharmacy.setChecked(true);
                } else {
                    filterBlood.setChecked(false);
                    filterBranch.setChecked(false);
                    filterEmergency.setChecked(false);
                    filterPharmacy.setChecked(false);
                }

                break;

            case R.id.filter_blood:
                filter = PoiType.BLOOD_COLLECTION;
                break;

            case R.id.filter_branch:
                filter = PoiType.BRANCH;
                break;

            case R.id.filter_emergency:
                filter = PoiType.EMERGENCY;
                break;

            case R.id.filter_pharmacy:
                filter = PoiType.PHARMACY;
                break;
        }

        // The contains check keeps duplicates out, so the list size counts distinct types.
        if (button.isChecked()) {
            if (filter != null) {
                if (!poiTypes.contains(filter)) {
                    poiTypes.add(filter);
                }
            } else {
                poiTypes = new ArrayList<>();

                poiTypes.add(PoiType.BLOOD_COLLECTION);
                poiTypes.add(PoiType.BRANCH);
                poiTypes.add(PoiType.EMERGENCY);
                poiTypes.add(PoiType.PHARMACY);
            }
        } else {
            if (filter != null) {
                poiTypes.remove(filter);
            } else {
                poiTypes = new ArrayList<>();
            }
        }

        // filterAll is checked exactly when the list size equals the number of PoiType constants.
        // For example, unchecking pharmacy from the full set leaves 3, so filterAll is unchecked.
        if (poiTypes.size() == PoiType.values().length) {
            filterAll.setChecked(true);
        } else {
            filterAll.setChecked(false);
        }

        Ln.d("filter clicked mPoiTypeSearch new " + poiTypes);
    }

    /**
     * A null query is treated as empty. The header is rebuilt, the repository is searched, and a
     * new adapter replaces the old one.
     */
    public void searchPois(String pharmacy) {
        if (pharmacy == null) {
            pharmacy = "";
        }

        int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        boolean justOpened = currentHour >= 17 && TextUtils.isEmpty(pharmacy);

        showJustOpened(justOpened);

        List<Poi> items = poiRepository.searchPois(pharmacy, poiTypes, location);
        pois = poiRepository.findOpenPharmacies(location);

        // When the header lists open pharmacies and pharmacies are in the filter, removes those
        // same entries from the main list, matched by server id, so they do not appear twice.
        if (justOpened && TextUtils.isEmpty(pharmacy) && poiTypes.contains(PoiType.PHARMACY)) {
            if (pois != null && pois.size() > 0) {
                int maxRemoveItems = pois.size();
                Iterator<Poi> iterator = items.iterator();

                for (Iterator<Poi> it = iterator; it.hasNext(); ) {
                    Poi poi = it.next();

                    // maxRemoveItems guards the index: with one open pharmacy it is 1, so the
                    // second branch never reads pois.get(1).
                    if (maxRemoveItems > 0 && poi.getIdServer().compareTo(pois.get(0).getIdServer()) == 0) {
                        it.remove();
                    } else if (maxRemoveItems > 1 && poi.getIdServer().compareTo(pois.get(1).getIdServer()) == 0) {
                        it.remove();
                    }
                }
            }
        }

        Ln.d("To '" + pharmacy + "' string was searched " + items.size() + " POIs.");

        // getView inflates its own row layout, so rows do not depend on the resource id passed
        // here.
        adapter = new PoiSearchAdapter(getActivity(), android.R.id.list, items);
        setListAdapter(adapter);
    }

    /**
     * Caches the row's child views in the row tag, so recycled rows skip the findViewById calls.
     */
    private static class ViewHolder {
        public TextView nameView;
        public TextView addressView;
        public TextView distanceView;
        public ImageView icon;
    }

    /**
     * An inner class, so it reads the fragment's location and formatAddress; the context must be
     * an Activity because getView casts it to get the inflater.
     */
    public class PoiSearchAdapter extends ArrayAdapter<Poi> {
        List<Poi> pois;
        Context context;

        public PoiSearchAdapter(Context context, int textViewResourceId,
                                List<Poi> items) {
            super(context, textViewResourceId, items);
            this.context = context;
            this.pois = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            ViewHolder view;

            // A new row is inflated and tagged only when there is no recycled view; otherwise the
            // cached holder is reused.
            if (v == null) {
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                v = inflater.inflate(R.layout.poi_search_item, parent, false);

                view = new ViewHolder();

                view.icon = v.findViewById(R.id.icon);
                view.nameView = v.findViewById(R.id.pharmacy_name);
                view.addressView = v.findViewById(R.id.pharmacy_address);
                view.distanceView = v.findViewById(R.id.distance);

                v.setTag(view);
            } else {
                view = (ViewHolder) v.getTag();
            }

            Poi poi = pois.get(position);

            view.icon.setImageResource(poi.getType().getIconRes());
            view.nameView.setText(poi.getName());

            StringBuffer address = formatAddress(poi);
            view.addressView.setText(address);

            // Shows the unknown-location text until the fragment has a fix, as in the header rows.
            String distance = unknownLocation;

            if (location != null) {
                distance = DistanceFormatter.formatDistance(poi.getCalculatedDistance());
            }

            view.distanceView.setText(distance);

            return v;
        }
    }
}
