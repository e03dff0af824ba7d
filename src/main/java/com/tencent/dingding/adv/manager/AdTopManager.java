/*
 * Wraps an ad SDK behind one shared instance that loads and shows splash, interstitial, reward
 * video, native stream and banner ads, and passes SDK callbacks on to the app's own listener
 * interfaces. For splash, interstitial and reward ads it keeps one SDK ad object and one app
 * listener per kind in fields, so a load call and a later show call work on the same cached ad.
 * Terminal callbacks or the reset methods clear those fields, so the next load builds a new ad.
 * Load and show results are reported to AdvPluginChannel with source, scene, type and postid, and
 * reward ads also pass click and download events to TaskManager and AdvPlayerManager. Native and
 * banner loads each use a new inner helper object and keep nothing in this class.
 */
package com.tencent.dingding.adv.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.china.api.ATAppDownloadListener;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdExtraInfo;
import com.anythink.splashad.api.ATSplashAdListener;
import com.tencent.dingding.App;
import com.tencent.dingding.adv.AdvPluginChannel;
import com.tencent.dingding.adv.constants.AdConstance;
import com.tencent.dingding.adv.listener.AdvBaseListener;
import com.tencent.dingding.adv.listener.AdvInsertListener;
import com.tencent.dingding.adv.listener.AdvRewardListener;
import com.tencent.dingding.adv.listener.AdvSplashListener;
import com.tencent.dingding.adv.listener.AdvStreamListener;
import com.tencent.dingding.adv.utils.AdvUtils;
import com.tencent.dingding.adv.utils.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Reached through getInstance; the ad and listener fields below are shared by every caller of that
 * one instance, so a later load or show replaces the listener an earlier caller set.
 */
public final class AdTopManager {
    public static final String TAG = "AdTopManager";

    /**
     * Created lazily by getHandler and used only to post the delayed check after a reward ad
     * click; resetHandler cancels what is pending on it.
     */
    private Handler mHandler;
    /**
     * Volatile so the double-checked locking in getInstance never hands out a reference to a
     * half-built object.
     */
    private static volatile AdTopManager mInstance = null;
    /**
     * Cached reward ad. Null means none is loading or loaded; it is set in loadAdvRewardVideo and
     * cleared on close, load failure, play failure or onResetReward.
     */
    private ATRewardVideoAd mAtRewardVideoAd;
    /**
     * Cached interstitial. Non-null means a load was started and not yet ended by close, failure
     * or reset; it does not mean the ad is ready.
     */
    private ATInterstitial mInterstitialAD;

    //开屏相关
    private AdvSplashListener mSplashListener;
    /**
     * Splash ad, non-null from its creation until dismiss, timeout, no-ad error or onResetSplash;
     * getSplash exposes it to callers.
     */
    private ATSplashAd mAdSdkSplash;
    //激励相关
    private AdvRewardListener mRewardVideoListener;
    //插屏相关
    private AdvInsertListener mInsertListener;

    /**
     * Set once after a successful ATSDK.init. Nothing in this class clears it, so later init calls
     * only report the repeat.
     */
    private boolean isInit = false;

