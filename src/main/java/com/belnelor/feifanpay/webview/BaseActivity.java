/*
 * Plain Activity base for the WebView screens, adding no behaviour of its own.
 */
package com.belnelor.feifanpay.webview;

import android.app.Activity;

public class BaseActivity extends Activity{
}
