package app.network;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.List;

import geo.Coordinates;

/**
 * Looks up the street address of a location off the main thread; the result is null when none is
 * found.
 */
public class AddressLookupTask extends AsyncTask<Coordinates, Void, String> {
    private final Context context;

    public AddressLookupTask(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    protected String doInBackground(Coordinates... coordinates) {
        try {
            List<Address> addresses = new Geocoder(context).getFromLocation(
                    coordinates[0].getLatitude(), coordinates[0].getLongitude(), 1);
            return addresses == null || addresses.isEmpty() ? null : addresses.get(0).getAddressLine(0);
        } catch (IOException e) {
            return null;
        }
    }
}
