/*
 * Sends events from native code to React Native JavaScript. The constructor stores the React
 * context in a static field, and the static sendEventToRn overloads emit a named event carrying a
 * map or a string through it.
 */
package com.fenteto.ScreenTool;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class RNTEventEmitter extends ReactContextBaseJavaModule {

    private static ReactApplicationContext reactApplicationContext;

    public RNTEventEmitter(ReactApplicationContext reactContext) {
        super(reactContext);
        reactApplicationContext = reactContext;
    }

    public static void sendEventToRn(String methodName, WritableMap params) {
        // Until a module has been constructed the context is null, so the event is dropped without
        // any error.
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

    @Override
    public String getName() {
        return "RNTEventEmitter";
    }
}
