/*
 * Turns React Native bridge maps into WeChat Open SDK requests and sends them through the API
 * object held by MainApplication. It covers app payment, sharing of images, videos and web pages,
 * and launching a mini program. Every entry point first checks that WeChat is installed. Pay and
 * share then return silently, while the mini-program launch shows a toast. Sharing builds one
 * WXMediaMessage that the Glide callbacks later fill in. Some requests are therefore sent only
 * after an image download finishes, not when share returns.
 */
package com.fenteto.AndroidAlly.wxapi;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.dorvoto.MainApplication;
import com.dorvoto.utils.Utils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.react.bridge.ReadableNativeMap;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;

public class WXMethod {

    /**
     * Builds a PayReq whose appId comes from getAppId for the running package. partnerId,
     * prepayId, nonceStr, timeStamp and sign are copied verbatim from the map, so they must
     * already be the values the server signed.
     */
    public static void jumpToBizPay(ReadableNativeMap readableNativeMap) {
        if (Utils.isInstallWX(MainApplication.reactApplicationContext)) {

            Log.d("zzf", readableNativeMap.toString());

            Log.d("zzfcccc", readableNativeMap.getString("prepayId"));
            String packageName = Utils.getPackageName(MainApplication.reactApplicationContext);
            Log.d("WXMethod", "packageName============" + packageName);

            // A package name matching neither known build yields an empty app id, and the request
            // is still sent.
            String appid = getAppId(packageName);

            PayReq payReq = new PayReq();
            payReq.appId = appid;
            payReq.partnerId = readableNativeMap.getString("partnerId");
            payReq.prepayId = readableNativeMap.getString("prepayId");
            // This package value is a fixed string and is never read from the map.
            payReq.packageValue = "Sign=WXPay";
            payReq.nonceStr = readableNativeMap.getString("nonceStr");
            payReq.timeStamp = readableNativeMap.getString("timeStamp");
            payReq.sign = readableNativeMap.getString("sign");


            Log.d("zzfccccd", payReq.appId);
            Log.d("zzfccccd", payReq.partnerId);
            Log.d("zzfccccd", payReq.prepayId);
            Log.d("zzfccccd", payReq.packageValue);
            Log.d("zzfccccd", payReq.nonceStr);
            Log.d("zzfccccd", payReq.timeStamp);
            Log.d("zzfccccd", payReq.sign);

            MainApplication.getWXApi().sendReq(payReq);

        }
    }

    /**
     * The WeChat app id depends on which build (test or release) is installed
     */
    public static String getAppId(String packageName) {
            // Any package other than the two listed returns "". For example, "com.fenteto.sdfeng"
            // gives the release id string.
            String appid = "";
            if ("com.fenteto.sdfengTest".equals(packageName)) {
                appid = "WX_TEST_APP_ID";
            } else if ("com.fenteto.sdfeng".equals(packageName)) {
                appid = "WX_APP_ID";
            }
            return appid;
    }