    /**
     * Double-checked locking: the unsynchronized read skips the lock once the instance exists, and
     * the second check inside the lock stops two threads that both saw null from each building
     * one.
     */
    public static AdTopManager getInstance() {
        if (mInstance == null) {
            synchronized (AdTopManager.class) {
                if (mInstance == null) {
                    mInstance = new AdTopManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Gives 0 for a null error, else lets AdvUtils turn the SDK's error code into the int handed
     * to the app listeners' onError.
     */
    private int parseInt(AdError adError) {
        if (adError == null) {
            return 0;
        }
        return AdvUtils.getInstance().parseInt(adError.getCode());
    }

    /**
     * The handler is bound to the looper of the thread that first calls this method; later calls
     * from any thread reuse that same handler.
     */
    public Handler getHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.myLooper());
        }
        return mHandler;
    }

    public ATSplashAd getSplash() {
        return mAdSdkSplash;
    }

    public boolean hasInsertAd(){
        return mInterstitialAD != null;
    }

    /**
     * Full init. A repeat call or an empty app id or code id ends with onError code 0 and no SDK
     * call. Success is signalled through onShow on the base listener. channel and isOpenLog are
     * only logged here.
     */
    public void init(Context applicationContext, String applicationId, String codeID, String channel,
                        boolean isOpenLog, AdvBaseListener adListener) {
        Logger.d(TAG, "init-->context:" + applicationContext + ",appKey:" + applicationId
                + ",appSecrecy:" + codeID
                + ",channel:" + channel
                + ",debug:" + isOpenLog
                + ",listener:" + adListener);
        // The repeat check comes before argument validation, so a second call with empty ids still
        // reports "sdk repeat init".
        if (isInit) {
            if (adListener != null) {
                adListener.onError(0, "sdk repeat init", null);
            }
            return;
        }
        if (TextUtils.isEmpty(applicationId) || TextUtils.isEmpty(codeID)) {
            if(adListener != null) {
                adListener.onError(0, "appKey or appSecrecy is avail",null);
            }
            return;
        }
        // isInit is set only after this returns, so an exception thrown here leaves the manager
        // able to retry init.
        ATSDK.init(applicationContext, applicationId, codeID);
        isInit = true;
        if (adListener != null) {
            adListener.onShow();
        }
    }

    /**
     * Shorter overloads fill in defaults step by step: channel null, logging true, and finally the
     * context from App.getInstance().getContext().
     */
    public void init(String applicationId, String codeID) {
        init(applicationId, codeID, null);
    }

    public void init(String applicationId, String codeID, AdvBaseListener adListener) {
        init(applicationId, codeID, null, adListener);
    }

    public void init(String applicationId, String codeID, String channel, AdvBaseListener adListener) {
        init(applicationId, codeID, channel, true, adListener);
    }

    public void init(String applicationId, String codeID, String channel, boolean isOpenLog,
                     AdvBaseListener adListener) {
        init(App.getInstance().getContext(), applicationId, codeID, channel, isOpenLog, adListener);
    }

    /**
     * 加载数据并展示banner广告
     * 接口比较单一，需要其余广告可自己拓展
     * @param postid
     * @param listener
     */
    public void loadAdvBanner(Context context, String postid,
                              float width, float height, AdvStreamListener listener) {
        // With an empty postid the error tag is built as source_type_ followed by an empty string,
        // so it ends in an underscore.
        if (TextUtils.isEmpty(postid)) {
            if(listener != null) {
                listener.onError(0, "postid is empty",
                        AdConstance.AD_SOURCE_TO + "_" + AdConstance.AD_TYPE_BANNER + "_" + postid);
            }
            return;
        }
        // A new AdBanner per call, so two banners loading at once never share a listener or view
        // field.
        new AdBanner().loadAdvBanner(context, postid, width, height, listener);
    }

    /**
     * 加载开屏广告
     * @param postid
     * @param listener
     */
    public void loadAdvOpenScreen(String postid,
                                  AdvSplashListener listener) {
        // Loads with the default scene VIDEO_SCENE_CACHE, which is passed on to the load and show
        // reports.
        loadAdvOpenScreen(postid, AdConstance.VIDEO_SCENE_CACHE, listener);
    }

    /**
     * 加载开屏广告
     * @param postid
     * @param listener
     */
    public void loadAdvOpenScreen(String postid, String scene, final AdvSplashListener listener) {
        if (TextUtils.isEmpty(postid)) {
            if (listener != null) {
                listener.onError(0, "postid is empty",
                        AdConstance.AD_SOURCE_TO + "_" + AdConstance.AD_TYPE_SPLASH + "_" + postid);
            }
            return;
        }
        // The listener is stored before the cache check, so callbacks from a splash that is still
        // loading go to the latest caller.
        mSplashListener = listener;
        // An existing splash object is handed to the caller at once without checking its load
        // state; no new load is started.
        if (mAdSdkSplash != null) {
            if (listener != null) {
                listener.onSuccess(mAdSdkSplash);
            }
            return;
        }

        // The SDK listener reads mSplashListener when each callback fires, not the listener
        // captured at this call, so setScreenAdvListener can redirect a splash that is in flight.
        mAdSdkSplash = new ATSplashAd(App.getInstance().getContext(), postid, new ATSplashAdListener() {
            @Override
            public void onAdClick(ATAdInfo atAdInfo) {
                if (mSplashListener != null) {
                    mSplashListener.onClick();
                }
            }

            @Override
            public void onAdDismiss(ATAdInfo atAdInfo, ATSplashAdExtraInfo atSplashAdExtraInfo) {
                if (mSplashListener != null) {
                    mSplashListener.onClose();
                }
                // After onClose, onResetSplash clears both the ad and the listener, so the next
                // loadAdvOpenScreen builds and loads a new splash.
                onResetSplash();
            }

            @Override
            public void onAdLoaded(boolean b) {
                Logger.d(TAG, "load/AdvOpenScreen-->onAdLoaded-->");
                AdvPluginChannel.getInstance().reportLoadSuccess(AdConstance.AD_SOURCE_TO,
                        scene, AdConstance.AD_TYPE_SPLASH, postid);
                if (mSplashListener != null) {
                    mSplashListener.onSuccess(mAdSdkSplash);
                }
            }

            @Override
            public void onAdLoadTimeout() {
                // A timeout is not reported to AdvPluginChannel, only to the listener, and the
                // splash is then cleared like a failure.
                if (mSplashListener != null) {
                    mSplashListener.onTimeOut();
                }
                onResetSplash();
            }

            @Override
            public void onNoAdError(AdError adError) {
                // The error code is sent as a string next to its description; the listener gets
                // the code through parseInt instead.
                AdvPluginChannel.getInstance().reportLoadFail(AdConstance.AD_SOURCE_TO,
                        scene, AdConstance.AD_TYPE_SPLASH, postid, adError.getCode() + "", adError.getDesc());
                if (mSplashListener != null) {
                    mSplashListener.onError(parseInt(adError), adError.getDesc(), AdConstance.AD_SOURCE_TO + "_" + AdConstance.AD_TYPE_SPLASH + "_" + postid);
                }
                onResetSplash();
            }

            @Override
            public void onAdShow(ATAdInfo atAdInfo) {
                AdvPluginChannel.getInstance().reportShowSuccess(AdConstance.AD_SOURCE_TO,
                        scene, AdConstance.AD_TYPE_SPLASH, postid);
                if (mSplashListener != null) {
                    mSplashListener.onShow();
                }
            }
        }, null);
        // The field is assigned before loadAd, so onAdLoaded always finds mAdSdkSplash set when it
        // hands it to the listener.
        mAdSdkSplash.loadAd();
    }

    /**
     * 加载插屏广告
     * @param postid insert ad postid
     * @param listener
     */
    public void loadAdvInsert(String postid, AdvInsertListener listener) {
        // Default scene overload; it goes on through the activity held by AdvPluginChannel.
        loadAdvInsert(postid, AdConstance.VIDEO_SCENE_CACHE, listener);
    }

    /**
     * 加载插屏广告
     * @param postid insert ad postid
     * @param listener
     */
    public void loadAdvInsert(String postid, String scene, AdvInsertListener listener) {
        // Uses the activity from AdvPluginChannel as the context; if that is null the next
        // overload reports "context is null".
        loadAdvInsert(AdvPluginChannel.getInstance().getActivity(), postid, scene, listener);
    }

    public void loadAdvInsert(Context context, String postid,
                              String scene, AdvInsertListener listener) {
        if (TextUtils.isEmpty(postid)) {
            if(listener != null) {
                listener.onError(0, "postid is empty",
                        AdConstance.AD_SOURCE_TO + "_" + AdConstance.AD_TYPE_INSERT + "_" + postid);
            }
            return;
        }
        // Checked after postid, so an empty postid with a null context reports the postid error.
        if (context == null) {
            if (listener != null) {
                listener.onError(0, "context is null",
                        AdConstance.AD_SOURCE_TO + "_" + AdConstance.AD_TYPE_INSERT + "_" + postid);
            }
            return;
        }
        // Stored before the cache check, so the latest caller receives the callbacks of an
        // interstitial that is already loading.
        mInsertListener = listener;
        // Only one interstitial is cached at a time. A second load call reuses it, whatever postid
        // or scene it was given: success now if it is loaded, else when its load ends.
        if (mInterstitialAD != null) {
            if (listener != null && mInterstitialAD.isAdReady()) {
                listener.onSuccess(mInterstitialAD);
            }
            return;
        }
        // Built with the given context; postid and scene stay captured by the listener below for
        // reporting and error tags.
        mInterstitialAD = new ATInterstitial(context, postid);
        mInterstitialAD.setAdListener(new ATInterstitialListener() {
            @Override
            public void onInterstitialAdClicked(ATAdInfo atAdInfo) {
                if (mInsertListener != null) {
                    mInsertListener.onClick();
                }
            }

            @Override
            public void onInterstitialAdClose(ATAdInfo atAdInfo) {
                if (mInsertListener != null) {
                    mInsertListener.onClose();
                }
                // Only the ad is cleared on close, unlike onResetInsert; the listener stays until
                // it is replaced.
                mInterstitialAD = null;
            }

            @Override
            public void onInterstitialAdLoadFail(AdError adError) {
                AdvPluginChannel.getInstance().reportLoadFail(AdConstance.AD_SOURCE_TO,
                        scene, AdConstance.AD_TYPE_INSERT, postid, adError.getCode() + "", adError.getDesc());
                if (mInsertListener != null) {
                    mInsertListener.onError(parseInt(adError), adError.getDesc(),
                            AdConstance.AD_SOURCE_TO + "_" + AdConstance.AD_TYPE_INSERT + "_" + postid);
                }
                // Cleared after the listener has been told, so hasInsertAd reports false from this
                // point on.
                mInterstitialAD = null;
            }

            @Override
            public void onInterstitialAdLoaded() {
                AdvPluginChannel.getInstance().reportLoadSuccess(AdConstance.AD_SOURCE_TO,
                        scene, AdConstance.AD_TYPE_INSERT, postid);
                if (mInsertListener != null) {
                    mInsertListener.onSuccess(mInterstitialAD);
                }
            }

            @Override
            public void onInterstitialAdShow(ATAdInfo atAdInfo) {
                AdvPluginChannel.getInstance().reportShowSuccess(AdConstance.AD_SOURCE_TO,
                        scene, AdConstance.AD_TYPE_INSERT, postid);
                if (mInsertListener != null) {
                    mInsertListener.onShow();
                }
            }

            @Override
            public void onInterstitialAdVideoStart(ATAdInfo atAdInfo) {

            }

            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo atAdInfo) {

            }

            // Video errors reach the listener in the same form as load failures but are not
            // reported to AdvPluginChannel.
            @Override
            public void onInterstitialAdVideoError(AdError adError) {
                if(mInsertListener != null){
                    mInsertListener.onError(parseInt(adError), adError.getDesc(),
                            AdConstance.AD_SOURCE_TO + "_" + AdConstance.AD_TYPE_INSERT + "_" + postid);
                }
                mInterstitialAD = null;
            }
        });
        // The listener is attached before load so that no early callback is missed.
        mInterstitialAD.load();
    }

