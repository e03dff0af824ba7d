/*
 * Bridges a Flutter UI to a native ad manager over method channels. register stores the activity,
 * installs platform view factories for stream and banner ads, and opens the "topon.method" channel
 * with this singleton as its handler; onMethodCall then routes initSDK, cache, the show calls and
 * initAdpop. Each show creates a short-lived plugin object that opens its own per-type channel and
 * forwards ad callbacks to Dart as JSON strings carrying the ad id. The report methods send load
 * and show outcomes to Dart as "adLog" events.
 */
package com.tencent.dingding.adv;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.anythink.interstitial.api.ATInterstitial;
import com.tencent.dingding.App;
import com.tencent.dingding.adv.constants.AdConstance;
import com.tencent.dingding.adv.entity.ChannelData;
import com.tencent.dingding.adv.entity.PostStatus;
import com.tencent.dingding.adv.entity.TipsWindow;
import com.tencent.dingding.adv.listener.AdvBaseListener;
import com.tencent.dingding.adv.listener.AdvInsertListener;
import com.tencent.dingding.adv.listener.AdvPlayerListener;
import com.tencent.dingding.adv.manager.AdTopManager;
import com.tencent.dingding.adv.manager.AdvPlayerManager;
import com.tencent.dingding.adv.utils.AdvUtils;
import com.tencent.dingding.adv.utils.Logger;
import com.tencent.dingding.adv.view.widget.ExpressAdvView;
import com.tencent.dingding.adv.view.widget.NativePlatView;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.shim.ShimPluginRegistry;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;
import io.flutter.plugin.platform.PlatformViewRegistry;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

public class AdvPluginChannel implements MethodChannel.MethodCallHandler {
    public static final String METHOD_CHANNEL = "topon.method";
    public static final String STREAM_CHANNEL = "topon.native.view";
    public static final String BANNER_CHANNEL = "topon.banner.view";
    private static final String TAG = "AdvPluginChannel";

    /**
     * Static and set only by register; until then invokeMethod drops every event without error.
     */
    private static MethodChannel mMethodChannel;
    private static FlutterActivity mFlutterActivity;
    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile AdvPluginChannel mInstance;
    /**
     * Replaced wholesale by each initAdpop call and null until the first one.
     */
    private static TipsWindow mTipsWindow;

    public static AdvPluginChannel getInstance() {
        if (null == mInstance) {
            synchronized (AdvPluginChannel.class) {
                if (null == mInstance) {
                    mInstance = new AdvPluginChannel();
                }
            }
        }
        return mInstance;
    }

    public Activity getActivity() {
        return mFlutterActivity;
    }
    public TipsWindow getTips() {
        return mTipsWindow;
    }

    /**
     * Events raised before register are lost rather than throwing, because the channel is still
     * null.
     */
    public void invokeMethod(String method, Object arguments) {
        if (mMethodChannel != null)
            mMethodChannel.invokeMethod(method, arguments);
    }

