/*
 * Turns a JSONObject's top-level entries into a key=value string joined by '&', in the order the
 * object's keys() iterator returns them.
 */
package com.belnelor.fusedpay.utils;

import java.util.Iterator;

import org.json.JSONObject;

public class QueryStringBuilder {

    public static String toQueryString(JSONObject jsonObject) {
        StringBuffer sb = new StringBuffer();

        Iterator<String> iterator = jsonObject.keys();

        while (iterator.hasNext()) {
            final String key = iterator.next();
            // optString turns each value into text, so {"a":1,"b":"x"} yields "a=1&b=x".
            final String value = jsonObject.optString(key);

            sb.append(key);
            sb.append("=");
            sb.append(value);
            sb.append("&");
        }

        String queryString = sb.toString();
        // Removes the single trailing '&'; an empty object gives an empty string, and the check is
        // skipped.
        if (queryString.endsWith("&")) {
            queryString = queryString.substring(0, queryString.lastIndexOf('&'));
        }

        return queryString;
    }
}
