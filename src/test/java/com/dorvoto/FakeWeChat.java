/*
 * Makes Robolectric's package manager report the com.tencent.mm package as installed, with the
 * signature the SDK compares against, a launcher activity and a pay-entry metadata entry. It also
 * registers a provider under the SDK's authority. That provider appends each query, as its path
 * and arguments, to the static queries list and returns no cursor. install clears the list, so
 * each test should call it before running code that queries the provider.
 */
package com.dorvoto;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;


import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** WeChat as another program on the device: installed, launchable, and answering the SDK's provider. */
public final class FakeWeChat {
    /** What WeChat's provider was asked, one "path args" line a query. */
    public static final List<String> queries = new ArrayList<>();

    /**
     * Only query does anything. Every other operation is a no-op that answers null or 0.
     */
    public static class Provider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Arrays.toString gives "null" for absent arguments. For example, a query on "/x" with
            // no selection args is recorded as "/x null".
            queries.add(uri.getPath() + " " + Arrays.toString(selectionArgs));
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    public static void install(Context context) throws ReflectiveOperationException {
        queries.clear();
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // signed with WeChat's certificate, which the SDK checks
        Field certificate = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        certificate.setAccessible(true);
        wechat.signatures = new Signature[]{new Signature((String) certificate.get(null))};
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = "com.tencent.mm";
        wechat.applicationInfo.metaData = new Bundle();
        wechat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME",
                "com.tencent.mm.plugin.base.stub.WXPayEntryActivity");
        // This changes the shadow of the package manager for the context that is passed in.
        // Install therefore affects only the application the test runs.
        ShadowPackageManager packageManager = shadowOf(context.getPackageManager());
        packageManager.installPackage(wechat);
        ComponentName launcher = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        // The activity with a MAIN/LAUNCHER filter gives the package a resolvable launch entry, as
        // a real installed app would have.
        packageManager.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(launcher, filter);
        // Without this registration, the SDK's queries to this authority would have no provider to
        // reach.
        Robolectric.setupContentProvider(Provider.class, "com.tencent.mm.sdk.comm.provider");
    }
}
