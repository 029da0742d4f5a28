/*
 * Supplies a device id that stays the same across runs: one UUID per process, held in a static
 * field and persisted to private SharedPreferences. The first construction loads or derives it
 * under a class lock with a second null check, so concurrent first calls compute it once, and
 * later instances reuse the cached value.
 */
package com.belnelor.feifanpay.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class DeviceIdProvider {

	protected static UUID deviceUuid;
	
	public DeviceIdProvider(Context context) {
		this.generateDeviceUuid(context);
	}
	
	// Loads the cached id, or derives one from the Android id / device id and stores it.
	private void generateDeviceUuid(Context context) {
		if (deviceUuid == null) {
			synchronized (DeviceIdProvider.class) {
				if (deviceUuid == null) {
					final SharedPreferences preferences = context.getSharedPreferences(
							"feifan_pay_device_id.xml",
							Context.MODE_PRIVATE);
					String uniqueID = preferences.getString("feifan_pay_device_id", null);
					if (uniqueID != null) {
						deviceUuid = UUID.fromString(uniqueID);
					} else {
						final String androidId = Settings.Secure.getString(context.getContentResolver(),  
								Settings.Secure.ANDROID_ID); 
						try {
							// A null ANDROID_ID or the single excluded value falls back to the
							// telephony device id, and if that is null too, to a random UUID,
							// which only the stored copy keeps stable across runs.
							if (androidId != null && !"9774d56d682e549c".equals(androidId)) {
								// A name-based UUID, so the same input id always maps to the same
								// UUID.
								deviceUuid = UUID.nameUUIDFromBytes(androidId
										.getBytes("utf8"));
							} else {
								final String deviceId = ((TelephonyManager) context
												.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
								deviceUuid = deviceId != null ? UUID
										.nameUUIDFromBytes(deviceId
												.getBytes("utf8")) : UUID
										.randomUUID();
							}
						} catch (UnsupportedEncodingException e) {
							throw new RuntimeException(e);
						}
						preferences.edit().putString("feifan_pay_device_id", deviceUuid.toString()).commit();
					}
				}
			}
		}
	}
	
	/**
	 * Valid once any constructor has finished, since the static field is set on first construction
	 * and shared by every instance.
	 */
	public String getDeviceId() {
		return deviceUuid.toString();
	}
}
