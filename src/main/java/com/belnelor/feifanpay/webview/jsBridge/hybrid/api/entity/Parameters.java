/*
 * Wraps a JSON object received over the web-view bridge and reads typed values from it. Every JSON
 * lookup failure becomes a printed stack trace and a fallback value instead of an exception.
 * getMap builds on getJSONObject, so a key that is missing or is not an object yields null, not an
 * empty map.
 */
package com.belnelor.feifanpay.webview.jsBridge.hybrid.api.entity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Parameters {
    private JSONObject mJSONObject;

    public Parameters(JSONObject jsonObject) {
        mJSONObject = jsonObject;
    }

    public String getErrorCallback() {
        return getString("errorCallbackId");
    }

    public String getSuccessCallback() {
        return getString("successCallbackId");
    }

    /**
     * An absent key gives "" rather than null, so callers such as getErrorCallback cannot tell a
     * missing callback id from an empty one.
     */
    public String getString(String key) {
        try {
            return mJSONObject.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public JSONArray getJSONArray(String key) {
        try {
            return mJSONObject.getJSONArray(key);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public JSONObject getJSONObject(String key) {
        try {
            return mJSONObject.getJSONObject(key);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Each value is read through getString. A value that throws is stored as "", so the map keeps
     * every key of the nested object. The result is null only when the key itself cannot be read
     * as an object.
     */
    public Map<String, String> getMap(String key) {
        JSONObject jsonObject = getJSONObject(key);
        Map<String, String> map = null;
        if (jsonObject != null) {
            map = new HashMap<>(jsonObject.length());
            for (Iterator<String> iter=jsonObject.keys(); iter.hasNext(); ) {
                String k = iter.next();
                String v;
                try {
                    v = jsonObject.getString(k);
                } catch (JSONException e) {
                    v = "";
                    e.printStackTrace();
                }
                map.put(k, v);
            }
        }
        return map;
    }

    public String getJsonString() {
        return mJSONObject.toString();
    }
}
