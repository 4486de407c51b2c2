/*
 * Drives a sectioned list of the selected insuree's health care records: a counter row on top, one
 * section per month of filtered records, and a progress footer at the end. Records come from the
 * HealthCareManager cache. They are sorted, filtered by the category set stored in settings, and
 * grouped by month. Scrolling near the end or tapping refresh calls loadNextWindow, which starts
 * the HealthCareLoader. Each finished load arrives in onHealthCareLoaded, which destroys the
 * loader, merges new records into the cache and rebuilds the lists, or switches the footer to a
 * no-data or refresh state. The fields endReached, retryCount and progressView are shared by these
 * paths.
 */
package app.healthcare;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.selnovo.dovera.mp.DoveraApplication;
import com.selnovo.dovera.mp.R;
import com.selnovo.dovera.mp.app.content.ContentResult;
import com.selnovo.dovera.mp.core.data.HealthCareContainerItem;
import com.selnovo.dovera.mp.core.data.HealthCareResponse;
import com.selnovo.dovera.mp.core.data.exception.NoContentException;
import com.selnovo.dovera.mp.core.domain.DoveraStateAwareStorage;
import com.selnovo.dovera.mp.core.domain.HealthCareManager;
import com.selnovo.dovera.mp.core.domain.InsureeManager;
import com.selnovo.dovera.mp.core.model.Gender;
import com.selnovo.dovera.mp.core.model.Insuree;
import com.selnovo.dovera.mp.core.model.InsureeKt;
import com.selnovo.dovera.mp.core.model.TimeWindow;
import com.selnovo.dovera.mp.feature.synezo.system.DrugPaymentRefundActivity;
import com.selnovo.dovera.mp.ui.HealthCareDetailActivity;
import com.selnovo.dovera.mp.ui.HealthCareFilterActivity;
import com.google.inject.Inject;

import app.healthcare.detail.HealthCareListAdapter;
import app.storage.HealthCarePreference;
import app.ui.ViewVisibility;
import app.util.DateUtil;

import collections.CollectionUtils;

import refund.RefundSummary;

import loaders.HealthCareLoader;

import cache.CacheHelper;

import di.ServiceLocator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import roboguice.RoboGuice;

public class HealthCareAdapter extends HealthCareListAdapter implements LoaderManager.LoaderCallbacks<ContentResult<HealthCareResponse>> {

    /**
     * Preference store that filterItems reads for the set of selected categories.
     */
    @Inject
    private CacheHelper settings;

    @Inject
    private HealthCareManager healthCareManager;

    @Inject
    private DoveraStateAwareStorage stateStorage;

    @Inject
    private RefundSummary refundSummary;

    /**
     * Resolved through ServiceLocator at field initialization rather than by injection, so it is
     * usable as soon as the constructor body runs.
     */
    private InsureeManager insureeManager = ServiceLocator.get(InsureeManager.class);

    /**
     * Id of the insuree whose records are shown; it is the key for reading and writing the cached
     * record list and for refund lookups.
     */
    private String selectedId;
    
    private TextView counterLabel;
    private TextView counterValue;

    private View nextRefundContainer;
    private TextView nextRefund;
    
    /**
     * Total the counter showed last time; updateCounter returns early when the new total equals
     * it, and because it starts at 0 a first total of 0 leaves label and value hidden.
     */
    private double lastTotal;
    
    /**
     * Set when the loader reports NoContentException; while it is true no further windows are
     * requested, and only refreshItems clears it.
     */
    private boolean endReached;

    /**
     * Footer row view, assigned when getItemView binds the footer; every progress helper does
     * nothing while it is null.
     */
    private View progressView;
    /**
     * Counts loads that returned neither records nor an error; loadNextWindow stops starting the
     * loader once it reaches 4, and a load with records resets it to 0.
     */
    private int retryCount = 0;

