// Stand-in for React Native's WritableNativeMap: a ReadableNativeMap that can be filled.
package com.facebook.react.bridge;

public class WritableNativeMap extends ReadableNativeMap implements WritableMap {
    @Override
    public void putString(String key, String value) {
        values.put(key, value);
    }

    void putValue(String key, Object value) {
        values.put(key, value);
    }
}
