/*
 * Supplies the host with this extension's registration record: a persistent random key, the name,
 * icon URIs and the API levels it needs. The key is created once, stored in shared preferences and
 * cached in the field, so later calls and restarts return the same value. A display size is
 * supported only when it matches the control size defined by SmartwatchControl exactly.
 */
package com.selnovo.dovera.mp.smartwatch;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.selnovo.dovera.mp.R;
import com.sonyericsson.extras.liveware.extension.util.ExtensionUtils;
import com.sonyericsson.extras.liveware.extension.util.registration.RegistrationInformation;

import java.util.UUID;

public class SmartwatchRegistrationInformation extends RegistrationInformation {

	final Context mContext;

	private static final String EXTENSION_KEY_PREF="EXTENSION_KEY_PREF";
	private String extensionKey = null;

	protected SmartwatchRegistrationInformation(final Context context) {
		if (context == null) {
			throw new IllegalArgumentException("context == null");
		}
		mContext = context;
	}

	@Override
	public synchronized String getExtensionKey() {
		// Checks the field first, then preferences; a new UUID is made only when both are empty.
		// synchronized stops two threads from generating different keys.
		if (TextUtils.isEmpty(extensionKey)) {

			SharedPreferences sharedPreference = mContext
					.getSharedPreferences(EXTENSION_KEY_PREF, 0);

			extensionKey = sharedPreference.getString(EXTENSION_KEY_PREF, null);

			if (TextUtils.isEmpty(extensionKey)) {
				extensionKey = UUID.randomUUID().toString();
				// commit writes synchronously, so the key is stored before it is returned.
				sharedPreference.edit().putString(EXTENSION_KEY_PREF, extensionKey).commit();
			}
		}
		return extensionKey;
	}

	@Override
	public ContentValues getExtensionRegistrationConfiguration() {
		ContentValues values = new ContentValues();
		String iconSmall = ExtensionUtils.getUriString(mContext, R.drawable.icon_old);
		String iconLarge = ExtensionUtils.getUriString(mContext, R.drawable.ic_extension);
		String iconLargeApi = ExtensionUtils.getUriString(mContext, R.drawable.ic_extension48);
		String iconBlackWhite = ExtensionUtils.getUriString(mContext, R.drawable.ic_extension_bw18);

		values.put("extension_key", getExtensionKey());
		values.put("name", mContext.getString(R.string.smartwatch_extension_name));
		values.put("iconLargeUri", iconSmall);
		values.put("extensionIconUri", iconLarge);
		values.put("extension48PxIconUri", iconLargeApi);
		values.put("extensionIconUriBlackWhite", iconBlackWhite);
		values.put("notificationApiVersion", getRequiredNotificationApiVersion());
		values.put("packageName", mContext.getPackageName());
		return values;
	}

	@Override
	public boolean isDisplaySizeSupported(int width, int height) {
		// Both dimensions must match exactly; any larger or smaller size is rejected.
		return width == SmartwatchControl.getSupportedControlWidth(mContext)
				&& height == SmartwatchControl.getSupportedControlHeight(mContext);
	}

	@Override
	public int getRequiredControlApiVersion() {
		// Control API 1 is the minimum required and 2 the level targeted; the notification, widget
		// and sensor APIs below are marked not required.
		return 1;
	}

	@Override
	public int getTargetControlApiVersion() {
		return 2;
	}

	@Override
	public int getRequiredNotificationApiVersion() {
		return RegistrationInformation.API_NOT_REQUIRED;
	}

	@Override
	public int getRequiredWidgetApiVersion() {
		return RegistrationInformation.API_NOT_REQUIRED;
	}

	@Override
	public int getRequiredSensorApiVersion() {
		return RegistrationInformation.API_NOT_REQUIRED;
	}

	@Override
	public boolean controlInterceptsBackButton() {
		// Returning true lets back presses reach SmartwatchControl.onKey, which handles them
		// through backPressed.
		return true;
	}
}