    public HealthCareAdapter(FragmentActivity fragment) {
        super(fragment, Collections.<HealthCareContainerItem> emptyList());

        // Fills the @Inject fields; this must run before refreshItems, which reads
        // healthCareManager and settings.
        RoboGuice.getInjector(DoveraApplication.getContext()).injectMembersWithoutViews(this);

        selectedId = insureeManager.getSelectedId();
        if (selectedId == null) {
            fragment.finish();
        }

        adult = InsureeKt.isParent(insureeManager.getSelectedInsuree());
        this.fragment = fragment;
        // Builds items and groups from already cached records, so the list can show them before
        // any new load.
        refreshItems();
        hideProgress();
    }

    private void hideProgress() {
        if (progressView != null) {
            progressView.setVisibility(View.GONE);
        }
    }

    private void showNoData(boolean isEmpty) {
        if (progressView != null) {
            progressView.setVisibility(View.VISIBLE);
            progressView.findViewById(R.id.refresh).setVisibility(View.GONE);
            progressView.findViewById(R.id.progressBar).setVisibility(View.GONE);
            if (isEmpty) {
                progressView.findViewById(R.id.noDataText).setVisibility(View.VISIBLE);
            } else {
                progressView.findViewById(R.id.noDataText).setVisibility(View.GONE);
            }
        }
    }

    private void refreshItems() {
        // items and groups both come from the full list: it is filtered first, then the filtered
        // items are grouped by month.
        List<HealthCareContainerItem> allItems = (List<HealthCareContainerItem>) healthCareManager.getHealthCareChild(selectedId);
        Collections.sort(allItems);
        items = filterItems(allItems);
        groups = groupByMonth(items);
        // Every cached record is marked as shown, not only the ones that pass the filter.
        markItemsShown(allItems);
        endReached = false;
    }

    /**
     * Opens the detail screen with two extras: extraFilteredList holds each filtered item's
     * position in the full cached list, and extraItem holds the clicked item's position in the
     * filtered list, both found by indexOfItem. Example: full list A,B,C,D filtered to B,D;
     * tapping D sends [1,3] and 1.
     */
    private void onHealthCareClick(int idx, HealthCareContainerItem item, View view) {
        List<HealthCareContainerItem> allItems = (List<HealthCareContainerItem>) healthCareManager.getHealthCareChild(selectedId);

        // Nothing opens when the index is negative or when either list is null or empty.
        if (idx > -1 && items != null && items.size() > 0 && allItems != null && allItems.size() > 0) {
            ArrayList<Integer> filteredList = new ArrayList<Integer>();
            for (HealthCareContainerItem filteredItem : items) {
                int index = indexOfItem(filteredItem, (List<HealthCareContainerItem>) healthCareManager.getHealthCareChild(selectedId));
                filteredList.add(index);
            }
            Intent detailIntent = new Intent(fragment, HealthCareDetailActivity.class);
            detailIntent.putExtra("extraItem", indexOfItem(item, items));
            detailIntent.putIntegerArrayListExtra("extraFilteredList", filteredList);
            fragment.startActivity(detailIntent);
        }
    }

    private void onRefundClick(View v) {
        fragment.startActivity(new Intent(fragment, DrugPaymentRefundActivity.class));
    }

    /**
     * Null or empty input is skipped, so setVisitedHealthCare is called only after at least one
     * record has been flagged.
     */
    private void markItemsShown(List<HealthCareContainerItem> allItems) {
        if (CollectionUtils.isNullOrEmpty(allItems)) {
            return;
        }
        for (HealthCareContainerItem item : allItems) {
            item.getBaseItem().setShown(true);
        }
        healthCareManager.setVisitedHealthCare();
    }

