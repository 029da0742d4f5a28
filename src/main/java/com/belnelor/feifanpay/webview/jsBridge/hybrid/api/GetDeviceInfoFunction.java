/*
 * Answers the page's getDeviceInfo request with a success Result holding identifier, network, OS,
 * screen, time and location values read from DeviceInfo. The function reports itself async, so
 * JsCallJava runs it on a worker thread through FunctionAsyncTask. The filled Result is then
 * delivered to the page's success callback.
 */
package com.belnelor.feifanpay.webview.jsBridge.hybrid.api;

import android.app.Activity;
import android.location.Location;

import com.belnelor.feifanpay.util.DeviceInfo;
import com.belnelor.feifanpay.webview.jsBridge.hybrid.JsCallJava;
import com.belnelor.feifanpay.webview.jsBridge.hybrid.api.entity.Parameters;
import com.belnelor.feifanpay.webview.jsBridge.hybrid.api.entity.Result;

/**
 * 获取设备信息
 */
public class GetDeviceInfoFunction implements Function {

    private final static String TAG = "GetDeviceInfoFunction";

    private Activity mActivity;

    public GetDeviceInfoFunction(Activity activity) {
        this.mActivity = activity;
    }

    public Result call(Parameters p) {
        Result result = JsCallJava.obtainSuccessResult();
        DeviceInfo deviceInfo = new DeviceInfo(mActivity);
        result.put("deviceId", deviceInfo.getDeviceId());
        result.put("mac", deviceInfo.getMacAddress());
        result.put("imei", deviceInfo.getImei());
        result.put("imsi", deviceInfo.getImsi());
        result.put("ip", deviceInfo.getIpAddress(true));
        // osName is the fixed string "Android", not a value read from the device.
        result.put("osName", "Android");
        result.put("osVersion", deviceInfo.getOsVersion());
        result.put("isRoot", deviceInfo.isRoot());
        result.put("gmtTime", deviceInfo.getGmtTime());
        result.put("size", deviceInfo.getScreenSize());
        result.put("brand", deviceInfo.getBrand());
        result.put("phoneModel", deviceInfo.getPhoneModel());
        result.put("wifiName", deviceInfo.getWifiName());

        // Defaults used when DeviceInfo returns no location. The page then sees latitude 0,
        // longitude 0 and an empty locationType, so only the empty locationType tells a missing
        // fix from a real 0,0.
        double latitude = 0;
        double longitude = 0;
        String locationType = "";
        Location location = deviceInfo.getLocation();
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            locationType = location.getProvider();
        }
        result.put("latitude", latitude);
        // Page code reads the longitude under this exact key.
        result.put("longtitude", longitude);
        result.put("locationType", locationType);

        return result;
    }

    /**
     * Returning true routes the call through FunctionAsyncTask, which is what sends the Result
     * back to the page.
     */
    @Override
    public boolean isAsync() {
        return true;
    }

}
