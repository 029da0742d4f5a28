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
        DeviceInfo deviceInfoUtils = new DeviceInfo(mActivity);
        result.put("deviceId", deviceInfoUtils.getDeviceId());
        result.put("mac", deviceInfoUtils.getMacAddress());
        result.put("imei", deviceInfoUtils.getImei());
        result.put("imsi", deviceInfoUtils.getImsi());
        result.put("ip", deviceInfoUtils.getIpAddress(true));
        result.put("osName", "Android");
        result.put("osVersion", deviceInfoUtils.getOsVersion());
        result.put("isRoot", deviceInfoUtils.isRoot());
        result.put("gmtTime", deviceInfoUtils.getGmtTime());
        result.put("size", deviceInfoUtils.getScreenSize());
        result.put("brand", deviceInfoUtils.getBrand());
        result.put("phoneModel", deviceInfoUtils.getPhoneModel());
        result.put("wifiName", deviceInfoUtils.getWifiName());

        double latitude = 0;
        double longtitude = 0;
        String locatinoType = "";
        Location location = deviceInfoUtils.getLocation();
        if (location != null) {
            latitude = location.getLatitude();
            longtitude = location.getLongitude();
            locatinoType = location.getProvider();
        }
        result.put("latitude", latitude);
        result.put("longtitude", longtitude);
        result.put("locationType", locatinoType);

        return result;
    }

    @Override
    public boolean isAsync() {
        return true;
    }

}
