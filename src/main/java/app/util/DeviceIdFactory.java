/*
 * Builds a device identifier by joining three DeviceInfo values, hashing their UTF-8 bytes with
 * CryptoUtil.sha512Digest and Base64-encoding the 64-byte digest.
 */
package app.util;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;

public class DeviceIdFactory {

    /**
     * Calculates a device identifier as the Base64 encoded SHA-512 hash of the device data.
     */
    public static byte[] buildDeviceId(Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append(DeviceInfo.getAndroidId(context));
        sb.append(DeviceInfo.getSerialNumber());
        sb.append(DeviceInfo.getDeviceDescription());

        byte[] input;
        try {
            input = sb.toString().getBytes("UTF-8");
            byte[] hashed = CryptoUtil.sha512Digest(input);
            // NO_WRAP keeps the result on one line: 64 bytes encode to 88 ASCII bytes, returned as
            // a byte array rather than a String.
            byte[] base64Encoded = Base64.encode(hashed, Base64.NO_WRAP);
            return base64Encoded;
        } catch (UnsupportedEncodingException e) {
            Log.e("DeficeIdFactory", e.getMessage(), e);
            // Java requires UTF-8 support, so this only turns the checked exception into an
            // unchecked one.
            throw new RuntimeException("Application cannot continue without UTF-8 encoding", e);
        }
    }
}
