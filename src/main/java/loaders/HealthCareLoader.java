/*
 * Background loader that asks the server for one health-care result and wraps the outcome: either
 * the response with no error, or no response with the caught exception.
 */
package loaders;

import android.content.Context;

import com.selnovo.dovera.mp.app.content.ContentLoader;
import com.selnovo.dovera.mp.app.content.ContentResult;
import com.selnovo.dovera.mp.core.data.HealthCareParams;
import com.selnovo.dovera.mp.core.data.HealthCareResponse;
import com.selnovo.dovera.mp.core.domain.BuildEnvironment;
import com.selnovo.dovera.mp.core.domain.HealthCareManager;
import com.selnovo.dovera.mp.core.domain.InsureeManager;
import com.google.inject.Inject;

import di.ServiceLocator;

/**
 * Fetches the selected insuree's health care in the next not yet fetched time window (183 days,
 * going back in time). Errors, NoContentException among them, come back in the result.
 */
public class HealthCareLoader extends ContentLoader<HealthCareResponse> {
    /**
     * Filled by field injection, not by the constructor. If it is still null at load, the
     * NullPointerException is caught and returned as the error.
     */
    @Inject
    private HealthCareManager healthCareManager;
    /**
     * Both are resolved from the service locator when the loader is created, so they must be
     * registered before construction.
     */
    private final InsureeManager insureeManager = ServiceLocator.get(InsureeManager.class);
    private final BuildEnvironment buildEnvironment = ServiceLocator.get(BuildEnvironment.class);

    public HealthCareLoader(Context context) {
        super(context);
    }

    @Override
    public ContentResult<HealthCareResponse> loadInBackground() {
        try {
            HealthCareResponse response = getConnector().get(buildEnvironment.getHealthCare(),
                    HealthCareParams.from(insureeManager.getSelectedId(), healthCareManager.getNextTimeWindow2()),
                    HealthCareResponse.class);
            return new ContentResult<>(response, null);
        } catch (Exception e) {
            // Catches every Exception, including a failed lookup or a failed request, so the
            // loader never throws. Callers must check the error part.
            return new ContentResult<>(null, e);
        }
    }
}
