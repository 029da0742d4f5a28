package com.belnelor.fusedpay.utils;

import java.util.Iterator;

import org.json.JSONObject;

public class QueryStringBuilder {

    public static String toQueryString(JSONObject jSONObject) {
        StringBuffer sb = new StringBuffer();

        Iterator<String> iterator = jSONObject.keys();

        while (iterator.hasNext()) {
            final String key = String.valueOf(iterator.next());
            final String value = jSONObject.optString(key);

            sb.append(key);
            sb.append("=");
            sb.append(value);
            sb.append("&");
        }

        String str = sb.toString();
        if (str.endsWith("&")) {
            str = str.substring(0, str.lastIndexOf('&'));
        }

        return str;
    }
}