    public void invokeMethod(String method, Object arguments, MethodChannel.Result result) {
        if (mMethodChannel != null)
            mMethodChannel.invokeMethod(method, arguments, result);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        long time = System.currentTimeMillis();
        Logger.d(TAG, "onMethodCall:call-->" + "method:" + call.method + ",arguments:" + call.arguments+",currentTimeMillis:"+time);
        if ("initSDK".equals(call.method)) {
            if (null == call.argument("key")) return;
            // The reply on result comes later, from the init listener in PluginInit, not from this
            // call.
            new PluginInit().init(call.argument("key"), call.argument("sec"), call.argument("channel"), result);
        } else if ("showSplash".equals(call.method)) {
            // For a known type showAdv never answers result; the outcome reaches Dart instead on
            // the plugin's own per-type channel.
            showAdv(AdConstance.AD_TYPE_SPLASH, call.argument("id"), call.argument("scene"), null, result);
        } else if ("showModel".equals(call.method)) {
            showAdv(AdConstance.AD_TYPE_INSERT, call.argument("id"), call.argument("scene"), null, result);
        } else if ("showVideo".equals(call.method)) {
            showAdv(AdConstance.AD_TYPE_REWARD_VIDEO, call.argument("id"), call.argument("scene"), call.argument("window_scene"), result);
        } else if ("cache".equals(call.method)) {
            // Only preloads through AdTopManager and answers nothing on result.
            cacheAdv(call.argument("type"), call.argument("id"));
        } else if ("show".equals(call.method)) {
            // Type comes from the arguments here; an unknown type is answered with error code "0".
            showAdv(call.argument("type"), call.argument("id"), call.argument("scene"), call.argument("window_scene"), result);
        } else if("initAdpop".equals(call.method)&& call.arguments != null){
            try {
                // The arguments are expected to arrive as a JSON string; any parse failure is
                // caught below and reported as error "0".
                JSONObject json = new JSONObject(call.arguments.toString());
                mTipsWindow = new TipsWindow();
                // Each missing key is stored as an empty string through getValue, so absent fields
                // never abort the setup.
                mTipsWindow.setOffon(getValue(json,"offon"));
                mTipsWindow.setAssist_txt(getValue(json,"assist_txt"));
                mTipsWindow.setOffon_window(getValue(json,"offon_window"));
                mTipsWindow.setShow_second(getValue(json,"show_second"));
                mTipsWindow.setSkin_txt(getValue(json,"skin_txt"));
                mTipsWindow.setToast_window_permission(getValue(json,"toast_window_permission"));
                mTipsWindow.setToast_window_permission_delayed(getValue(json,"toast_window_permission_delayed"));
                mTipsWindow.setToast_window_task(getValue(json,"toast_window_task"));
                mTipsWindow.setToast_window_task_delayed(getValue(json,"toast_window_task_delayed"));
                mTipsWindow.setVip_txt(getValue(json,"vip_txt"));
                result.success(null);
            } catch (Throwable e) {
                e.printStackTrace();
                result.error("0", e.getMessage(), null);
            }
        } else {
            result.notImplemented();
        }
    }


    /**
     * Returns "" for a null object, an empty name or a missing key; getString also turns numbers
     * into text, e.g. 5 becomes "5".
     */
    private String getValue(JSONObject json, String name){
       if (json == null || TextUtils.isEmpty(name)){
           return "";
       }
       try {
          return json.getString(name);
       }catch (Throwable throwable){
           throwable.printStackTrace();
           return "";
       }
    }

    /**
     * Types other than splash, insert and reward video are silently ignored, and no listener is
     * attached, so load results are not reported back here.
     */
    private void cacheAdv(String adType, String adCode) {
        if (TextUtils.isEmpty(adType) || TextUtils.isEmpty(adCode))
            return;

        if (AdConstance.AD_TYPE_SPLASH.equals(adType)) {
            AdTopManager.getInstance().loadAdvOpenScreen(adCode, null);
        } else if (AdConstance.AD_TYPE_INSERT.equals(adType)) {
            //插屏
            AdTopManager.getInstance().loadAdvInsert(adCode, null);
        } else if (AdConstance.AD_TYPE_REWARD_VIDEO.equals(adType)) {
            //激励
            AdTopManager.getInstance().loadAdvRewardVideo(adCode, null);
        }
    }

    /**
     * An empty type or code returns without touching result. Each branch builds a new plugin
     * object whose constructor opens a MethodChannel on a fixed per-type name, which is where Dart
     * receives that ad's events.
     */
    private void showAdv(String adType, final String adCode, String scene, String windowScene, MethodChannel.Result result) {
        if (TextUtils.isEmpty(adType) || TextUtils.isEmpty(adCode))
            return;
        if (AdConstance.AD_TYPE_SPLASH.equals(adType)) {
            new ScreenPlugin().show(adCode, scene);
        } else if (AdConstance.AD_TYPE_REWARD_VIDEO.equals(adType)) {
            new RewardPlugin().show(adCode, scene, windowScene);
        } else if (AdConstance.AD_TYPE_INSERT.equals(adType)) {
            new InsertPlugin().show(adCode, scene);
        } else {
            if (null != result)
                result.error("0", "unknown adPost", null);
        }
    }

