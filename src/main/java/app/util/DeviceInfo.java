/*
 * Static helpers that read device identity, hardware details and locale from Android settings and
 * Build fields and return them as strings. The class keeps no state, so calls can happen in any
 * order.
 */
package app.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.Locale;

public class DeviceInfo {
    /**
     * Returns ANDROID_ID, or a fixed fallback string when the setting is null or empty, so callers
     * never receive an empty id.
     */
    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            return "mMLtuWEfg98446s54D";
        }
        return id;
    }

    public static String getDeviceDescription() {
        // Eight Build fields are concatenated in this fixed order with no separator.
        String[] stringArray = new String[]{Build.DEVICE, Build.DISPLAY, Build.HARDWARE, Build.MANUFACTURER, Build.MODEL, Build.CPU_ABI, Build.CPU_ABI2, Build.BOARD};
        StringBuilder sb = new StringBuilder();
        int length = stringArray.length;
        int i = 0;
        while (i < length) {
            String str = stringArray[i];
            // A null or empty field is replaced by a fixed placeholder, so every field adds some
            // text to the result.
            if (TextUtils.isEmpty(str)) {
                sb.append("TnUgsdu5BK");
            } else {
                sb.append(str);
            }
            i++;
        }
        return sb.toString();
    }

    public static final String getLanguageCode() {
        // Lowercasing with Locale.US keeps the comparison independent of the device's own casing
        // rules.
        String language = Locale.getDefault().getLanguage().toLowerCase(Locale.US);
        // Czech and Slovak locales both map to "sk"; any other language yields "en".
        if (language.startsWith("cs") || language.startsWith("sk")) {
            return "sk";
        }
        return "en";
    }

    public static String getManufacturerModel() {
        // Manufacturer and model are joined with no separator.
        return Build.MANUFACTURER + Build.MODEL;
    }

    public static String getSystemInfo() {
        // The result combines manufacturer, model, Android release and SDK level with a fixed app
        // version text.
        return Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE + " (API version " + Build.VERSION.SDK_INT + "), " + "Zdravko verzia 7040202 (7.4.2)";
    }

    public static String getSerialNumber() {
        return Build.SERIAL;
    }
}
