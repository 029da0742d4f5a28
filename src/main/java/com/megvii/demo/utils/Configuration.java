/*
 * Reads and writes ID-card settings in the SpFileUtil store "meg_idcard_quality". It keeps a
 * persistent random ID, the vertical orientation flag (default true) and the card type (default
 * 1). The flag and type keys are the same strings as Constant.ISVERTICAL and Constant.CARD_SIDE.
 */
package com.megvii.demo.utils;

import android.content.Context;
import android.util.Base64;

import java.util.UUID;

public class Configuration {
    /**
     * Generated once: an empty stored value leads to a random UUID, Base64-encoded with flag 0
     * (Base64.DEFAULT, which ends the text with a newline). It is then saved and returned
     * unchanged on later calls.
     */
    public static String getUUID(Context context) {
        String string = SpFileUtil.getString(context, "meg_idcard_quality", "key_uuid", "");
        if ("".equals(string)) {
            string = Base64.encodeToString(UUID.randomUUID().toString().getBytes(), 0);
            SpFileUtil.saveString(context, "meg_idcard_quality", "key_uuid", string);
        }
        return string;
    }

    public static void setIsVertical(Context context, boolean isVertical) {
        SpFileUtil.saveBoolean(context, "meg_idcard_quality", "ISVERTICAL", isVertical);
    }

    public static boolean getIsVertical(Context context) {
        return SpFileUtil.getBoolean(context, "meg_idcard_quality", "ISVERTICAL", true);
    }

    public static void setCardType(Context context, int cardType) {
        SpFileUtil.saveInt(context, "meg_idcard_quality", "CARDSIDE", cardType);
    }

    public static int getCardType(Context context) {
        return SpFileUtil.getInt(context, "meg_idcard_quality", "CARDSIDE", 1);
    }
}