    /**
     * True only while a stored activity exists and is not finishing; interstitials check this
     * before showing.
     */
    private boolean contextAvailability() {
        return null != mFlutterActivity && !mFlutterActivity.isFinishing();
    }


    /**
     * Must run before Dart can reach onMethodCall, since it creates the main channel and sets this
     * as handler; calling it again replaces both the stored activity and the channel.
     */
    public void register(FlutterActivity activity, FlutterEngine engine) {
        mFlutterActivity = activity;

        //信息流
        new ExpressFactory().register(engine, AdConstance.AD_TYPE_STREAM, STREAM_CHANNEL);
        //banner
        new ExpressFactory().register(engine, AdConstance.AD_TYPE_BANNER, BANNER_CHANNEL);

        mMethodChannel = new MethodChannel(engine.getDartExecutor().getBinaryMessenger(), METHOD_CHANNEL);
        mMethodChannel.setMethodCallHandler(this);
    }


    /**
     * Status codes sent: "1" load success, "2" load fail, "3" show success, "4" show fail; the
     * success variants pass error "0" and an empty message.
     */
    public void reportLoadSuccess(String adSource, String adPosition, String adType, String adCode) {
        reportAdvEvent(adSource, adPosition, adType, adCode, "1", "0", "");
    }

    public void reportLoadFail(String adSource, String adPosition, String adType, String adCode, String error, String errorMsg) {
        reportAdvEvent(adSource, adPosition, adType, adCode, "2", error, errorMsg);
    }

    public void reportShowSuccess(String adSource, String adPosition, String adType, String adCode) {
        reportAdvEvent(adSource, adPosition, adType, adCode, "3", "0", "");
    }

    public void reportShowFail(String adSource, String adPosition, String adType, String adCode, String error, String errorMsg) {
        reportAdvEvent(adSource, adPosition, adType, adCode, "4", error, errorMsg);
    }