    /**
     * 加载激励广告
     * @param postid
     * @param listener
     */
    public void loadAdvRewardVideo(String postid,
                                   AdvRewardListener listener) {
        // Default scene overload, passing VIDEO_SCENE_CACHE on for reporting.
        loadAdvRewardVideo(postid, AdConstance.VIDEO_SCENE_CACHE, listener);
    }

    /**
     * 加载激励广告
     * @param postid
     * @param listener
     */
    public void loadAdvRewardVideo(String postid, String scene,
                                   AdvRewardListener listener) {
        Logger.d(TAG, "loadAdvRewardVideo-->postid:" + postid + ",scene:" + scene);
        if (TextUtils.isEmpty(postid)) {
            if (listener != null) {
                listener.onError(0, "postid is empty",
                        AdConstance.AD_SOURCE_TO + "_" + AdConstance.AD_TYPE_REWARD_VIDEO + "_" + postid);
            }
            return;
        }
        mRewardVideoListener = listener;
        // A cached reward ad is reported as ready without loading again; one still loading reports
        // to this listener when it loads. It is cleared on close, load failure or play failure.
        if (mAtRewardVideoAd != null) {
            Logger.d(TAG, "loadAdvRewardVideo-->缓存广告不为空");
            if (mRewardVideoListener != null && mAtRewardVideoAd.isAdReady()) {
                mRewardVideoListener.onSuccess(mAtRewardVideoAd);
            }
            return;
        }
        // Built on the application context; the activity is only needed later in showRewardVideo.
        mAtRewardVideoAd = new ATRewardVideoAd(App.getInstance().getContext(), postid);
        mAtRewardVideoAd.setAdListener(new ATRewardVideoListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                Logger.d(TAG, "loadAdvRewardVideo-->onRewardedVideoAdLoaded");
                AdvPluginChannel.getInstance().reportLoadSuccess(AdConstance.AD_SOURCE_TO,
                        scene, AdConstance.AD_TYPE_REWARD_VIDEO, postid);
                if (mRewardVideoListener != null) {
                    mRewardVideoListener.onSuccess(mAtRewardVideoAd);
                }
            }

            @Override
            public void onRewardedVideoAdFailed(AdError adError) {
                Logger.d(TAG, "loadAdvRewardVideo-->onRewardedVideoAdFailed,code:" + adError.getCode() + ",message:" + adError.getDesc());
                AdvPluginChannel.getInstance().reportLoadFail(AdConstance.AD_SOURCE_TO,
                        scene, AdConstance.AD_TYPE_REWARD_VIDEO, postid, adError.getCode() + "", adError.getDesc());
                // Cleared before the caller is notified, so a reload started from inside onError
                // builds a new ad and keeps its listener.
                mAtRewardVideoAd = null;
                // Copied before onResetReward clears the field, so the listener that was
                // registered still gets onError.
                AdvRewardListener rewardListener = mRewardVideoListener;
                onResetReward();
                if (rewardListener != null) {
                    rewardListener.onError(parseInt(adError), adError.getDesc(),
                            AdConstance.AD_SOURCE_TO + "_" + AdConstance.AD_TYPE_REWARD_VIDEO + "_" + postid);
                }
            }

            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo atAdInfo) {
                Logger.d(TAG, "loadAdvRewardVideo-->onRewardedVideoAdPlayStart");
                AdvPluginChannel.getInstance().reportShowSuccess(AdConstance.AD_SOURCE_TO,
                        scene, AdConstance.AD_TYPE_REWARD_VIDEO, postid);
                // The ad's network firm id is turned into an ad source by TaskManager and recorded
                // in AdvPlayerManager when play starts; a click records it again.
                AdvPlayerManager.getInstance().setAdSource(TaskManager.getInstance().parseAdSource(atAdInfo.getNetworkFirmId()));
                // 广告播放
                if (mRewardVideoListener != null) {
                    mRewardVideoListener.onShow();
                }
            }

            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo atAdInfo) {
                Logger.d(TAG, "loadAdvRewardVideo-->onRewardedVideoAdPlayEnd");
            }

            @Override
            public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo atAdInfo) {
                Logger.d(TAG, "loadAdvRewardVideo-->onRewardedVideoAdPlayFailed,code:" + adError.getCode() + ",message:" + adError.getDesc());
                // 广告播放失败回调
                mAtRewardVideoAd = null;
                // Same order as load failure: ad cleared, listener copied, both fields reset, then
                // the copy is told.
                AdvRewardListener rewardListener = mRewardVideoListener;
                onResetReward();
                if (rewardListener != null) {
                    rewardListener.onError(parseInt(adError), adError.getDesc(),
                            AdConstance.AD_SOURCE_TO + "_" + AdConstance.AD_TYPE_REWARD_VIDEO + "_" + postid);
                }
            }

            @Override
            public void onRewardedVideoAdClosed(ATAdInfo atAdInfo) {
                Logger.d(TAG, "loadAdvRewardVideo-->onRewardedVideoAdClosed");
                // The ad is cleared before onClose. The listener is dropped after it, so later
                // callbacks reach nothing until a new listener is set.
                mAtRewardVideoAd = null;
                // 广告关闭
                if (mRewardVideoListener != null) {
                    mRewardVideoListener.onClose();
                }
                mRewardVideoListener = null;
            }

            @Override
            public void onReward(ATAdInfo atAdInfo) {
                Logger.d(TAG, "loadAdvRewardVideo-->onReward");
                if (mRewardVideoListener != null) {
                    mRewardVideoListener.onRewardVerify();
                }
            }

            @Override
            public void onRewardedVideoAdPlayClicked(final ATAdInfo atAdInfo) {
                Logger.d(TAG, "loadAdvRewardVideo-->onRewardedVideoAdPlayClicked,atAdInfo:" + atAdInfo.toString());
                // The choice depends only on the ad's network firm id: for 8 and 28 the files
                // under the matching TaskManager path, sorted by modify time, are stored; any
                // other id sets the step status to -1.
                if (8 == atAdInfo.getNetworkFirmId()) {
                    TaskManager.getInstance().setGDTDownFiles(TaskManager.getInstance().listFileSortByModifyTime(TaskManager.GDT_DOWNFILE_PATH1, AdConstance.AD_SOURCE_TX));
                } else if (28 == atAdInfo.getNetworkFirmId()) {
                    TaskManager.getInstance().setKsDownFiles(TaskManager.getInstance().listFileSortByModifyTime(TaskManager.KS_DOWNFILE_PATH1, AdConstance.AD_SOURCE_KS));
                } else {
                    TaskManager.getInstance().setTTStepStatus(-1);
                }
                AdvPlayerManager.getInstance().setAdSource(TaskManager.getInstance().parseAdSource(atAdInfo.getNetworkFirmId()));
                // 广告被点击
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!TaskManager.getInstance().isDownloadApp()) {
                            TaskManager.getInstance().setFinish(true);
                        }
                    }
                }, 20 * 1000);
                if (mRewardVideoListener != null) {
                    mRewardVideoListener.onClick();
                }
            }
        });
        // Every download callback sets isDownloadApp to true. Start, pause and fail set the step
        // status to 1, finish sets 2 and install sets 3 or 4. Start and finish also record the
        // file name.
        mAtRewardVideoAd.setAdDownloadListener(new ATAppDownloadListener() {
            @Override
            public void onDownloadStart(ATAdInfo atAdInfo, long totalBytes, long currBytes, String fileName, String appName) {
                Logger.d(TAG, "onDownloadStart:" + atAdInfo.toString() + "\nonDownloadStart: totalBytes: " + totalBytes + "\ncurrBytes:" + currBytes + "\nfileName:" + fileName + "\nappName:" + appName);
                TaskManager.getInstance().setDownloadApp(true);
                TaskManager.getInstance().addFilePath(fileName);
                TaskManager.getInstance().setTTStepStatus(1);
            }

            @Override
            public void onDownloadUpdate(ATAdInfo atAdInfo, long totalBytes, long currBytes, String fileName, String appName) {
                Logger.d(TAG, "onDownloadUpdate:" + atAdInfo.toString() + "\nonDownloadUpdate: totalBytes: " + totalBytes + "\ncurrBytes:" + currBytes + "\nfileName:" + fileName + "\nappName:" + appName);
                TaskManager.getInstance().setDownloadApp(true);
            }

            @Override
            public void onDownloadPause(ATAdInfo atAdInfo, long totalBytes, long currBytes, String fileName, String appName) {
                Logger.d(TAG, "onDownloadPause:" + atAdInfo.toString() + "\nonDownloadPause: totalBytes: " + totalBytes + "\ncurrBytes:" + currBytes + "\nfileName:" + fileName + "\nappName:" + appName);
                TaskManager.getInstance().setDownloadApp(true);
                TaskManager.getInstance().setTTStepStatus(1);
            }

            @Override
            public void onDownloadFail(ATAdInfo atAdInfo, long totalBytes, long currBytes, String fileName, String appName) {
                Logger.d(TAG, "onDownloadFail:" + atAdInfo.toString() + "\nonDownloadFail: totalBytes: " + totalBytes + "\ncurrBytes:" + currBytes + "\nfileName:" + fileName + "\nappName:" + appName);
                TaskManager.getInstance().setDownloadApp(true);
                TaskManager.getInstance().setTTStepStatus(1);
            }

            @Override
            public void onDownloadFinish(ATAdInfo atAdInfo, long totalBytes, String fileName, String appName) {
                Logger.d(TAG, "onDownloadFinish:" + atAdInfo.toString() + "\nonDownloadFinish: totalBytes: " + totalBytes + "\nfileName:" + fileName + "\nappName:" + appName);
                TaskManager.getInstance().setDownloadApp(true);
                TaskManager.getInstance().setTTStepStatus(2);
                TaskManager.getInstance().addFilePath(fileName);
            }

            @Override
            public void onInstalled(ATAdInfo atAdInfo, String fileName, String appName) {
                Logger.d(TAG, "onInstalled:" + atAdInfo.toString() + "\nonInstalled:\nfileName:" + fileName + "\nappName:" + appName + "\ngetAddInstallAppName : " + TaskManager.getInstance().getAddInstallAppName());
                // An empty file name on install is logged as a repeat install and leaves
                // isDownloadApp unchanged.
                if (!TextUtils.isEmpty(fileName)) {
                    TaskManager.getInstance().setDownloadApp(true);
                } else {
                    Logger.d(TAG, "loadRewardVideo-->重复安装");
                }
                // The status is 3 only when both the file name and TaskManager's added install app
                // name are non-empty. For example, a file name with an empty install app name
                // gives 4.
                TaskManager.getInstance().setTTStepStatus((!TextUtils.isEmpty(fileName)) && (!TextUtils.isEmpty(TaskManager.getInstance().getAddInstallAppName())) ? 3 : 4);
            }
        });
        // Both listeners are attached before load, so every load, play and download event is seen.
        mAtRewardVideoAd.load();
    }


    /**
     * 加载数据并填充信息流广告
     * 接口比较单一，需要其余广告可自己拓展
     * @param activity
     * @param postid
     * @param listener
     */
    public void loadAdvStream(Activity activity, String postid, int imageKind,
                              float displayWidth, AdvStreamListener listener){
        if (TextUtils.isEmpty(postid)) {
            if(listener != null) {
                listener.onError(0, "postid is empty",
                        AdConstance.AD_SOURCE_TO + "_" + AdConstance.AD_TYPE_STREAM + "_" + postid);
            }
            return;
        }
        // A null or finishing activity gets an error instead of a load; a new AdStream holds the
        // state of each request.
        if (activity != null && !activity.isFinishing()) {
            new AdStream().loadAdvStream(activity, postid, imageKind, displayWidth, listener);
        } else {
            if (listener != null) {
                listener.onError(0, "activity is destroy",
                        AdConstance.AD_SOURCE_TO + "_" + AdConstance.AD_TYPE_STREAM + "_" + postid);
            }
        }
    }

    /**
     * 展示插屏广告
     * @param activity
     */
    public void showInsertAd(Activity activity) {
        showInsertAd(activity, null);
    }

    /**
     * 展示插屏广告
     * @param activity
     * @param listener
     */
    public void showInsertAd(Activity activity, AdvInsertListener listener) {
        // A null listener keeps the one given at load time, so showInsertAd(activity) still
        // reports to the loader's listener.
        if (listener != null) {
            mInsertListener = listener;
        }
        if (activity != null && !activity.isFinishing()) {
            if (mInterstitialAD != null) {
                try {
                    // Any Throwable from show goes to the listener with its message, and
                    // onResetInsert then drops both the ad and the listener. The error tags in
                    // this method carry no postid.
                    mInterstitialAD.show(activity);
                } catch (Throwable e) {
                    e.printStackTrace();
                    if (mInsertListener != null) {
                        mInsertListener.onError(0, e.getMessage(),
                                AdConstance.AD_SOURCE_TO + "_" + AdConstance.AD_TYPE_INSERT);
                    }
                    onResetInsert();
                }
            } else {
                // There is no cached interstitial, either because none was loaded or because a
                // close, failure or reset already cleared it.
                if (mInsertListener != null) {
                    mInsertListener.onError(0, "insert ad not exist",
                            AdConstance.AD_SOURCE_TO + "_" + AdConstance.AD_TYPE_INSERT);
                }
            }
        } else {
            if (mInsertListener != null) {
                mInsertListener.onError(0, "activity is destroy",
                        AdConstance.AD_SOURCE_TO + "_" + AdConstance.AD_TYPE_INSERT);
            }
        }
    }

    /**
     * 展示激励广告
     * @param activity
     * @param listener
     */
    public void showRewardVideo(final Activity activity,
                                AdvRewardListener listener) {
        if (activity != null && !activity.isFinishing()) {
            // Set only when the activity is usable, and replaced even with null, so passing null
            // silences the play, reward and close callbacks of the cached ad.
            mRewardVideoListener = listener;
            if(mAtRewardVideoAd == null) {
                if (listener != null) {
                    listener.onError(0, "reward ad not exist",
                            AdConstance.AD_SOURCE_TO + "_" + AdConstance.AD_TYPE_REWARD_VIDEO);
                }
                return;
            }
            // Play, reward, click and close events then arrive through the SDK listener attached
            // in loadAdvRewardVideo.
            mAtRewardVideoAd.show(activity);
        } else {
            if (listener != null) {
                listener.onError(0, "activity is destroy",
                        AdConstance.AD_SOURCE_TO + "_" + AdConstance.AD_TYPE_REWARD_VIDEO);
            }
        }
    }

    /**
     * 设置开屏广告的监听器
     * @param listener 监听器
     */
    public void setScreenAdvListener(AdvSplashListener listener){
        // The SDK listener reads this field on each callback, so this redirects a splash that is
        // already loading or showing.
        mSplashListener = listener;
    }

    /**
     * 设置激励广告的监听器
     * @param listener 监听器
     */
    public void setRewardAdvListener(AdvRewardListener listener){
        // Takes effect for the next callback of the cached reward ad, because its SDK listener
        // reads this field each time.
        mRewardVideoListener = listener;
    }

    /**
     * 释放插屏广告的资源
     */
    public void onResetInsert(){
        // Only the references are dropped; nothing here tells the SDK object to stop or release,
        // and the next load creates a new one.
        mInsertListener = null;
        mInterstitialAD = null;
    }
    /**
     * 释放开屏广告的资源
     */
    public void onResetSplash(){
        // Called by the splash callbacks on dismiss, timeout and no-ad error, so a splash is used
        // once per load.
        mAdSdkSplash = null;
        mSplashListener = null;
    }
    /**
     * 释放激励广告的资源
     */
    public void onResetReward(){
        // Called by the reward failure callbacks before the listener is told; the caller must keep
        // its own reference if it needs one.
        mAtRewardVideoAd = null;
        mRewardVideoListener = null;
    }

    /**
     * Cancels every pending runnable on the handler, including the delayed check after a reward
     * click. The handler itself is kept for later use.
     */
    public void resetHandler() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * One-shot helper made for each stream request. Its fields live only as long as the SDK keeps
     * the native listener that points back to it.
     */
    private class AdStream{
        private ATNative mNativeExpressAD;
        private AdvStreamListener mStreamListener;

        /**
         * 加载信息流的广告
         * @param activity
         * @param postid
         * @param listener
         */
        public void loadAdvStream(Activity activity, String postid, int imageKind,
                                   float displayWidth, final AdvStreamListener listener){
            mStreamListener = listener;
            // Built with the activity checked by the outer loadAdvStream; callbacks read
            // mStreamListener, which is set just above.
            mNativeExpressAD = new ATNative(activity, postid, new ATNativeNetworkListener() {
                @Override
                public void onNativeAdLoaded() {
                    if (mStreamListener != null) {
                        mStreamListener.onSuccessExpressAd(mNativeExpressAD);
                    }
                }

                @Override
                public void onNativeAdLoadFail(AdError adError) {
                    if (mStreamListener != null) {
                        mStreamListener.onError(parseInt(adError), adError.getDesc(),
                                AdConstance.AD_SOURCE_TO + "_" + AdConstance.AD_TYPE_STREAM + "_" + postid);
                    }
                    mNativeExpressAD = null;
                }
            });
            // Width goes to the SDK in pixels through AdvUtils.dpToPxInt, and height is passed as
            // a fixed 0.
            Map<String, Object> localParamsMap = new HashMap<>();
            localParamsMap.put("key_width", AdvUtils.getInstance().dpToPxInt(displayWidth));
            localParamsMap.put("key_height", 0);
            mNativeExpressAD.setLocalExtra(localParamsMap);
            // The request starts only after setLocalExtra, so the size hints apply to this
            // request.
            mNativeExpressAD.makeAdRequest();
        }
    }

    /**
     * One-shot helper made for each banner request, holding its own view and listener.
     */
    private class AdBanner {
        private ATBannerView mBannerView;
        private AdvStreamListener mStreamListener;

        public void loadAdvBanner(Context context, String postid, float width,
                                   float height, final AdvStreamListener listener){
            mStreamListener = listener;
            mBannerView = new ATBannerView(context);
            mBannerView.setPlacementId(postid);

            Map<String, Object> localParamsMap = new HashMap<>();
            // Both dimensions are converted from dp to pixels for the SDK hints, even when height
            // is 0 or less.
            localParamsMap.put("key_width", AdvUtils.getInstance().dpToPxInt(width));
            localParamsMap.put("key_height", AdvUtils.getInstance().dpToPxInt(height));
            mBannerView.setLocalExtra(localParamsMap);
            // Width is always converted. Height is converted only when above 0, else WRAP_CONTENT;
            // a height of 0 gives a fixed width and a content-sized height.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(AdvUtils.getInstance().dpToPxInt(width),
                    height > 0 ? AdvUtils.getInstance().dpToPxInt(height) : FrameLayout.LayoutParams.WRAP_CONTENT);
            mBannerView.setLayoutParams(layoutParams);

            mBannerView.setBannerAdListener(new ATBannerListener() {
                @Override
                public void onBannerLoaded() {
                    if (mStreamListener != null)  {
                        // The listener receives the banner view itself and is left to place it in
                        // its own layout.
                        mStreamListener.onSuccessExpressAd(mBannerView);
                    }
                }

                @Override
                public void onBannerFailed(AdError adError) {
                    if (mStreamListener != null)  {
                        mStreamListener.onError(parseInt(adError), adError.getDesc(),
                                AdConstance.AD_SOURCE_TO + "_" + AdConstance.AD_TYPE_BANNER + "_" + postid);
                    }
                    // Cleared after the failure is reported, so the view is not handed out again
                    // from this helper.
                    mBannerView = null;
                }

                @Override
                public void onBannerClicked(ATAdInfo entity) {
                }

                @Override
                public void onBannerShow(ATAdInfo entity) {
                }

                @Override
                public void onBannerClose(ATAdInfo entity) {
                    if (mStreamListener != null) {
                        mStreamListener.onClose();
                    }
                    // The close is passed on and the view reference is dropped.
                    mBannerView = null;
                }

                @Override
                public void onBannerAutoRefreshed(ATAdInfo entity) {
                }

                @Override
                public void onBannerAutoRefreshFail(AdError adError) {
                }
            });
            // The listener and layout params are set before loadAd, so the first load result is
            // delivered.
            mBannerView.loadAd();
        }
    }
}
