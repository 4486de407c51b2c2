package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * There are main operations for sending intents, such as
 * email formatting {@link IntentUtils#sendEmail(android.content.Context, String, String, String)},
 * dialing numbers {@link IntentUtils#dialNumber(android.content.Context, String)} or
 * opening the store listing of this app {@link IntentUtils#openMpStoreListing(android.content.Context)}
 */
public final class IntentUtils {

    /**
     * With CLEAR_TOP, if the activity is already in the task, the activities above it are finished
     * and it is brought forward instead of stacking a new copy.
     */
    @NonNull
    public static Intent createClearTopIntent(@NonNull Context context,
                                              @NonNull Class<? extends Activity> clazz) {
        Intent intent = new Intent(context, clazz);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * Tries to open the store listing of the DZP app.
     *
     * @param context Valid Android context.
     * @return Status of the operation.
     */
    public static boolean openDzpStoreListing(@NonNull Context context) {
        // Without PlayServices the listing opens on an alternative store page. The result is false
        // when no app can view the chosen address.
        final boolean playServiceAvailable = PlayServices.isPlayServicesAvailable(context);
        final Uri addressUri = Uri.parse(playServiceAvailable
                ? "http://play.google.com/store/apps/details?id=sk.dovera.dzp"
                : "https://appgallery.huawei.com/app/C107515657");
        return startIntentSafely(context, new Intent(Intent.ACTION_VIEW, addressUri));
    }

    /**
     * Tries to open the store listing of this app.
     *
     * @param context Valid Android context.
     * @return Status of the operation.
     */
    public static boolean openMpStoreListing(@NonNull Context context) {
        final boolean playServiceAvailable = PlayServices.isPlayServicesAvailable(context);
        final Uri addressUri = Uri.parse(playServiceAvailable
                ? "http://play.google.com/store/apps/details?id=com.selnovo.dovera.mp"
                : "https://appgallery.huawei.com/app/C102949735");
        return startIntentSafely(context, new Intent(Intent.ACTION_VIEW, addressUri));
    }

    /**
     * Checks whether perform activity with this intent is possible.
     *
     * @param context Valid Android context.
     * @param intent  Intent to be performed.
     * @return Status of the operation.
     */
    public static boolean isIntentResolvable(@Nullable Context context, @Nullable Intent intent) {
        // A null context or intent counts as not resolvable instead of throwing. Resolving first
        // avoids the ActivityNotFoundException that startActivity throws when no handler exists.
        return !(context == null || intent == null) && intent.resolveActivity(context.getPackageManager()) != null;
    }

    /**
     * Opens url address in an app that can view it.
     *
     * @param context    Valid Android context.
     * @param uriAddress Url address.
     * @return Status of the operation.
     */
    public static boolean openUrl(@NonNull Context context, @NonNull String uriAddress) {
        return startIntentSafely(context, new Intent(Intent.ACTION_VIEW, Uri.parse(uriAddress)));
    }

    public static boolean openUrlInNewTask(@NonNull Context context, @NonNull String uriAddress) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriAddress));
        // NEW_TASK lets this be started from a non-Activity context, such as the application
        // context. Without it, startActivity from such a context throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return startIntentSafely(context, intent);
    }

    /**
     * Starts calling the given phone number.
     *
     * @param context  Valid Android context.
     * @param callFrom Phone number.
     * @return Status of the operation.
     */
    public static boolean callNumber(@NonNull Context context, @NonNull String callFrom) {
        // ACTION_CALL places the call without user confirmation and needs the CALL_PHONE
        // permission. startIntentSafely only checks that an activity resolves, so the caller must
        // hold the permission.
        return startIntentSafely(context, new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + callFrom)));
    }

    /**
     * Opens intended activity.
     *
     * @param context Valid Android context.
     * @param clazz   Activity to be opened.
     * @return Status of the operation.
     */
    public static boolean openActivity(@NonNull Context context,
                                       @NonNull Class<? extends Activity> clazz) {
        Intent intent = IntentUtils.createClearTopIntent(context, clazz);
        return startIntentSafely(context, intent);
    }

    /**
     * Opens phone dialer and fill text view by given phone number.
     *
     * @param context  Valid Android context.
     * @param callFrom Phone number.
     * @return Status of the operation.
     */
    public static boolean dialNumber(@NonNull Context context, @NonNull String callFrom) {
        return startIntentSafely(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + callFrom)));
    }

    /**
     * Checks email for sending, creates email Uri from inputs and tries to send it
     *
     * @param context Valid Android context.
     * @param address The recipient email address for email sending.
     * @param subject The email subject.
     * @param body    The email body content.
     * @return email sending status
     */
    public static boolean sendEmail(@NonNull Context context,
                                    @NonNull String address,
                                    @NonNull String subject,
                                    @NonNull String body) {
        // Throws only when all three arguments are empty. Any single non-empty value is enough to
        // build the URI.
        if (TextUtils.isEmpty(address) && TextUtils.isEmpty(subject) && TextUtils.isEmpty(body)) {
            throw new IllegalStateException("At least one email argument must be set");
        }

        String mailUriString = "mailto:";
        if (!TextUtils.isEmpty(address)) {
            mailUriString += address;
        }
        if (!TextUtils.isEmpty(subject) || !TextUtils.isEmpty(body)) {
            mailUriString += "?";
        }
        if (!TextUtils.isEmpty(subject)) {
            mailUriString += "subject=" + Uri.encode(subject);
            // The ampersand is added only when both subject and body are present.
            if (!TextUtils.isEmpty(body)) {
                mailUriString += "&";
            }
        }
        if (!TextUtils.isEmpty(body)) {
            mailUriString += "body=" + Uri.encode(body);
        }
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(mailUriString));

        return startIntentSafely(context, intent);
    }

    /**
     * Start possible intent
     *
     * @param context Valid Android context.
     * @param intent  Intended intent which should be started.
     * @return intent perform status
     */
    public static boolean startIntentSafely(@NonNull Context context, @NonNull Intent intent) {
        // Failure is logged and reported as false, never thrown, so callers must check the result.
        if (isIntentResolvable(context, intent)) {
            context.startActivity(intent);
            return true;
        }

        Log.w("Intent", "Intent " + intent.toString() + " is not possible to send");
        return false;
    }

}
