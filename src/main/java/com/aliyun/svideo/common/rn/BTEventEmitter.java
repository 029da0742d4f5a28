/*
 * Bridges native code and React Native JavaScript in both directions. The constructor stores the
 * React context in a static field. The static sendEventToRn overloads use that field to emit named
 * events through the device event emitter. notifyLoadOver lets JavaScript post a message on the
 * default EventBus.
 */
package com.aliyun.svideo.common.rn;

import android.util.Log;

import com.dorvoto.EventBusMessage;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import org.greenrobot.eventbus.EventBus;

public class BTEventEmitter extends ReactContextBaseJavaModule {
    /**
     * Static, so it is shared by every instance and every static caller. Each construction
     * overwrites it, so the newest module's context wins, and it stays null until the first module
     * is built.
     */
    private static ReactApplicationContext reactApplicationContext;
    public BTEventEmitter(ReactApplicationContext reactContext) {
        super(reactContext);
        reactApplicationContext = reactContext;

        Log.d("zzf","BTEventEmitterVideo");

    }
    @Override
    public String getName() {
        // JavaScript finds this module under this name.
        return "BTEventEmitter";
    }

    @ReactMethod
    public void notifyRN(){

    }

    public static void sendEventToRn(String methodName, WritableMap params) {
        // Events sent before any module has been constructed are silently dropped.
        if (reactApplicationContext != null) {
            reactApplicationContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(methodName, params);
        }
    }

    public static void sendEventToRn(String methodName, WritableArray params) {
        if (reactApplicationContext != null) {
            reactApplicationContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(methodName, params);
        }
    }

    public static void sendEventToRn(String methodName, String params) {
        if (reactApplicationContext != null) {
            reactApplicationContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(methodName, params);
        }
    }


    @ReactMethod
    public void notifyLoadOver(){
        // 1: the RN side has finished loading
        EventBus.getDefault().post(new EventBusMessage(1));
    }
}
