// Stand-in for React Native's ReactApplicationContext: the context of the whole application,
// built by the host (ReactNativeHost) from the application's packages.
package com.facebook.react.bridge;

import android.content.Context;

import com.facebook.react.ReactPackage;

import java.util.List;

public class ReactApplicationContext extends ReactContext {

    public ReactApplicationContext(Context context) {
        super(context.getApplicationContext());
    }

    /** Creates every package's native modules and registers them, as the bridge does. */
    public void createModules(List<ReactPackage> packages) {
        for (ReactPackage reactPackage : packages) {
            for (NativeModule module : reactPackage.createNativeModules(this)) {
                registerModule(module);
            }
        }
    }
}
