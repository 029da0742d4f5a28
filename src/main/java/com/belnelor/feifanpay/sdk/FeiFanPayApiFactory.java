/*
 * Returns a new PayApiImpl, bound to the given context, behind the IFeiFanPayApi interface.
 */
package com.belnelor.feifanpay.sdk;

import android.content.Context;

public class FeiFanPayApiFactory {
	public static IFeiFanPayApi createFeiFanPayApi(Context context) {
		return new PayApiImpl(context);
	}
}
