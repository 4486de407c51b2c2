/*
 * Shows a toast for a failure. handleException tests the throwable against each known exception
 * type: business and server errors show the server's message after formatErrorString removes its
 * code prefix, and the other types show a fixed string resource read through the given activity.
 */
package com.selnovo.dovera.mp.core.data.exception;

import android.app.Activity;

import app.ui.ToastManager;

import com.selnovo.dovera.mp.R;

public class ExceptionHandler {

    public static void handleException(Throwable e, Activity activity) {

        // These are separate ifs, so a throwable matching several listed types shows one toast per
        // match, and one matching none shows nothing.
        if(e instanceof BusinessErrorException) {
            BusinessErrorException businessError = (BusinessErrorException) e;

            ToastManager.show(formatErrorString(businessError.getErrorMessage().getMessage()));
        }

        if (e instanceof ServerErrorException) {
            ServerErrorException businessError = (ServerErrorException) e;

            ToastManager.show(formatErrorString(businessError.getErrorMessage().getMessage()));
        }

        if (e instanceof GeneralConnectionException) {
            ToastManager.show(activity.getString(R.string.general_connection_error));
        }

        if (e instanceof HeaderSignatureException) {
            ToastManager.show(activity.getString(R.string.header_signature_error));
        }

        if (e instanceof ConnectionUnavailableException) {
            ToastManager.show(activity.getString(R.string.connection_unavailable));
        }

        if(e instanceof UnsupportedRequestParamTypeException) {
            ToastManager.show(activity.getString(R.string.header_signature_error));
        }

        if(e instanceof UnauthorizedStatusCodeException) {
            ToastManager.show(activity.getString(R.string.unauthorized_error));
        }
    }

    public static String formatErrorString(String line) {
        // Drops only the first code prefix, e.g. "APP-042: PIN blocked" becomes "PIN blocked",
        // while "APP-1234: x" stays unchanged because a colon must follow exactly three digits.
        return line.replaceFirst("APP-\\d{3}: ", "");
    }
}
