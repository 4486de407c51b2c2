package com.selnovo.dovera.mp.networking.service;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import app.poi.PoiSyncRepository;

import com.selnovo.dovera.mp.DoveraApplication;
import com.selnovo.dovera.mp.core.domain.BuildEnvironment;
import com.selnovo.dovera.mp.core.domain.RestNetworkConnector;
import com.selnovo.dovera.mp.model.PoiResponse;
import com.google.inject.Inject;
import com.google.inject.Key;

import requests.PagedParams;

import java.util.HashMap;
import java.util.Map;

import roboguice.RoboGuice;
import roboguice.util.Ln;
import roboguice.util.RoboContext;

import di.ServiceLocator;

/**
 * This services performs a request to obtain POI updated after the time of last fetch.
 * It might lead to multiple HTTP requests as the update is paginated.
 */
public final class PoiUpdateService extends JobIntentService implements RoboContext {
    private static final Long defaultPoiId = 0L;

    @Inject
    private PoiSyncRepository poiStore;
    private RestNetworkConnector restConnector = ServiceLocator.get(RestNetworkConnector.class);
    private BuildEnvironment buildEnvironment = ServiceLocator.get(BuildEnvironment.class);

    private HashMap<Key<?>, Object> scopedObjectMap = new HashMap<>();

    /**
     * Performs the actual REST API request to download updated POI records from the server.
     * Input parameter is passed as the paging parameter of the request.
     * When records are found, they are directly synced into the database.
     * @param lastUpdatedPoiId
     * @return Server id of the last fetched record, or the default id when nothing was saved.
     */
    private long fetchPoiBatch(long lastUpdatedPoiId) {
        long actualUpdatedPoiId = defaultPoiId;
        final long startTime = System.currentTimeMillis();

        String url = buildEnvironment.getPoiPagedUrl();
        PoiResponse result = null;
        try {
            final long lastUpdatedTimestamp = poiStore.getLastUpdateTimestamp();
            Ln.d("lastUpdatedTimestamp: " + lastUpdatedTimestamp);
            result = this.restConnector.get(url, PagedParams.create(lastUpdatedTimestamp, "200", lastUpdatedPoiId), PoiResponse.class);
        } catch (final Exception ex) {
            Ln.e(ex.getMessage(), ex);
        }
        final long endTime = System.currentTimeMillis();

        if (result == null) {
            return actualUpdatedPoiId;
        }

        if (result.getFound() > 0) {
            int requestedPoiCount = 0;
            try {
                requestedPoiCount = result.getResults().length;
            } catch (final Exception e) {
                Ln.w("The poi set in invalid");
                return actualUpdatedPoiId;
            }
            long newFetchedTimestamp = result.getTimestamp();

            Ln.d("There are some POI to save, let's do it. Count: " + requestedPoiCount + ", " +
                    "timestamp:" + newFetchedTimestamp + "");
            poiStore.syncPois(result.getResults(), newFetchedTimestamp);
            if (requestedPoiCount > 0) {
                actualUpdatedPoiId = result.getResults()[requestedPoiCount - 1].getIdServer();
            }
        }
        return actualUpdatedPoiId;
    }

    public static final void requestUpdate() {
        Ln.i("New POI update request");

        final Context context = DoveraApplication.getContext();
        final Intent poiServiceIntent = new Intent(context, PoiUpdateService.class);
        JobIntentService.enqueueWork(context, PoiUpdateService.class, 9873, poiServiceIntent);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        long lastUpdatedPoiId = defaultPoiId;
        while (true) {
            long actualUpdatedPoiId = fetchPoiBatch(lastUpdatedPoiId);
            Ln.d("#### actualUpdatedPoiId: " + actualUpdatedPoiId + ", lastUpdatedPoiId :" +
                    lastUpdatedPoiId + "####");
            // stop when nothing new was fetched
            if (actualUpdatedPoiId == defaultPoiId || actualUpdatedPoiId == lastUpdatedPoiId) break;
            lastUpdatedPoiId = actualUpdatedPoiId;
        }
    }

    @Override
    public Map<Key<?>, Object> getScopedObjectMap() {
        return scopedObjectMap;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        RoboGuice.getInjector(this).injectMembers(this);
    }

    @Override
    public void onDestroy() {
        try {
            RoboGuice.destroyInjector(this);
        } finally {
            super.onDestroy();
        }
    }
}
