package common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import geo.Coordinates;

/**
 * Opens turn-by-turn directions to a place in the maps app; without a start point the maps app
 * starts from the current location.
 */
public final class NavigationLauncher {
    private NavigationLauncher() {
    }

    public static void launchNavigation(Context context, Coordinates from, Coordinates to) {
        String url = "https://www.google.com/maps/dir/?api=1&destination=" + to.getLatitude() + "," + to.getLongitude();
        if (from != null) {
            url += "&origin=" + from.getLatitude() + "," + from.getLongitude();
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