    private void bindCounterViews(View counterRootView) {
        counterLabel = (TextView) counterRootView.findViewById(R.id.counterLabelTV);
        counterValue = (TextView) counterRootView.findViewById(R.id.counterValueTV);

        nextRefundContainer = counterRootView.findViewById(R.id.nextRefundContainer);
        nextRefund = (TextView) counterRootView.findViewById(R.id.nextRefund);

        // The counter parts start hidden; updateCounter shows the refund container when a refund
        // is pending, and shows label and value once a total differs from lastTotal.
        ViewVisibility.hide(counterLabel, counterValue, nextRefundContainer);

        nextRefundContainer.setOnClickListener(this::onRefundClick);
    }

    /**
     * Puts the footer in its loading state: spinner plus the message chosen by loadingMessageRes,
     * with the no-data text and refresh button hidden.
     */
    private void showLoading() {
        if (progressView != null) {
            progressView.setVisibility(View.VISIBLE);
            progressView.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
            ((TextView) progressView.findViewById(R.id.progress_text)).setText(loadingMessageRes());
            progressView.findViewById(R.id.noDataText).setVisibility(View.GONE);
            progressView.findViewById(R.id.refresh).setVisibility(View.GONE);
        }
    }

    /**
     * Footer state for a failed load while nothing is listed; the button retries through
     * loadNextWindow.
     */
    private void showRefreshButton() {
        if (progressView != null) {
            progressView.setVisibility(View.VISIBLE);
            progressView.findViewById(R.id.progressBar).setVisibility(View.GONE);
            progressView.findViewById(R.id.noDataText).setVisibility(View.GONE);
            progressView.findViewById(R.id.refresh).setVisibility(View.VISIBLE);
            progressView.findViewById(R.id.refreshButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadNextWindow();
                }
            });
        }
    }

    /**
     * Returns a new list in every case, so the result can be kept as items without sharing the
     * caller's list.
     */
    private List<HealthCareContainerItem> filterItems(List<HealthCareContainerItem> items) {
        if (items == null) {
            return new ArrayList<HealthCareContainerItem>();
        }
        Set<String> filteredCategories = settings.getStringSet(HealthCarePreference.FILTERED_CATEGORIES, HealthCareFilterActivity.defaultCategories);
        // When the default selection is stored, every record is kept without checking codes.
        if (filteredCategories.equals(HealthCareFilterActivity.defaultCategories)) {
            return new ArrayList<HealthCareContainerItem>(items);
        }

        List<HealthCareContainerItem> result = new ArrayList<HealthCareContainerItem>();
        for (HealthCareContainerItem item : items) {
            // A record passes when its super type, type or sub type code is among the selected
            // categories; one match is enough.
            if (filteredCategories.contains(item.getBaseItem().getCareSuperTypeCode()) ||
                    filteredCategories.contains(item.getBaseItem().getCareTypeCode()) ||
                    filteredCategories.contains(item.getBaseItem().getCareSubTypeCode())) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Picks the footer message. Once records are listed, it announces the next window. Otherwise a
     * child insuree gets the boy or girl text by gender, and everyone else, including a child of
     * any other gender, gets the parent text.
     */
    private int loadingMessageRes() {
        if (items != null && items.size() > 0) {
            return R.string.health_loading_next_window;
        }

        Insuree insuree = insureeManager.getSelectedInsuree();
        if (InsureeKt.isChild(insuree)) {
            if (insuree.getGender() == Gender.MALE) {
                return R.string.health_loading_boy;
            } else if (insuree.getGender() == Gender.FEMALE) {
                return R.string.health_loading_girl;
            }
        }
        return R.string.health_loading_parent;
    }

    public boolean hasNoItems() {
        return items.isEmpty();
    }

    // Loader callbacks ----------------------------------------------------------------------------

    public void onHealthCareLoaded(Loader<ContentResult<HealthCareResponse>> loader, ContentResult<HealthCareResponse> data) {
        // Only the health care loader id is accepted; any other id throws.
        if (loader.getId() != R.id.loader_health_care) {
            throw new IllegalArgumentException("Unknown loader");
        }

        hideProgress();

        // The loader is stopped and destroyed so that the next initLoader call with this id builds
        // a new HealthCareLoader instead of reusing this finished one.
        loader.stopLoading();
        LoaderManager.getInstance(fragment).destroyLoader(loader.getId());

        if (data != null) {
            if (data.getData() != null && data.getData().isValid()) {
                // The time window is recorded as fetched before items are checked; dateFrom and
                // dateThru must parse as long values, or parseLong throws NumberFormatException.
                healthCareManager.markTimeWindowAsFetched2(TimeWindow.fromTo(Long.parseLong(data.getData().getDateFrom()),
                        Long.parseLong(data.getData().getDateThru())));

                if (data.getData().getItemsContainer() != null) {
                    List<HealthCareContainerItem> loaded = data.getData().getItemsContainer().getItems();
                    if (loaded != null && loaded.size() > 0) {
                        // Records arrived, so the count of empty responses starts over.
                        retryCount = 0;

                        List<HealthCareContainerItem> allItems = (List<HealthCareContainerItem>) healthCareManager.getHealthCareChild(selectedId);
                        // An empty cache is replaced by the loaded list; otherwise the new records
                        // are appended. Either way the result is stored back for this insuree.
                        if (allItems.isEmpty() == true) {
                            allItems = loaded;
                        } else {
                            allItems.addAll(loaded);
                        }
                        healthCareManager.setHealthCareChild(selectedId, allItems);
                        // Only the newly loaded records are flagged as shown here.
                        markItemsShown(loaded);

                        Collections.sort(allItems);
                        items = filterItems(allItems);
                        groups = groupByMonth(items);
                        notifyDataSetChanged();

                        if (counterLabel != null) {
                            // The counter is updated only after its row has been bound.
                            updateCounter();
                        }
                        if (CollectionUtils.isNullOrEmpty(items)) {
                            // If the filter removed every record, the next window is requested at
                            // once instead of showing an empty list.
                            loadNextWindow();
                        }

                        return;
                    }
                }
            }

            // On an error, NoContentException ends paging and shows the no-data footer, with its
            // text only when no month group exists. Other errors show the refresh button only on
            // an empty list, and otherwise leave the footer hidden.
            if (data.getError() != null) {
                boolean wasEmpty = (groups.size() == 0);
                if (data.getError() instanceof NoContentException) {
                    showNoData(wasEmpty);
                    endReached = true;
                } else if (wasEmpty) {
                    showRefreshButton();
                }
                return;
            }

            // A response with no error that is invalid or has no records counts as a retry; after
            // 4 of these, loadNextWindow stops starting the loader.
            retryCount++;
            loadNextWindow();
            if (CollectionUtils.isNullOrEmpty(items)) {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Refreshes the counter row: next-refund visibility and text first, then the sum of
     * getTotalAmount over the filtered items, and a label chosen by how far back the fetched
     * history reaches.
     */
    void updateCounter() {
        ViewVisibility.setVisibleOrGone(refundSummary.hasNextRefund(selectedId, true), nextRefundContainer);
        nextRefund.setText(refundSummary.getNextRefundText(selectedId));

        double total = 0;
        for (HealthCareContainerItem item : items) {
            total += item.getTotalAmount();
        }

        // Pocet polroci
        double halfYears = 0;
        TimeWindow oldestFetched = healthCareManager.getNextTimeWindow2();
        if (oldestFetched != null) {
            // Half-years between now and the end of the window from getNextTimeWindow2, using
            // 183-day half-years rounded to the nearest whole number. Example: 400 days gives
            // 400/183 = 2.19, which rounds to 2 and selects the one-year label.
            halfYears = Math.round(
                    (Calendar.getInstance().getTimeInMillis() - oldestFetched.getThru())
                            / (1000d * 60 * 60 * 24 * 183));
        }

        // Label
        if (halfYears <= 1.0 && counterLabel != null) {
            counterLabel.setText(R.string.health_counter_half_label);
        } else if (halfYears <= 2.0) {
            counterLabel.setText(R.string.health_counter_one_label);
        } else if (halfYears <= 3.0) {
            counterLabel.setText(R.string.health_counter_one_half_label);
        } else if (halfYears <= 4.0) {
            counterLabel.setText(R.string.health_counter_two_label);
        } else {
            counterLabel.setText(R.string.health_counter_more_two_label);
        }

        // Hodnota
        if (lastTotal == total) {
            return;
        }
        lastTotal = total;
        if (counterValue != null) {
            // Formats the total, then appends a non-breaking space and the euro sign.
            counterValue.setText(DateUtil.formatDecimal(total) + "\u00A0\u20AC");
        }
        ViewVisibility.show(counterLabel, counterValue);
    }

    // Data model ----------------------------------------------------------------------------------

    public void loadNextWindow() {
        // Stops any running load before deciding whether to start one.
        cancelLoading();

        // While nothing is listed, the stored menu state is moved to ON_UNLOCKED if it is not
        // already there.
        if (items.isEmpty()) {
            DoveraStateAwareStorage.WrongMenuPrepar wrongMenuPrepar = stateStorage.getWrongMenuPreparState();
            if (wrongMenuPrepar != DoveraStateAwareStorage.WrongMenuPrepar.ON_UNLOCKED) {
                stateStorage.setWrongMenuPreparState(DoveraStateAwareStorage.WrongMenuPrepar.ON_UNLOCKED);
            }
        }

        if (endReached) {
            hideProgress();
            return;
        }
        Loader<ContentResult<HealthCareResponse>> loader = LoaderManager.getInstance(fragment).getLoader(R.id.loader_health_care);
        // A started loader only gets the spinner. Once retryCount reaches 4, the footer is hidden
        // and no load begins. Otherwise the spinner shows and initLoader starts, or reuses, the
        // loader with this id.
        if (((loader != null && loader.isStarted()) || retryCount >= 4)) {
            if (loader != null && loader.isStarted()) {
                showLoading();
            } else {
                hideProgress();
            }
        } else {
            showLoading();
            LoaderManager.getInstance(fragment).initLoader(R.id.loader_health_care, null, this);
        }
    }

    /**
     * Stops the loader without destroying it.
     */
    public void cancelLoading() {
        Loader<ContentResult<HealthCareResponse>> loader = LoaderManager.getInstance(fragment).getLoader(R.id.loader_health_care);
        if (loader != null) {
            loader.stopLoading();
        }
    }

    // Adapter methods -----------------------------------------------------------------------------

    @Override
    public int getSectionCount() {
        // One counter section, one section per month group and one footer section. Example: 3
        // month groups give 5 sections: 0 is the counter, 1 to 3 are months, 4 is the footer.
        return groups.size() + 2;
    }

    @Override
    public int getCountForSection(int groupPosition) {
        // Counter and footer sections hold a single row; month sections hold their group's items,
        // with the index offset by one for the counter section.
        int type = getItemViewType(groupPosition, 0);
        if (type == 0 || type == 2) {
            return 1;
        }
        return groups.get(groupPosition - 1).size();
    }

    @Override
    public int getItemViewTypeCount() {
        return 3;
    }

    @Override
    public int getSectionHeaderViewTypeCount() {
        return 2;
    }

    @Override
    public int getSectionHeaderViewType(int groupPosition) {
        int type = getItemViewType(groupPosition, 0);
        // Counter and progress rows get the hidden header
        return (type == 0 || type == 2) ? 1 : 0;
    }

    @Override
    public int getItemViewType(int groupPosition, int childPosition) {
        // The type depends only on the section: 0 for the counter, 1 for month records, 2 for the
        // footer.
        if (groupPosition == 0) {
            return 0;
        } else if (groupPosition < groups.size() + 1) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public View getSectionHeaderView(int groupPosition, View convertView, ViewGroup parent) {

        HeaderViewHolder vh;
        int type = getSectionHeaderViewType(groupPosition);

        // New header views are inflated by header type; only month headers get a HeaderViewHolder,
        // stored as the view tag so a reused view can be updated.
        if (convertView == null) {
            vh = null;
            LayoutInflater layoutInflater = LayoutInflater.from(fragment);
            if (type == 1) {
                convertView = layoutInflater.inflate(R.layout.health_care_item_header_hidden, parent, false);
            } else if (type == 0) {
                convertView = layoutInflater.inflate(R.layout.health_care_item_header, parent, false);
                vh = new HeaderViewHolder();
                vh.headerText = (TextView)convertView.findViewById(R.id.header);
                convertView.setTag(vh);
            }
        } else {
            vh = (HeaderViewHolder) convertView.getTag();
        }

        if (type == 0) {
            // The month label comes from the procedure date of the section's first item,
            // upper-cased with Locale.US.
            String monthYearLabel = DateUtil.monthYearLabel(getItem(groupPosition, 0).getBaseItem().getProcedureDate(), fragment).toUpperCase(Locale.US);
            vh.headerText.setText(monthYearLabel);
        }

        return convertView;
    }

    @Override
    public View getItemView(int groupPosition, final int childPosition, View convertView, ViewGroup parent) {

        int itemType = getItemViewType(groupPosition, childPosition);

        // Counter and footer rows are inflated here; record rows are inflated by the superclass.
        if (convertView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(fragment);
            if (itemType == 0) {
                // Head row
                convertView = layoutInflater.inflate(R.layout.health_care_counter, parent, false);
                bindCounterViews(convertView);
            } else if (itemType == 2) {
                // Footer row
                convertView = layoutInflater.inflate(R.layout.health_care_progress, parent, false);
            }
        }
        
        if (itemType == 0) {
            updateCounter();

            return convertView;
        } else if (itemType == 2) {
            // Keeping the footer view lets the progress helpers and load callbacks change its
            // state later.
            progressView = convertView;

            if (endReached) {
                hideProgress();
            } else {
                showLoading();
            }
            
            return convertView;
        }

        final HealthCareContainerItem item = getItem(groupPosition, childPosition);

        // Nacita dalsi data, pokud je to potreba
        int absoluteIndex = indexOfItem(item, items);
        // Prefetch: when the row is one of the last two filtered items and paging has not ended,
        // the next window is requested. Example: with 20 items, the rows at positions 18 and 19
        // trigger it.
        if (absoluteIndex >= items.size() - 2 && !endReached) {
            loadNextWindow();
        }
        
        View view = super.getItemView(groupPosition, childPosition, convertView, parent);

        // The click handler receives childPosition, the row's index within its month section.
        view.setOnClickListener(v -> onHealthCareClick(childPosition, item, v));

        return view;
    }

    @Override
    public HealthCareContainerItem getItem(int groupPosition, int childPosition) {
        // groupPosition is shifted by one because section 0 is the counter, so this is valid only
        // for month sections.
        return groups.get(groupPosition - 1).get(childPosition);
    }

    @Override
    public Loader<ContentResult<HealthCareResponse>> onCreateLoader(int i, Bundle bundle) {
        // Only the health care id is known here; each call creates a new HealthCareLoader bound to
        // the activity.
        if (i != R.id.loader_health_care) {
            throw new IllegalArgumentException("Unknown loader");
        }
        return new HealthCareLoader(fragment);
    }

    @Override
    public void onLoadFinished(Loader<ContentResult<HealthCareResponse>> loader, ContentResult<HealthCareResponse> data) {
        // Every finished load is handled by onHealthCareLoaded.
        onHealthCareLoaded(loader, data);
    }

    @Override
    public void onLoaderReset(Loader<ContentResult<HealthCareResponse>> loader) {
    }
}
