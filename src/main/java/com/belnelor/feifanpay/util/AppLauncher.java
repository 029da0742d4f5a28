/*
 * Starts payment flows: checks that an external payment app is installed at a minimum version,
 * launches its entry activity with the request's signed bundle, or hands the request to the in-app
 * H5 pay activity. Version checks scan the installed packages and compare each versionName against
 * the VersionConfig arrays part by part. toList turns JSON key iterators into lists that can be
 * sorted for signing.
 */
package com.belnelor.feifanpay.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.belnelor.feifanpay.config.VersionConfig;
import com.belnelor.feifanpay.entity.FeiFanPayRequest;
import com.belnelor.feifanpay.sdk.FeiFanH5PayActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class AppLauncher {

	/**
	 * A null iterator yields an empty list; otherwise the iterator is consumed.
	 */
	public static <T> List<T> toList(Iterator<T> iterator) {
		List<T> list = new ArrayList<T>();
		if (iterator != null) {
			while(iterator.hasNext()){ 
				list.add(iterator.next()); 
			}
		}
		return list;
	} 
	
	public static void launchWandaPay(Context context, FeiFanPayRequest request) {
		if (context == null || request == null) {
			return;
		}
		launchComponent(context, "com.wanda.app.wanhui",
				"com.feifan.pay.sub.paysdk.FfpayEntryActivity",
				request.toBundle());
	}
	
	/**
	 * Null context or empty names make this a no-op; startActivity throws
	 * ActivityNotFoundException when the component does not exist, and that is not caught here.
	 */
	public static void launchComponent(Context context, String packageName,
			String clsName, Bundle params) {
		if (context == null) {
			return;
		}
		if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(clsName)) {
			return;
		}
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(packageName, clsName));
		intent.setAction(Intent.ACTION_VIEW);
		if (params != null) {
			intent.putExtras(params);
		}
		context.startActivity(intent);
	}

	public static boolean isWandaInstalled(Context context) {
		return isPackageInstalled(context, "com.wanda.app.wanhui",
				VersionConfig.minWandaVersion);
	}

	/**
	 * Walks the full installed-package list rather than looking up one name; true only when a
	 * package matches the name and its versionName meets requires.
	 */
	public static boolean isPackageInstalled(Context context, String name,
			int[] requires) {
		if (context == null || TextUtils.isEmpty(name)) {
			return false;
		}
		PackageManager packageManager = context.getPackageManager();
		for (PackageInfo info : packageManager.getInstalledPackages(0)) {
			if (name.equals(info.packageName)
					&& isVersionAtLeast(info.versionName, requires)) {
				return true;
			}
		}
		return false;
	}

	// Compares dotted version numbers part by part; unparsable parts count as -1, missing ones as 0.
	private static boolean isVersionAtLeast(String verStr, int[] requires) {
		if (TextUtils.isEmpty(verStr)) {
			return false;
		}

		// E.g. 4.7 against 4,7,0 is padded to 4,7,0 and passes, 4.6.9 fails at the second part,
		// and 4.7.0-beta makes the third part -1, so it fails; parts beyond the required length
		// are ignored.
		String[] vers = verStr.split("\\.");
		if (vers.length < requires.length) {
			String[] padded = Arrays.copyOf(vers, requires.length);
			Arrays.fill(padded, vers.length, requires.length, "0");
			vers = padded;
		}

		for (int i = 0; i < requires.length; i++) {
			int v = -1;
			try {
				v = Integer.parseInt(vers[i]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (v > requires[i]) {
				return true;
			} else if (v < requires[i]) {
				return false;
			}
		}
		return true;
	}

	public static void launchBill99Pay(Context context, FeiFanPayRequest request) {
		if (context == null || request == null) {
			return;
		}
		launchComponent(context, "com.bill99.belnelor",
				"com.bill99.belnelor.sdk.SDKEntryActivity", request.toBundle());
	}

	
	
	public static boolean isBill99Installed(Context context) {
		return isPackageInstalled(context, "com.bill99.belnelor",
				VersionConfig.minBill99Version);
	}
	
	/**
	 * Goes to FeiFanH5PayActivity in this app, passing the request as a Parcelable instead of
	 * through toBundle, so no sign is computed on this path.
	 */
	public static void launchQuickPay(Context context, FeiFanPayRequest request) {
		if (context == null || request == null) {
			return;
		}
		FeiFanH5PayActivity.doQuickPay(context, request.toQuickPayBundle(request));
	}

}
