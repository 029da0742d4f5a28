/*
 * Holds one payment order plus the app and device context sent with it, and turns it into the
 * forms the launch paths need. init fills the package and device fields, so it must run before
 * toQuickPayParams for those values to be non-empty. toBundle (for external apps) and
 * toQuickPayParams (for the H5 page) each stamp a fresh timestamp, write fields under the INTENT_
 * keys, then add a sign value: the MD5 of all values concatenated in sorted key order.
 * toQuickPayBundle instead wraps the request as a Parcelable, whose parcel form carries every
 * field.
 */
package com.belnelor.feifanpay.entity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.belnelor.feifanpay.crypto.Md5Util;
import com.belnelor.feifanpay.util.AppLauncher;
import com.belnelor.feifanpay.util.DeviceInfo;
import com.belnelor.feifanpay.webview.jsBridge.hybrid.api.entity.Result;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FeiFanPayRequest implements Parcelable {

	public static final String TAG = "FeiFanPayRequest";
	public static final String INTENT_APP_ID = "appId";
	public static final String INTENT_MERCHANT_CODE = "merchantCode";
	public static final String INTENT_MERCHANT_NAME = "merchantName";
	public static final String INTENT_ORDER_TYPE = "orderType";
	public static final String INTENT_OUT_TRADE_NO = "outTradeNo";
	public static final String INTENT_MERCHANT_ID = "merchantId";
	public static final String INTENT_USER_IDENTIFIER = "userIdentifier";
	public static final String INTENT_BILL_ORDER_NO = "billOrderNo";
	public static final String INTENT_CALLBACK_SCHEMEID = "callbackSchemeId";
	public static final String INTENT_SDK_SIGN = "sign";
	
	public static final String INTENT_VERSION = "version";
	public static final String INTENT_PAYMENT_FROM = "sdkPaymentFrom";
	public static final String INTENT_APP_PACKAGE = "appPackage";
	public static final String INTENT_TIMESTAMP = "timestamp";
	public static final String INTENT_API_TOKEN = "apiToken";
	public static final String INTENT_DEVICE_ID = "deviceId";
	public static final String INTENT_CURRENT_NETWORK = "currentNetwork";
	public static final String INTENT_OS_VERSION = "osVersion";
	public static final String INTENT_PLATFORM_STRING = "platformString";
	public static final String INTENT_CURRENT_GMT = "currentGMT";
	public static final String INTENT_SCREENSIZE = "screenSize";
	public static final String INTENT_WIFI_NAME = "wifiName";
	public static final String INTENT_WIFI_MAC = "wifiMac";
	public static final String INTENT_H5_PLATFORM = "h5Platform";
	
	/**
	 * Second precision with a 24-hour clock; used by getTimestamp for the timestamp value that is
	 * also signed.
	 */
	public static final String TIMESTAMP_FORMAT = "yyyy-MM-dd HH:mm:ss";
	/**
	 * Default for mToken; sent under apiToken and therefore part of every signed string.
	 */
	public static final String API_TOKEN = "YOUR_API_TOKEN";

	/**
	 * Rebuilds a request through the protected Parcel constructor, which must read fields in the
	 * order writeToParcel writes them.
	 */
	public static final Parcelable.Creator<FeiFanPayRequest> CREATOR = new Creator<FeiFanPayRequest>() {

		@Override
		public FeiFanPayRequest createFromParcel(Parcel source) {
			return new FeiFanPayRequest(source);
		}

		@Override
		public FeiFanPayRequest[] newArray(int size) {
			return new FeiFanPayRequest[size];
		}

	};

	/**
	 * Order fields default to empty strings; a setter given null leaves null here, which the
	 * signing step appends as the text null.
	 */
	private String mAppID = "";
	private String mMerchantCode = "";
	private String mMerchantName = "";
	private String mOrderType = "";
	private String mOutTradeNo = "";
	private String mMerchantId = "";
	private String mUserIdentifier = "";
	private String mBillOrderNo = "";
	private String mCallbackSchemeId = "";
	
	/**
	 * mVersion, mFrom and mH5Platform have fixed defaults; the device fields stay empty until init
	 * runs.
	 */
	private String mVersion = "2.0";
	private String mFrom = "0";
	private String mAppPackage = "";
	private String mTimeStamp = "";
	private String mToken =  API_TOKEN;
	private String mDeviceId = "";
	private String mCurrentNetwork = "";
	private String mOsVersion = "";
	private String mPlatformString = "";
	private String mCurrentGMT = "";
	private String mScreenSize = "";
	private String mWifiName = "";
	private String mWifiMac= "";
	private String mH5Platform = "android_h5";
	
	public FeiFanPayRequest() {

	}

	/**
	 * Formats the current time in the device's default time zone; a new formatter per call avoids
	 * sharing a SimpleDateFormat, which is not thread-safe, and the CHINA locale only fixes how
	 * digits and symbols are rendered.
	 */
	@SuppressLint("SimpleDateFormat")
	public String getTimestamp() {
		Date date = new Date();
		SimpleDateFormat format = new SimpleDateFormat(TIMESTAMP_FORMAT, Locale.CHINA);
		return format.format(date);
	}

	/**
	 * Reads the 23 strings in exactly the order writeToParcel writes them; a new field must be
	 * added at the same position in both methods or every later field shifts.
	 */
	protected FeiFanPayRequest(Parcel source) {
		mAppID = source.readString();
		mMerchantCode = source.readString();
		mMerchantName = source.readString();
		mOrderType = source.readString();
		mOutTradeNo = source.readString();
		mMerchantId = source.readString();
		mUserIdentifier = source.readString();
		mBillOrderNo = source.readString();
		mCallbackSchemeId = source.readString();
		
		mVersion = source.readString();
		mFrom = source.readString();
		mAppPackage = source.readString();
		mTimeStamp = source.readString();
		mToken = source.readString();
		mDeviceId = source.readString();
		mCurrentNetwork = source.readString();
		mOsVersion = source.readString();
		mPlatformString = source.readString();
		mCurrentGMT = source.readString();
		mScreenSize = source.readString();
		mWifiName = source.readString();
		mWifiMac = source.readString();
		mH5Platform = source.readString();
	}

	public String getAppID() {
		return mAppID;
	}

	public String getMerchantCode() {
		return mMerchantCode;
	}

	public String getMerchantName() {
		return mMerchantName;
	}

	public String getOrderType() {
		return mOrderType;
	}

	public String getOutTradeNo() {
		return mOutTradeNo;
	}

	public String getMerchantId() {
		return mMerchantId;
	}

	public String getUserIdentifier() {
		return mUserIdentifier;
	}

	public String getBillOrderNo() {
		return mBillOrderNo;
	}

	public String getCallbackSchemeId() {
		return mCallbackSchemeId;
	}

	public String getFrom() {
		return mFrom;
	}

	public String getAppPackage() {
		return mAppPackage;
	}

	public String getVersion() {
		return mVersion;
	}

	public void setAppID(String mAppID) {
		this.mAppID = mAppID;
	}

	public void setMerchantCode(String mMerchantCode) {
		this.mMerchantCode = mMerchantCode;
	}

	public void setMerchantName(String mMerchantName) {
		this.mMerchantName = mMerchantName;
	}

	public void setOrderType(String mOrderType) {
		this.mOrderType = mOrderType;
	}

	public void setOutTradeNo(String mOutTradeNo) {
		this.mOutTradeNo = mOutTradeNo;
	}

	public void setMerchantId(String mMerchantId) {
		this.mMerchantId = mMerchantId;
	}

	public void setUserIdentifier(String mUserIdentifier) {
		this.mUserIdentifier = mUserIdentifier;
	}

	public void setBillOrderNo(String mBillOrderNo) {
		this.mBillOrderNo = mBillOrderNo;
	}

	public void setCallbackSchemeId(String mCallbackSchemeId) {
		this.mCallbackSchemeId = mCallbackSchemeId;
	}

	public void setFrom(String from) {
		this.mFrom = from;
	}

	public void setAppPackage(String mAppPackage) {
		this.mAppPackage = mAppPackage;
	}
	
	/**
	 * Only the callback scheme id is required; every other field may be empty and still pass.
	 */
	public boolean checkArgs() {
		return !TextUtils.isEmpty(mCallbackSchemeId);
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Any exception is swallowed, so fields assigned before the failure keep their new values and
	 * the rest keep their old ones, which can leave a partial fill.
	 */
	public void init(Context context){
		try {
			mAppPackage = context.getPackageName();
			DeviceInfo deviceInfo = new DeviceInfo(context);
			mDeviceId = deviceInfo.getDeviceId();
			mCurrentNetwork = deviceInfo.getCurrentNetwork();
			mOsVersion = deviceInfo.getOsVersion();
			mPlatformString = deviceInfo.getPlatformString();
			mCurrentGMT = deviceInfo.getCurrentGMT();
			mScreenSize = deviceInfo.getScreenSize();
			mWifiName = deviceInfo.getWifiName();
			mWifiMac = deviceInfo.getWifiMac();
		} catch (Exception ex) {
			
		}
	}

	/**
	 * Builds the extras for launching an external payment app: refreshes mTimeStamp, writes the
	 * order and protocol fields but no device fields, then signs.
	 */
	public Bundle toBundle() {
		Bundle bundle = new Bundle();
		mTimeStamp = getTimestamp();
		
		bundle.putString(INTENT_APP_ID, mAppID);
		bundle.putString(INTENT_MERCHANT_CODE, mMerchantCode);
		bundle.putString(INTENT_MERCHANT_NAME, mMerchantName);
		bundle.putString(INTENT_ORDER_TYPE, mOrderType);
		bundle.putString(INTENT_OUT_TRADE_NO, mOutTradeNo);
		bundle.putString(INTENT_MERCHANT_ID, mMerchantId);
		bundle.putString(INTENT_USER_IDENTIFIER, mUserIdentifier);
		bundle.putString(INTENT_BILL_ORDER_NO, mBillOrderNo);
		bundle.putString(INTENT_CALLBACK_SCHEMEID, mCallbackSchemeId);
		
		bundle.putString(INTENT_VERSION, mVersion);
		bundle.putString(INTENT_PAYMENT_FROM, mFrom);
		bundle.putString(INTENT_APP_PACKAGE, mAppPackage);
		bundle.putString(INTENT_TIMESTAMP, mTimeStamp);
		bundle.putString(INTENT_API_TOKEN, mToken);

		// The hash is taken before sign is added, so it covers just the 14 values above, joined
		// without separators in sorted key order apiToken, appId, appPackage, billOrderNo, and so
		// on.
		bundle.putString(INTENT_SDK_SIGN, Md5Util.md5(bundleToString(bundle)));

		return bundle;
	}

	/**
	 * Same signing scheme as toBundle, but writes into the caller's Result, adds the device fields
	 * and mH5Platform, and returns the same object.
	 */
	public Result toQuickPayParams(Result json){
		mTimeStamp = getTimestamp();
		json.put(INTENT_APP_ID, mAppID);
		json.put(INTENT_MERCHANT_CODE, mMerchantCode);
		json.put(INTENT_MERCHANT_NAME, mMerchantName);
		json.put(INTENT_ORDER_TYPE, mOrderType);
		json.put(INTENT_OUT_TRADE_NO, mOutTradeNo);
		json.put(INTENT_MERCHANT_ID, mMerchantId);
		json.put(INTENT_USER_IDENTIFIER, mUserIdentifier);
		json.put(INTENT_BILL_ORDER_NO, mBillOrderNo);
		json.put(INTENT_CALLBACK_SCHEMEID, mCallbackSchemeId);
		
		json.put(INTENT_VERSION, mVersion);
		json.put(INTENT_PAYMENT_FROM, mFrom);
		json.put(INTENT_APP_PACKAGE, mAppPackage);
		json.put(INTENT_TIMESTAMP, mTimeStamp);
		json.put(INTENT_API_TOKEN, mToken);
		
		json.put(INTENT_DEVICE_ID, mDeviceId);
		json.put(INTENT_CURRENT_NETWORK, mCurrentNetwork);
		json.put(INTENT_OS_VERSION, mOsVersion);
		json.put(INTENT_PLATFORM_STRING, mPlatformString);
		json.put(INTENT_CURRENT_GMT, mCurrentGMT);
		json.put(INTENT_SCREENSIZE, mScreenSize);
		json.put(INTENT_WIFI_NAME, mWifiName);
		json.put(INTENT_WIFI_MAC, mWifiMac);
		json.put(INTENT_H5_PLATFORM, mH5Platform);
		
		// Every key already in json is concatenated, including a sign left by an earlier call,
		// before sign is overwritten, so pass a Result that holds no older entries.
		json.put(INTENT_SDK_SIGN, Md5Util.md5(resultToString(json)));

		return json;
	}
	
	/**
	 * Refreshes this object's timestamp but wraps req; AppLauncher passes the request as both, so
	 * the parcel carries the new timestamp.
	 */
	public Bundle toQuickPayBundle(FeiFanPayRequest req){
		Bundle bundle = new Bundle();
		mTimeStamp = getTimestamp();
		bundle.putParcelable("key_pay_request", req);
		return bundle;
	}
	
	// Concatenates the values in sorted key order; used as the signing input.
	private String bundleToString(Bundle bundle) {
		if (bundle == null || bundle.keySet().size() == 0) {
			return "";
		}
		
		List<String> keySet = new ArrayList<String>(bundle.keySet());
		Collections.sort(keySet);
		StringBuilder sb = new StringBuilder();
		
		// No separator is used, so values ab plus c and a plus bc produce the same input string.
		for (String key : keySet) {
			sb.append(bundle.getString(key));
		}
		return sb.toString();
	}
	
	/**
	 * Same concatenation as bundleToString over the JSON object's keys, gathered with
	 * AppLauncher.toList and sorted; a value that getString rejects is skipped after its stack
	 * trace is printed.
	 */
	private String resultToString(Result result) {
		if (result == null || result.getJSONObject().length() == 0) {
			return "";
		}
		
		List<String> keySet = AppLauncher.toList(result.getJSONObject().keys());
		Collections.sort(keySet);
		StringBuilder sb = new StringBuilder();
		
		for (String key : keySet) {
			try {
				sb.append(result.getJSONObject().getString(key));
			} catch (Exception e){
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
	
	
	/**
	 * Writes device data too, so a parcelled request keeps what init collected even though
	 * toBundle never sends it.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mAppID);
		dest.writeString(mMerchantCode);
		dest.writeString(mMerchantName);
		dest.writeString(mOrderType);
		dest.writeString(mOutTradeNo);
		dest.writeString(mMerchantId);
		dest.writeString(mUserIdentifier);
		dest.writeString(mBillOrderNo);
		dest.writeString(mCallbackSchemeId);
		
		dest.writeString(mVersion);
		dest.writeString(mFrom);
		dest.writeString(mAppPackage);
		dest.writeString(mTimeStamp);
		dest.writeString(mToken);
		dest.writeString(mDeviceId);
		dest.writeString(mCurrentNetwork);
		dest.writeString(mOsVersion);
		dest.writeString(mPlatformString);
		dest.writeString(mCurrentGMT);
		dest.writeString(mScreenSize);
		dest.writeString(mWifiName);
		dest.writeString(mWifiMac);
		dest.writeString(mH5Platform);
	}

}