    public static void share(ReadableNativeMap readableNativeMap) {
        if (Utils.isInstallWX(MainApplication.reactApplicationContext)) {
            LogUtils.iTag("wxmethod", "readableNativeMap=======" + readableNativeMap);
            // Each key that is absent stays "", so the later isEmpty checks treat missing and
            // empty values the same way.
            String linkUrl = "";
            if (readableNativeMap.hasKey("linkUrl")) {
                linkUrl = readableNativeMap.getString("linkUrl");
            }

            String title = "";
            if (readableNativeMap.hasKey("title")) {
                title = readableNativeMap.getString("title");
            }

            String scene = "";
            if (readableNativeMap.hasKey("scene")) {
                scene = readableNativeMap.getString("scene");
            }

            String desc = "";
            if (readableNativeMap.hasKey("desc")) {
                desc = readableNativeMap.getString("desc");
            }

            String imgUrl = "";
            if (readableNativeMap.hasKey("imgUrl")) {
                imgUrl = readableNativeMap.getString("imgUrl");
            }

            String imageUrl = "";
            if (readableNativeMap.hasKey("imageUrl")) {
                imageUrl = readableNativeMap.getString("imageUrl");
            }

            String videoUrl = "";
            if (readableNativeMap.hasKey("videoUrl")) {
                videoUrl = readableNativeMap.getString("videoUrl");
            }

            // This single message object is shared by the Glide callbacks below, which fill in the
            // thumbnail and the media object after share has returned.
            WXMediaMessage msg = new WXMediaMessage();

            if (!TextUtils.isEmpty(title)) {
                msg.title = title;
            }
            if (!TextUtils.isEmpty(desc)) {
                msg.description = desc;
            }

            if (!TextUtils.isEmpty(imgUrl)) {
                // Loads the thumbnail asynchronously. The callback sets it on msg whenever Glide
                // delivers it, and nothing here waits for it before the branches below run.
                Glide.with(MainApplication.reactApplicationContext).asBitmap().load(imgUrl).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        LogUtils.iTag("WXMethod", "==================onResourceReady===================");
                        // The size is forced to exactly 200x200 whatever the source's aspect
                        // ratio, so an 800x400 image is squashed to 200x200.
                        Bitmap bmp = Bitmap.createScaledBitmap(resource, 200, 200, true);
                        msg.setThumbImage(bmp);
                    }
                });
            }

            // Only one kind of media is shared, chosen in this order: image first, then video,
            // then link. A map with both imageUrl and linkUrl shares the image, and a map with
            // none of the three sends nothing.
            if (!TextUtils.isEmpty(imageUrl)) {
                // This is copied because scene is reassigned above, so it is not effectively final
                // and the anonymous class cannot capture it directly.
                String finalScene = scene;
                Glide.with(MainApplication.reactApplicationContext).asBitmap().load(imageUrl).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        WXImageObject imgObj = new WXImageObject(resource);
                        msg.mediaObject = imgObj;

                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        // The current time in milliseconds serves as the transaction string that
                        // tags the request.
                        req.transaction = "" + System.currentTimeMillis();
                        req.message = msg;

                        // Only the exact string "WXSceneSession" targets a chat. Any other value,
                        // including "", shares to the timeline.
                        if (finalScene.equals("WXSceneSession")) {
                            req.scene = SendMessageToWX.Req.WXSceneSession;
                        } else {
                            req.scene = SendMessageToWX.Req.WXSceneTimeline;
                        }
                        MainApplication.getWXApi().sendReq(req);
                    }
                });
            } else if (!TextUtils.isEmpty(videoUrl)) {
                WXVideoObject video = new WXVideoObject();
                video.videoUrl = videoUrl;
                msg.mediaObject = video;

                // In the video branch the request is sent only from inside the thumbnail callback.
                // A video with no imgUrl therefore builds the message but never sends it.
                if (!TextUtils.isEmpty(imgUrl)) {
                    String finalScene = scene;
                    Glide.with(MainApplication.reactApplicationContext).asBitmap().load(imgUrl).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            LogUtils.iTag("WXMethod", "==================onResourceReady===================");
                            Bitmap bmp = Bitmap.createScaledBitmap(resource, 200, 200, true);
                            msg.setThumbImage(bmp);

                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.transaction = "" + System.currentTimeMillis();
                            req.message = msg;

                            if (finalScene.equals("WXSceneSession")) {
                                req.scene = SendMessageToWX.Req.WXSceneSession;
                            } else {
                                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                            }
                            MainApplication.getWXApi().sendReq(req);
                        }
                    });
                }
            } else if (!TextUtils.isEmpty(linkUrl)) {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = linkUrl;
                msg.mediaObject = webpage;
                // When no description was given, the fixed text "链接" is used for link shares.
                if (TextUtils.isEmpty(desc)) {
                    msg.description = "链接";
                }
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = "" + System.currentTimeMillis();
                req.message = msg;

                // This is the same scene rule as the image branch, but the link request is sent
                // synchronously because it needs no download.
                if (scene.equals("WXSceneSession")) {
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                } else {
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                }
                MainApplication.getWXApi().sendReq(req);
            }
        }
    }

    /**
     * * 打开小程序
     *
     * @param gh_id Id     填写小程序原始id
     * @param jumpUrl      拉起小程序页面的可带参路径，不填默认拉起小程序首页
     * @param miniProgramType 小程序类型
     */
    public static void sendToWXLaunchMiniProgram(String gh_id,String jumpUrl,int miniProgramType) {
        // Unlike pay and share, a missing WeChat install is reported to the user with a toast
        // before returning.
        if (!Utils.isInstallWX(MainApplication.reactApplicationContext)) {
            ToastUtils.showShort("您还没有安装微信");
            return;
        }

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = gh_id; // 填小程序原始id
        req.path = jumpUrl;                  //拉起小程序页面的可带参路径 不填默认拉起小程序首页
        req.miniprogramType = miniProgramType;// 可选打开 开发版，体验版和正式版
        MainApplication.getWXApi().sendReq(req);
    }

}
