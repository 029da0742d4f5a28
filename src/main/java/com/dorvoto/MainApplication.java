/*
 * Sets up the React Native host with developer support off and ServicePackage as its only package.
 * At startup it initialises the utilcode library and registers a WeChat API object whose appId
 * depends on the package name. The IWXAPI sits in a static field exposed through getWXApi, so it
 * is null until onCreate has run. reactApplicationContext is a static slot that ServicePackage
 * fills when native modules are created.
 */
package com.dorvoto;

import android.app.Application;

import com.dorvoto.rn.ServicePackage;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactApplicationContext;
import com.fenteto.AndroidAlly.wxapi.WXMethod;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Arrays;
import java.util.List;

public class MainApplication extends Application implements ReactApplication {

    public static ReactApplicationContext reactApplicationContext;
    private static IWXAPI wxApi;

    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            return false;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            return Arrays.<ReactPackage>asList(new ServicePackage());
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        com.blankj.utilcode.util.Utils.init(this);
        // 微信 appId 由当前包名决定
        String appId = WXMethod.getAppId(getPackageName());
        wxApi = WXAPIFactory.createWXAPI(this, appId, false);
        wxApi.registerApp(appId);
    }

    public static IWXAPI getWXApi() {
        return wxApi;
    }
}
