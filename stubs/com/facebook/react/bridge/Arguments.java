// Stand-in for React Native's Arguments: builds the maps and arrays that cross the bridge.
package com.facebook.react.bridge;

import java.lang.reflect.Array;
import java.util.List;
import java.util.Map;

public class Arguments {

    public static WritableMap createMap() {
        return new WritableNativeMap();
    }

    public static WritableArray createArray() {
        return new WritableNativeArray();
    }

    /** A Java array (of strings, say) as a bridge array. */
    public static WritableArray fromArray(Object array) {
        WritableNativeArray result = new WritableNativeArray();
        for (int i = 0; i < Array.getLength(array); i++) {
            result.pushValue(Array.get(array, i));
        }
        return result;
    }

    /** A list as JavaScript hands it over: nested maps and lists become bridge maps and arrays. */
    public static WritableArray fromList(List<?> list) {
        WritableNativeArray result = new WritableNativeArray();
        for (Object value : list) {
            result.pushValue(convert(value));
        }
        return result;
    }

    /** A map as JavaScript hands it over: nested maps and lists become bridge maps and arrays. */
    public static WritableNativeMap makeNativeMap(Map<String, ?> map) {
        WritableNativeMap result = new WritableNativeMap();
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            result.putValue(entry.getKey(), convert(entry.getValue()));
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private static Object convert(Object value) {
        if (value instanceof Map) {
            return makeNativeMap((Map<String, ?>) value);
        } else if (value instanceof List) {
            return fromList((List<?>) value);
        }
        return value;
    }
}
