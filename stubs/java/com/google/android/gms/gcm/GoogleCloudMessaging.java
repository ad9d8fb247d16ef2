/*
 * Stand-in for the push service (Google Cloud Messaging), which no public Maven registry serves:
 * it hands out a registration id that stays the same for one app and sender on one device.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.provider.Settings;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context.getApplicationContext();
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	public String register(String senderId) throws IOException {
		String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		String key = context.getPackageName() + "/" + senderId + "/" + device;
		return "push-" + UUID.nameUUIDFromBytes(key.getBytes("UTF-8"));
	}
}
