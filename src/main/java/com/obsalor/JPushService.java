/*
 * Subclasses the JPush common service without adding any behaviour of its own.
 */
package com.obsalor;

import cn.jpush.android.service.JCommonService;

public class JPushService extends JCommonService {

}
