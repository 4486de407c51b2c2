package com.selnovo.dovera.mp.core.data.exception;

import android.app.Activity;

import app.ui.ToastManager;

import res.StringIds;

/**
 * Each type check is a separate if, not an else-if. A throwable matching several types shows
 * several toasts, and one matching none shows nothing.
 */
public class ExceptionHandler {

    public static void handleException(Throwable e, Activity activity) {

        if(e instanceof BusinessErrorException) {
            BusinessErrorException businessError = (BusinessErrorException) e;

            ToastManager.show(formatErrorString(businessError.getErrorMessage().getMessage()));
            ToastManager.show(formatErrorString(businessError.getErrorMessage().getMessage()));
        }

        if (e instanceof ServerErrorException) {
            ServerErrorException businessError = (ServerErrorException) e;

            ToastManager.show(formatErrorString(businessError.getErrorMessage().getMessage()));
        }

        if (e instanceof GeneralConnectionException) {
            ToastManager.show(activity.getString(StringIds.GENERAL_CONNECTION_ERROR));
        }

        if (e instanceof HeaderSignatureException) {
            ToastManager.show(activity.getString(StringIds.HEADER_SIGNATURE_ERROR));
        }

        if (e instanceof ConnectionUnavailableException) {
            ToastManager.show(activity.getString(StringIds.CONNECTION_UNAVAILABLE));
        }

        if(e instanceof UnsupportedRequestParamTypeException) {
            ToastManager.show(activity.getString(StringIds.HEADER_SIGNATURE_ERROR));
        }

        if(e instanceof UnauthorizedStatusCodeException) {
            ToastManager.show(activity.getString(StringIds.UNAUTHORIZED_ERROR));
        }
    }

    /**
     * Removes the first "APP-" + three digits + ": " prefix, e.g. "APP-042: Wrong PIN" becomes
     * "Wrong PIN". Text without it comes back unchanged, and null input throws.
     */
    public static String formatErrorString(String line) {
        return line.replaceFirst("APP-\\d{3}: ", "");
    }
}
