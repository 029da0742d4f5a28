/*
 * String constants for the ID-card quality module: a cache image name, two settings keys and a
 * version label.
 */
package com.megvii.demo.bo;

public class Constant {
    public static final String CACHEIMAGE = "idcard";
    public static final String CARD_SIDE = "CARDSIDE";
    public static final String ISVERTICAL = "ISVERTICAL";
    public static final String VERSION_ID = "MegIDCardQuality 1.4.0A";
}
