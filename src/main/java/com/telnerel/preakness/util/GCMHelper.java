package com.telnerel.preakness.util;

import android.content.Context;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

/**
 * Registers the device for push messages and keeps its id in the "RegisterPreference" prefs under
 * "registration_id". Blocks, so callers run it off the main thread.
 */
public class GCMHelper {

	public static final String PROPERTY_REG_ID = "registration_id";
	/** The push project that sends to this app. */
	static final String SENDER_ID = "preakness";

	private final Context context;

	public GCMHelper(Context context) {
		this.context = context;
	}

	public void gcmRegisteration() {
		try {
			String regId = GoogleCloudMessaging.getInstance(context).register(SENDER_ID);
			context.getSharedPreferences("RegisterPreference", Context.MODE_PRIVATE).edit()
					.putString(PROPERTY_REG_ID, regId).commit();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
