// Stand-in for the JPush SDK's JPushInterface (a push service that cannot be had here): the alias
// is kept in the push SDK's preferences and logged under the tag "JPush".
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
    public static void setAlias(Context context, int sequence, String alias) {
        context.getSharedPreferences("jpush", Context.MODE_PRIVATE).edit().putString("alias", alias).apply();
        Log.i("JPush", "setAlias sequence=" + sequence + " alias=" + alias);
    }
}
