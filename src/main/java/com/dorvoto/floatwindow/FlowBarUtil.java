/*
 * Holds one shared FlowBar: init replaces any earlier bar with a new one on the given Activity,
 * and sends a "gotoHotline" event with an empty payload through BTEventEmitter on icon taps. show
 * and hide only change its visibility.
 */
package com.dorvoto.floatwindow;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.aliyun.svideo.common.rn.BTEventEmitter;

public class FlowBarUtil {
    static FlowBar flowBar;

    public static void init(final Activity context) {
        if(context!=null){
            if(flowBar!=null && flowBar.getParent()!=null){
                ((ViewGroup) flowBar.getParent()).removeView(flowBar);
            }
            flowBar = new FlowBar(context);
            flowBar.setFlowBarIconListener(new FlowBar.FlowBarIconListener() {
                @Override
                public void onIconClick() {
                    BTEventEmitter.sendEventToRn("gotoHotline","");
                }
            });
        }
    }

    public static void show() {
        if(flowBar!=null){
            flowBar.setVisibility(View.VISIBLE);
        }
    }

    public static void hide(){
        if(flowBar!=null){
            // INVISIBLE keeps the bar's layout space; before init, or after a null context,
            // nothing happens.
            flowBar.setVisibility(View.INVISIBLE);
        }
    }
}
