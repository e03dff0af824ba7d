/*
 * Shows a native ad view inside Flutter as a platform view and links it to Dart through a method
 * channel of its own. The constructor names the channel from the ad type and view id and sets
 * itself as the handler. If a view and params are given, it copies the id, width and height onto
 * the ad view, adds a listener that sends each ad event back as a JSON string, and calls loadAd
 * last. Dart gets the view from getView, can send "remove" to take it out of its parent, and
 * dispose destroys the ad view and unhooks the handler.
 */
package com.tencent.dingding.adv.view.widget;

import android.view.View;

import androidx.annotation.NonNull;

import com.tencent.dingding.adv.constants.AdConstance;
import com.tencent.dingding.adv.listener.AdvPlayerListener;
import com.tencent.dingding.adv.utils.AdvUtils;
import com.tencent.dingding.adv.utils.Logger;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import java.util.Map;

import org.json.JSONObject;

public class NativePlatView implements PlatformView, MethodChannel.MethodCallHandler {
    public static final String TAG = "NativePlatView";
    /**
     * Added to the channel name, so each platform view instance listens on its own channel.
     */
    private final int viewId;
    private BinaryMessenger mMessenger;
    private ExpressAdvView mExpressAdvView;
    private MethodChannel mChannel;

    /**
     * The ad id from the creation params, copied into every event payload; it stays null if the
     * view or params were null.
     */
    private String adPost;
    private String adType;

    public NativePlatView(ExpressAdvView expressAdvView, BinaryMessenger messenger,
                          int viewId, Map<String, Object> params, String adType) {
        this.mExpressAdvView = expressAdvView;
        this.viewId = viewId;
        this.mMessenger = messenger;
        // Only the banner type gets the banner prefix. Every other value, null included, uses the
        // native prefix; for example viewId 3 as a banner gives the banner prefix followed by 3.
        if (AdConstance.AD_TYPE_BANNER.equals(adType)) {
            mChannel = new MethodChannel(this.mMessenger, "topon.banner.view_" + viewId);
        }else {
            mChannel = new MethodChannel(this.mMessenger, "topon.native.view_" + viewId);
        }
        // The handler is set before the null check, so "remove" calls still arrive when no ad was
        // set up.
        mChannel.setMethodCallHandler(this);
        if (this.mExpressAdvView != null && params != null) {
            // Each value must be present with the right boxed type: a String for "id" and Doubles
            // for "w" and "h". An Integer width throws ClassCastException, and a missing one
            // throws NullPointerException on unboxing.
            String id = (String) params.get("id");
            double width = (Double) params.get("w");
            double height = (Double) params.get("h");
            this.adPost = id;
            this.adType = adType;
            Logger.d(TAG, "getView-->id:" + id + ",width:" + width
                    + ",viewId:" + viewId + ",adType:" + adType);
            this.mExpressAdvView.setAdWidth((float) width);
            this.mExpressAdvView.setAdHeight((float) height);
            this.mExpressAdvView.setAdSource(AdConstance.AD_SOURCE_TO);
            this.mExpressAdvView.setAdType(adType);
            this.mExpressAdvView.setAdPost(id);
            // Each callback forwards an event named "did..." with a hand-built JSON string
            // carrying the ad id; the SDK's error message is quoted to keep the JSON valid.
            this.mExpressAdvView.setAdvListener(new AdvPlayerListener() {
                @Override
                public void onClose() {
                    Logger.d(TAG, "onClose-->");
                    invokeMethod("didDislike", "{\"id\":\"" + adPost
                            + "\"}");
                }

                @Override
                public void onShow() {
                    Logger.d(TAG, "onShow-->");
                    invokeMethod("didShow", "{\"id\":\"" + adPost
                            + "\"}");
                }

                @Override
                public void onClick() {
                    Logger.d(TAG, "onClick-->");
                    invokeMethod("didClick", "{\"id\":\"" + adPost
                            + "\"}");
                }

                @Override
                public void onSuccess() {
                    Logger.d(TAG, "onSuccess-->");
                    invokeMethod("didSuccess", "{\"id\":\"" + adPost
                            + "\"}");
                }

                @Override
                public void onError(int errorCode, String errorMsg, String adInfo) {
                    Logger.d(TAG, "onError-->code:" + errorCode + ",message:" + errorMsg + ",adInfo:" + adInfo);
                    invokeMethod("didError", "{\"id\":\"" + adPost
                            + "\",\"message\":" + JSONObject.quote(errorMsg) + "}");
                }

                @Override
                public void onRewardVerify() {
                    Logger.d(TAG, "onRewardVerify-->");
                    invokeMethod("didRewardVerify", "{\"id\":\"" + adPost
                            + "\"}");
                }

                @Override
                public void onViewHeight(int height) {
                    Logger.d(TAG, "onViewHeight-->measuredHeight:" + height);
                    // The height goes out as a quoted string, not a number; 250 becomes
                    // "height":"250".
                    invokeMethod("didHeight", "{\"id\":\"" + adPost
                            + "\",\"height\":\"" + height + "\"}");
                }
            });
            this.mExpressAdvView.loadAd();
        }
    }

    /**
     * Passes the JSON as a plain string argument, so the Dart side must decode it itself.
     */
    private void invokeMethod(String method, String json) {
        Logger.d(TAG, "invokeMethod:-->method:" + method + ",params:" + json);
        if (this.mChannel != null) {
            this.mChannel.invokeMethod(method, json);
        }
    }

    /**
     * Destroys the ad view first, then clears the handler so later Dart calls are no longer
     * dispatched to this object.
     */
    @Override
    public void dispose() {
        Logger.d(TAG, "dispose-->");
        if (this.mExpressAdvView != null) {
            this.mExpressAdvView.onDestroy();
        }
        if (this.mChannel != null) {
            this.mChannel.setMethodCallHandler(null);
        }
    }

    @Override
    public View getView() {
        Logger.d(TAG, "getView-->viewId:" + viewId + ",adType:" + adType);
        return mExpressAdvView;
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        Logger.d(TAG, "onMethodCall:call-->method:" + call.method + ",arguments:" + call.arguments);
        if ("remove".equals(call.method)) {
            if (this.mExpressAdvView != null) {
                AdvUtils.getInstance().removeViewByGroup(this.mExpressAdvView);
            }
            // didRemove is sent with an empty string even when there was no view to remove.
            invokeMethod("didRemove", "");
        }
    }
}
