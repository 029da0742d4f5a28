/*
 * Gathers device, network and environment facts for one Context. The device number comes from
 * DeviceIdProvider, and the other getters query an Android system service, a Build constant, the
 * file system or the network interfaces each time they are called. Nothing is cached, so repeated
 * calls can differ as connectivity or location changes. Several getters turn missing data or
 * exceptions into an empty string, and getLocation turns them into null.
 */
package com.belnelor.feifanpay.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 设备信息，设备号取自 DeviceIdProvider
 */
public class DeviceInfo {
	private final Context mContext;

	public DeviceInfo(Context context) {
		this.mContext = context;
	}

	/**
	 * Builds a fresh DeviceIdProvider on each call instead of holding one.
	 */
	public String getDeviceId() {
		return new DeviceIdProvider(mContext).getDeviceId();
	}

	public String getCurrentNetwork() {
		ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "none";
		}
		// A connected Wi-Fi link gives "wifi". Any other connected type gives NetworkInfo's
		// subtype name, so a mobile LTE link gives "LTE". No active network, or one that is not
		// connected, gives "none".
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : info.getSubtypeName();
	}

	public String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	public String getPlatformString() {
		return "Android";
	}

	public String getCurrentGMT() {
		return getGmtTime();
	}

	/**
	 * Formats the current instant in GMT as yyyy-MM-dd HH:mm:ss. Locale.US keeps the digits ASCII
	 * whatever the device locale. A new formatter is made per call because SimpleDateFormat is not
	 * thread-safe.
	 */
	public String getGmtTime() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return format.format(new Date());
	}

	public String getScreenSize() {
		DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
		// Joins width and height in pixels with '*', so a 1080 by 2340 screen gives "1080*2340".
		// The order follows the current orientation.
		return metrics.widthPixels + "*" + metrics.heightPixels;
	}

	private WifiInfo getWifiInfo() {
		// Takes the Wi-Fi service from the application context. A null manager yields null info,
		// which the callers turn into "".
		WifiManager manager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return manager == null ? null : manager.getConnectionInfo();
	}

	public String getWifiName() {
		WifiInfo info = getWifiInfo();
		// WifiInfo returns a UTF-8 SSID wrapped in double quotes, so the quotes are stripped:
		// "\"Home\"" becomes "Home".
		return info == null || info.getSSID() == null ? "" : info.getSSID().replace("\"", "");
	}

	public String getWifiMac() {
		WifiInfo info = getWifiInfo();
		return info == null || info.getBSSID() == null ? "" : info.getBSSID();
	}

	public String getMacAddress() {
		WifiInfo info = getWifiInfo();
		return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
	}

	public String getImei() {
		try {
			// Any exception, such as a SecurityException when the phone permission is missing,
			// becomes "". A null return from TelephonyManager passes through unchanged.
			return ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (Exception e) {
			return "";
		}
	}

	public String getImsi() {
		try {
			return ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Returns the first non-loopback address of the requested family. useIPv4 true takes the first
	 * Inet4Address, and false takes the first address that is not IPv4. The order follows
	 * interface enumeration, and no match or an error gives "".
	 */
	public String getIpAddress(boolean useIPv4) {
		try {
			for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
					// Comparing the instanceof test with the flag lets one condition serve both
					// families.
					if (!address.isLoopbackAddress() && (address instanceof Inet4Address) == useIPv4) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public boolean isRoot() {
		// Reports root when an su binary exists at any of these three fixed paths. No other
		// locations are checked.
		for (String path : new String[]{"/system/bin/su", "/system/xbin/su", "/sbin/su"}) {
			if (new File(path).exists()) {
				return true;
			}
		}
		return false;
	}

	public String getBrand() {
		return Build.BRAND;
	}

	public String getPhoneModel() {
		return Build.MODEL;
	}

	public Location getLocation() {
		try {
			LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
			// Returns the last cached fix from the network provider only, without requesting a new
			// one, so the result may be null. A missing location permission is caught and also
			// gives null.
			return manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		} catch (Exception e) {
			return null;
		}
	}
}
