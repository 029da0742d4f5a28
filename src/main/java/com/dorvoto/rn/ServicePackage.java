/*
 * Supplies the app's native modules to React Native: Service and two event emitters. As a side
 * effect, it stores the ReactApplicationContext in MainApplication's static field so other code
 * can reach it.
 */
package com.dorvoto.rn;

import com.aliyun.svideo.common.rn.BTEventEmitter;
import com.dorvoto.MainApplication;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.fenteto.ScreenTool.RNTEventEmitter;

import java.util.Arrays;
import java.util.List;

/**
 * 注册本应用的原生模块
 */
public class ServicePackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        MainApplication.reactApplicationContext = reactContext;
        return Arrays.<NativeModule>asList(new Service(reactContext), new BTEventEmitter(reactContext),
                new RNTEventEmitter(reactContext));
    }
}