    /**
     * Drops the event when adCode is empty; an empty position is replaced by VIDEO_SCENE_CACHE
     * before the JSON is built.
     */
    private void reportAdvEvent(String adSource, String adPosition, String adType, String adCode, String adStatus, String error, String errorMsg) {
        if (TextUtils.isEmpty(adCode) || TextUtils.isEmpty(adStatus))
            return;
        if (TextUtils.isEmpty(adPosition))
            adPosition = AdConstance.VIDEO_SCENE_CACHE;

        JSONObject json = new JSONObject();
        try {
            ChannelData channel = AdvUtils.getInstance().getChannel();
            json.put("ad_source", adSource);
            json.put("ad_type", adType);
            json.put("ad_code", adCode);
            json.put("ad_position", adPosition);
            json.put("site_id", channel.getSite_id());
            json.put("soft_id", channel.getSoft_id());
            json.put("ad_status", adStatus);
            json.put("error_code", error);
            json.put("event", errorMsg);
            // Package name and version are fixed strings in the payload, not read from the running
            // app.
            json.put("package_name", "com.manyouqu.convoke.minutia");
            json.put("app_version", "200104");
            // Sent as a JSON string under "adLog" on the main channel, and lost if register has
            // not run.
            invokeMethod("adLog", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    //================================================================================================================ initialize information flow
    private class ExpressFactory extends PlatformViewFactory {

        private String adType;
        /**
         * Set only inside register after the already-registered check, so a skipped registration
         * leaves it null.
         */
        private BinaryMessenger mMessenger;

        public ExpressFactory() {
            super(new StandardMessageCodec());
        }

        public ExpressFactory(String adType) {
            super(StandardMessageCodec.INSTANCE);
            this.adType = adType;
        }

        /**
         * Called by Flutter for each platform view of the registered type; creation arguments that
         * are not a Map reach the view as null.
         */
        @Override
        public PlatformView create(Context context, int id, Object args) {

            Map<String, Object> map = null;
            if (args instanceof Map) {
                map = (Map<String, Object>) args;
            }

            return new NativePlatView(new ExpressAdvView(context), mMessenger, id, map,adType);
        }

        /**
         * Does nothing for a null engine, and skips registration when the shim registry already
         * reports a plugin under viewType.
         */
        public void register(FlutterEngine engine, String adType, String viewType) {

            if (engine == null) return;
            this.adType = adType;
            ShimPluginRegistry shim = new ShimPluginRegistry(engine);
            if (shim.hasPlugin(viewType)) {
                return;
            }

            mMessenger = engine.getDartExecutor().getBinaryMessenger();
            PlatformViewRegistry registry = engine.getPlatformViewsController().getRegistry();
            registry.registerViewFactory(viewType, this);
        }
    }


    private class InsertPlugin extends BaseMethodChannel {
        public InsertPlugin() {
            super("topon.method.model");
        }

        /**
         * The ad id is kept in mAdPost so every callback can tag its event with it.
         */
        public void show(final String adPost, String scene) {
            mAdPost = adPost;
            AdTopManager.getInstance().loadAdvInsert(adPost, scene, new AdvInsertListener() {
                @Override
                public void onClick() {
                    invokeMethod("didClick", "{\"id\":\"" + mAdPost + "\"}");
                }

                @Override
                public void onSuccess(ATInterstitial iad) {
                    // Shows only when the activity is alive and an ad object arrived; otherwise
                    // Dart gets didError instead of didSuccess.
                    if (contextAvailability() && iad != null) {
                        iad.show(mFlutterActivity);
                        // didSuccess is sent right after show is requested, before the ad's own
                        // onShow callback.
                        invokeMethod("didSuccess", "{\"id\":\"" + mAdPost + "\"}");
                    } else {
                        invokeMethod("didError", "{\"id\":\"" + mAdPost + "\",\"message\":\"activity is finish or ad not exist!\"}");
                    }
                }

                @Override
                public void onShow() {
                    invokeMethod("didShow", "{\"id\":\"" + mAdPost + "\"}");
                }

                @Override
                public void onClose() {
                    invokeMethod("didClose", "{\"id\":\"" + mAdPost + "\"}");
                }

                @Override
                public void onError(int code, String message, String detail) {
                    // JSONObject.quote escapes the message, so quotes or backslashes in it keep
                    // the payload valid JSON.
                    invokeMethod("didError", "{\"id\":\"" + mAdPost + "\",\"message\":" + JSONObject.quote(message) + "}");
                }
            });
        }
    }

    //================================================================================================================ initialize reward video
    private class RewardPlugin extends BaseMethodChannel {
        public RewardPlugin() {
            super("topon.method.video");
        }

        /**
         * The window scene is parsed to an int by AdvUtils before being handed to the player
         * manager with the listener.
         */
        public void show(final String adPost, String scene, String windowScene) {
            mAdPost = adPost;
            int windowType = AdvUtils.getInstance().parseInt(windowScene);
            AdvPlayerManager.getInstance().startReward(adPost, scene, windowType, new AdvPlayerListener() {

                @Override
                public void onShow() {
                    invokeMethod("didShow", "{\"id\":\"" + mAdPost + "\"}");
                }

                @Override
                public void onSuccess() {
                    invokeMethod("didSuccess", "{\"id\":\"" + mAdPost + "\"}");
                }

                @Override
                public void onClick() {
                    invokeMethod("didClick", "{\"id\":\"" + mAdPost + "\"}");
                }

                @Override
                public void onRewardVerify() {
                    invokeMethod("didRewardVerify", "{\"id\":\"" + mAdPost + "\"}");
                }

                @Override
                public void onClose() {
                    invokeMethod("didClose", "{\"id\":\"" + mAdPost + "\"}");
                }

                @Override
                public void onError(int code, String message, String detail) {
                    invokeMethod("didError", "{\"id\":\"" + mAdPost + "\",\"message\":" + JSONObject.quote(message) + "}");
                }

                @Override
                public void onViewHeight(int viewHeight) {

                }
            }).subscribe(new Action1<PostStatus>() {
                @Override
                public void call(PostStatus postStatus) {
                    // On the status emission the manager's status listener is cleared, then
                    // didClose is reported on this channel.
                    AdvPlayerManager.getInstance().setStatusListener(null);
                    invokeMethod("didClose", "{\"id\":\"" + mAdPost + "\"}");
                }

            });
        }

    }

    //================================================================================================================ initialize screen
    private class ScreenPlugin extends BaseMethodChannel {
        public ScreenPlugin() {
            super("topon.splash.view");
        }

        /**
         * Same flow as the reward plugin but without a window type; events go out on
         * "topon.splash.view".
         */
        public void show(final String adPost, String scene) {
            mAdPost = adPost;

            AdvPlayerManager.getInstance().startScreen(adPost, scene, new AdvPlayerListener() {

                @Override
                public void onClick() {
                    invokeMethod("didClick", "{\"id\":\"" + mAdPost + "\"}");
                }

                @Override
                public void onClose() {
                    invokeMethod("didClose", "{\"id\":\"" + mAdPost + "\"}");
                }

                @Override
                public void onError(int code, String message, String detail) {
                    invokeMethod("didError", "{\"id\":\"" + mAdPost + "\",\"message\":" + JSONObject.quote(message) + "}");
                }

                @Override
                public void onRewardVerify() {
                    invokeMethod("didRewardVerify", "{\"id\":\"" + mAdPost + "\"}");
                }

                @Override
                public void onShow() {
                    invokeMethod("didShow", "{\"id\":\"" + mAdPost + "\"}");
                }

                @Override
                public void onSuccess() {
                    invokeMethod("didSuccess", "{\"id\":\"" + mAdPost + "\"}");
                }

                @Override
                public void onViewHeight(int viewHeight) {

                }
            }).subscribe(new Action1<PostStatus>() {
                @Override
                public void call(PostStatus postStatus) {
                    // Clears the manager's status listener before reporting the close, as the
                    // reward flow does.
                    AdvPlayerManager.getInstance().setStatusListener(null);
                    invokeMethod("didClose", "{\"id\":\"" + mAdPost + "\"}");
                }

            });

        }
    }


    //================================================================================================================ initialize sdk
    private class PluginInit extends BaseMethodChannel {
        /**
         * Uses the no-arg base constructor, so no channel is opened; the reply goes only through
         * result. An empty channel falls back to the site id from AdvUtils.
         */
        public void init(String adKey, String adSec, String adChannel, MethodChannel.Result result) {
            if (TextUtils.isEmpty(adChannel))
                adChannel = AdvUtils.getInstance().getChannel().getSite_id();

            AdTopManager.getInstance().init(adKey, adSec, adChannel, false, new AdvBaseListener() {
                @Override
                public void onClick() {

                }

                @Override
                public void onShow() {
                    // Success is signalled from onShow; onClick and onClose never answer result.
                    if (null != result)
                        result.success(true);
                }

                @Override
                public void onClose() {

                }

                @Override
                public void onError(int code, String message, String detail) {
                    // The numeric code becomes the string error code, e.g. 1001 becomes "1001".
                    if (null != result)
                        result.error(code + "", message, null);
                }
            });
        }
    }

    /**
     * The named constructor needs App.getFlutterEngine() to be non-null, which MainActivity
     * ensures by storing the engine before registering the channels.
     */
    private class BaseMethodChannel implements MethodChannel.MethodCallHandler {
        protected MethodChannel mChannel;
        protected String mAdPost;
        protected String mChannelName;

        /**
         * Leaves mChannel null, so both invokeMethod overloads do nothing for objects built this
         * way.
         */
        public BaseMethodChannel() {

        }

        public BaseMethodChannel(String channel) {
            mChannelName = channel;
            FlutterEngine engine = App.getFlutterEngine();
            mChannel = new MethodChannel(engine.getDartExecutor().getBinaryMessenger(), mChannelName);

            mChannel.setMethodCallHandler(this);
        }

        /**
         * Exceptions from sending are printed and swallowed, so a failed send does not propagate
         * out of the ad callbacks.
         */
        protected void invokeMethod(String method, Object arguments) {
            try {
                if (mChannel != null)
                    mChannel.invokeMethod(method, arguments);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        public void invokeMethod(String method, Object arguments, MethodChannel.Result result) {
            try {
                if (mChannel != null)
                    mChannel.invokeMethod(method, arguments, result);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        /**
         * Calls arriving from Dart on the per-ad channels are ignored and never answered.
         */
        @Override
        public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {

        }
    }
}
