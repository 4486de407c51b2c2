/*
 * Asynchronous task that posts a call-center request of one of two kinds to the server. The
 * private constructor forces creation through callTypeMain or callTypeChild, which fix the type
 * string sent in the request parameters. Only a successful main-menu call marks the call-center
 * notice as seen in the injected state storage.
 */
package com.selnovo.dovera.mp.core.domain;

import android.content.Context;

import com.selnovo.dovera.mp.core.data.BaseResponse;
import com.selnovo.dovera.mp.core.data.CallCenterRequestParams;
import com.google.inject.Inject;

import roboguice.RoboGuice;

public class CallCenterTask extends BaseAsyncTask<BaseResponse> {

    private static final String TYPE_MAIN_MENU = "Hlavné menu MOA";
    private static final String TYPE_ADD_CHILD = "MOA - pridať dieťa";

    @Inject private DoveraStateAwareStorage mStateAwareStorage;

    private final String type;

    private CallCenterTask(Context context, String type) {
        super(context, true);
        this.type = type;
        // The base task injects nothing, so the @Inject field is filled here.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
    }

    public static CallCenterTask callTypeMain(Context context) {
        return new CallCenterTask(context, TYPE_MAIN_MENU);
    }

    public static CallCenterTask callTypeChild(Context context) {
        return new CallCenterTask(context, TYPE_ADD_CHILD);
    }

    @Override public BaseResponse call() {
        String callCenterUrl = getBuildEnvironment().getCallCenterUrl();

        // The type string is sent as is, so changing either constant changes what the server
        // receives.
        return getConnector().post(callCenterUrl, CallCenterRequestParams.from(type), BaseResponse.class);
    }

    @Override protected void onSuccess(BaseResponse result) {
        if (type.equals(TYPE_MAIN_MENU)) {
            mStateAwareStorage.setCallCenterNoticed(true);
        }
    }
}
