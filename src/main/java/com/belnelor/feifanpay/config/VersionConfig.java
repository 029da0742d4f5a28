/*
 * Minimum version parts (major, minor, patch) that AppLauncher requires of each external payment
 * app.
 */
package com.belnelor.feifanpay.config;

public class VersionConfig {
    public static final int[] minWandaVersion = { 4, 7, 0 };
    public static final int[] minBill99Version = { 2, 9, 3 };
}
