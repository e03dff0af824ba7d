/*
 * Tracks a reward-video app-download task for a Flutter screen. Flutter calls "queryStatus" on the
 * "task.method" channel with an event: 0 resets, 1 queries, and 2 acts on a click. A click may
 * play a rewarded video, install the downloaded APK or open the installed app. The video's result
 * sets adSource, and getNewStatus combines it with TaskManager flags, the installed app name and
 * an elapsed-seconds value into a status code from 0 to 5. The instance fields keep their state
 * across calls until event 0 clears them. Install and open events are pushed back to Flutter once
 * register has bound the channel.
 */
package com.tencent.dingding.adv;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.dingding.App;
import com.tencent.dingding.adv.constants.AdConstance;
import com.tencent.dingding.adv.entity.PostStatus;
import com.tencent.dingding.adv.listener.AdvPlayerListener;
import com.tencent.dingding.adv.manager.AdTopManager;
import com.tencent.dingding.adv.manager.AdvPlayerManager;
import com.tencent.dingding.adv.manager.TaskManager;
import com.tencent.dingding.adv.utils.Logger;
import com.tencent.dingding.adv.view.activity.RewardVideoActivity;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;

import rx.functions.Action1;

public class TaskChannel implements MethodChannel.MethodCallHandler {
    public static final String TAG = "TaskChannel";

    /**
     * Volatile so the double-checked locking in getInstance never publishes a half-built instance.
     */
    private static volatile TaskChannel mInstance;
    private MethodChannel mMethodChannel;

    /**
     * isInstall and isOpenApp are set when a click installs or opens the app. isFinish latches
     * after status 3 is first seen. isHtmlApp is set when an ad needs no download and cleared
     * before each new video. Only reset clears the first three.
     */
    private boolean isInstall, isFinish, isHtmlApp, isOpenApp;


    public static final String CHANNEL = "task.method";
    /**
     * Minimum whole seconds, compared against App.getBackTimeMillis()/1000, before an installed or
     * opened app counts as finished (status 3).
     */
    private int MIN_SECONDS = 15;
    /**
     * When true, handleVideoTask returns 5 before any other check. Only reset clears it.
     */
    private boolean isReport;
    /**
     * Source of the last played video, taken from the PostStatus the player emits. A null or empty
     * value makes getNewStatus return 0.
     */
    private String adSource;
    /**
     * Refreshed from TaskManager on every getNewStatus call, so it is only current after that
     * call.
     */
    private String installAppName;

    private Context getContext() {
        return App.getInstance().getContext();
    }

    private TaskChannel() {
    }

    public static TaskChannel getInstance() {
        if (mInstance == null) {
            synchronized (TaskChannel.class) {
                if (mInstance == null) {
                    mInstance = new TaskChannel();
                }
            }
        }
        return mInstance;
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        Logger.d(TAG, "onMethodCall:call-->method:" + call.method + ",arguments:" + call.arguments);
        if ("queryStatus".equals(call.method)) {
            int event = call.argument("event");
            switch (event) {
                case 0:
                    // Event 0 clears all task state and always answers status "0".
                    reset();
                    if (result != null)
                        result.success("{\"status\":\"0\"}");
                    break;
                case 1:
                    if (result != null) {
                        // The status is wrapped in a JSON string, for example 3 becomes
                        // {"status":"3"}.
                        int status = handleVideoTask(false, null, null);
                        Logger.d(TAG, "queryStatus-->status:" + status);
                        result.success("{\"status\":\"" + status + "\"}");
                    }
                    break;
                case 2:
                    // The returned status is discarded here. Flutter learns the click's outcome
                    // from the event_type reports and from later event 1 queries.
                    handleVideoTask(true, call.argument("id"), call.argument("scene"));
                    break;
                default:
                    if (result != null)
                        result.error("0", "unknown 'event'", null);
                    break;
            }
        }
    }

    public void register(FlutterEngine flutterEngine) {
        // Until this runs, mMethodChannel is null and invokeMethod silently drops reportEvent
        // calls.
        mMethodChannel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), CHANNEL);
        mMethodChannel.setMethodCallHandler(this);
    }


    /**
     * 查询广告状态
     *
     * @param isClick 查询、点击状态
     * @param id      广告位id
     * @param scene   播放场景
     * @return 返回状态
     */
    private int handleVideoTask(boolean isClick, String id, String scene) {

        // Must run first: besides computing the status, it reloads installAppName, which the
        // install checks below rely on.
        int newStatus = getNewStatus();
        Logger.d(TAG, "handleVideoTask-->newStatus:" + newStatus + ",installAppName:" + installAppName + ",isOpenApp:" + isOpenApp +
                ",isInstall:" + isInstall + ",isClick:" + isClick + ",isReport:" + isReport);
        // Status 5 outranks every other state.
        if (isReport) {
            if (isClick)
                Logger.d(TAG, "handleVideoTask-->奖励已领取，flutter自行拦截已领取：");
            return 5;
        }
        // Latching isFinish keeps later calls at 3 even if getNewStatus drops back, for example
        // when TaskManager flags change, until reset.
        if (3 == newStatus) {
            isFinish = true;
        }
        if (isFinish || 3 == newStatus) {
            Logger.d(TAG, "handleVideoTask-->已完成，待领取任务奖励");
            return 3;
        }
        if (isClick) {
            // Opening sets isOpenApp, so getNewStatus later lands in its opened branch for source
            // TT. That branch reports 2 below MIN_SECONDS and 3 from it onward.
            if (2 == newStatus
                    && TaskManager.getInstance().isInstallApk(getContext(), installAppName)) {
                Logger.d(TAG, "handleVideoTask-->点击:已安装，打开应用");
                isOpenApp = true;
                reportEvent("12");
                TaskManager.getInstance().startApp(getContext(), installAppName);
                return 2;
            }
            // On a first click with no video played, newStatus is 0, so this test fails and the
            // code falls through to playing the video.
            File file = TaskManager.getInstance().existApkFile(adSource);
            if ((1 == newStatus || 2 == newStatus) && null != file) {
                // As in a query, status 2 with the APK still on disk means install. isInstall
                // makes getNewStatus treat the app as installed once installAppName shows up, for
                // source "1".
                isInstall = true;
                Logger.d(TAG, "handleVideoTask-->点击:已下载，安装应用");
                reportEvent("10");
                TaskManager.getInstance().installApk(getContext(), file);
                return 1;
            }
            Logger.d(TAG, "handleVideoTask-->点击:未下载，观看激励视频获得下载、安装、打开等");
            // After starting the video the method falls through and returns newStatus unchanged,
            // typically 0 or 1.
            playRewardVideo(id, scene);
        } else {
            // A query never starts anything. It only maps state to a code, checked in the same
            // order as the click branch.
            if (TextUtils.isEmpty(adSource)) {
                Logger.d(TAG, "handleVideoTask-->查询:未开始播放及激励视频");
                return 0;
            }
            if (2 == newStatus
                    && TaskManager.getInstance().isInstallApk(getContext(), installAppName)) {
                Logger.d(TAG, "handleVideoTask-->查询:已安装，打开应用");
                return 2;
            }

            File file = TaskManager.getInstance().existApkFile(adSource);
            if ((1 == newStatus
                    || 2 == newStatus) && null != file) {
                Logger.d(TAG, "handleVideoTask-->查询:已下载，安装应用");
                return 1;
            }
            // Status 4 is only returned by a query. A click in that state plays a new video
            // instead.
            if (4 == newStatus) {
                Logger.d(TAG, "handleVideoTask-->查询:重复下载，不能领取奖励");
                return 4;
            }
            Logger.d(TAG, "handleVideoTask-->查询:未下载，重新观看激励视频获得下载、安装、打开等");

        }
        Logger.d(TAG, "handleVideoTask-->查询:其它状态");
        // Example: a query with newStatus 2 where the app is not installed and no APK exists
        // returns 2.
        return newStatus;

    }


    /**
     * A safe no-op before register has been called.
     */
    private void invokeMethod(String method, Object object) {
        if (mMethodChannel != null) {
            mMethodChannel.invokeMethod(method, object);
        }
    }

    /**
     * 调用激励视频
     *
     * @param adPost 广告位id
     */
    private void playRewardVideo(String adPost, String scene) {
        // TaskManager's finish and download flags are cleared even when adPost is empty and no
        // video is played.
        TaskManager.getInstance().setFinish(false);
        TaskManager.getInstance().setDownloadApp(false);
        if (TextUtils.isEmpty(adPost))
            return;
        isHtmlApp = false;
        // A fresh RewardPlugin is created per play, and its subscriber writes adSource back into
        // this singleton.
        new RewardPlugin().show(adPost, scene);
    }

    /**
     * 计算当前任务状态
     */
    private int getNewStatus() {
        // Rules are checked in order: no source gives 0, then non-download completion gives 3,
        // then source-specific install and open checks.
        boolean isAdFinish = TaskManager.getInstance().isFinish();
        installAppName = TaskManager.getInstance().getAddInstallAppName();
        Logger.d(TAG, "getNewStatus-->adSource:" + adSource + ",installAppName:" + installAppName + ",isOpenApp:" + isOpenApp
                + ",isInstall:" + isInstall + ",finish:" + isAdFinish);
        if (TextUtils.isEmpty(adSource)) {
            Logger.d(TAG, "getNewStatus-->无播放记录");
            return 0;
        }
        File ksFile = TaskManager.getInstance().checkDownLoadFiles(AdConstance.AD_SOURCE_KS);
        File gdtFile = TaskManager.getInstance().checkDownLoadFiles(AdConstance.AD_SOURCE_TX);
        // && binds tighter than ||. So this reads as (TT finished with no install name) OR
        // (finished with neither a KS nor a TX download file).
        if (((AdConstance.AD_SOURCE_TT.equals(adSource)) && (isAdFinish) && (TextUtils.isEmpty(installAppName)))
                || (isAdFinish) && ksFile == null && gdtFile == null) {
            Logger.d(TAG, "getNewStatus-->step:非下载类型广告，直接完成秒");
            isHtmlApp = true;
            return 3;
        }
        // Integer division truncates, for example 14999 ms gives 14 seconds, which is below
        // MIN_SECONDS and yields status 2.
        final int seconds = (int) (App.getInstance().getBackTimeMillis() / 1000);
        //穿山甲
        if (AdConstance.AD_SOURCE_TT.equals(adSource)) {
            // TT step 3 together with a known install name means TaskManager saw the install
            // succeed.
            int state = TaskManager.getInstance().getTTStepStatus();
            Logger.d(TAG, "getNewStatus-->getTTStepStatus : " + state + ",seconds : " + seconds + ",installAppName:" + installAppName);
            if (3 == state && !TextUtils.isEmpty(installAppName)) {
                if (seconds >= MIN_SECONDS) {
                    Logger.d(TAG, "getNewStatus-->step:穿山甲已安装成功，已体验15秒");
                    return 3;
                }
                Logger.d(TAG, "getNewStatus-->step:穿山甲已安装成功，未体验15秒");
                return 2;
            }
            if (!TextUtils.isEmpty(installAppName) && isInstall) {
                // Recording step 3 lets later calls take the first TT branch even if isInstall is
                // cleared.
                TaskManager.getInstance().setTTStepStatus(3);
                if (seconds >= MIN_SECONDS) {
                    Logger.d(TAG, "getNewStatus-->step:穿山甲手动已安装成功，已体验15秒");
                    return 3;
                }
                Logger.d(TAG, "getNewStatus-->step:穿山甲手动已安装成功，未体验15秒");
                return 2;
            }
            if (isOpenApp) {
                if (seconds >= MIN_SECONDS) {
                    Logger.d(TAG, "getNewStatus-->step:穿山甲手动已打开，已体验15秒");
                    return 3;
                }
                Logger.d(TAG, "getNewStatus-->step:穿山甲手动已打开，未体验15秒");
                return 2;
            }
            // A step status of 4 (repeat install) gives status 4: no reward.
            if (4 == TaskManager.getInstance().getTTStepStatus()) {
                Logger.d(TAG, "getNewStatus-->step:穿山甲广告重复安装");
                return 4;
            }
            Logger.d(TAG, "getNewStatus-->step:穿山甲未安装成功，未体验15秒");
            return 1;
        } else {
            Logger.d(TAG, "getNewStatus-->other-->");
            // For non-TT sources, the presence of an install name alone decides between 1, 2 and
            // 3.
            if (!TextUtils.isEmpty(installAppName)) {
                if (seconds >= MIN_SECONDS) {
                    Logger.d(TAG, "getNewStatus-->step:已安装，已体验15秒");
                    return 3;
                }
                Logger.d(TAG, "getNewStatus-->step:已安装，但未体验15秒");
                return 2;
            }
            Logger.d(TAG, "getNewStatus-->step:未安装");
            return 1;
        }


    }

    /**
     * 播放激励视频
     */
    private class RewardPlugin {
        private String mAdPost;

        public void show(String adPost, String scene) {
            Logger.d(TAG, "RewardPlugin:show-->adPost:" + adPost + ",scene:" + scene);
            mAdPost = adPost;
            // An empty scene falls back to AdConstance.VIDEO_SCENE_REWARD. The listener callbacks
            // only log, and the task state changes only in the subscriber below.
            AdvPlayerManager.getInstance().startReward(adPost, TextUtils.isEmpty(scene) ? AdConstance.VIDEO_SCENE_REWARD : scene, RewardVideoActivity.WINDOW_STYLE_TASK, new AdvPlayerListener() {

                @Override
                public void onShow() {
                    Logger.d(TAG, "RewardPlugin:onShow-->");
                }

                @Override
                public void onSuccess() {
                    Logger.d(TAG, "RewardPlugin:onSuccess-->");
                }

                @Override
                public void onViewHeight(int measuredHeight) {
                    Logger.d(TAG, "RewardPlugin:onViewHeight-->measuredHeight:" + measuredHeight);
                }

                @Override
                public void onError(int errCode, String errMsg, String advName) {
                    Logger.d(TAG, "RewardPlugin:onError-->code:" + errCode + ",message:" + errMsg + ",adInfo:" + advName);
                }

                @Override
                public void onClick() {
                    Logger.d(TAG, "RewardPlugin:onClick-->");
                }

                @Override
                public void onClose() {
                    Logger.d(TAG, "RewardPlugin:onClose-->");
                }

                @Override
                public void onRewardVerify() {
                    Logger.d(TAG, "RewardPlugin:onRewardVerify-->");
                }
            }).subscribe(new Action1<PostStatus>() {
                @Override
                public void call(PostStatus postStatus) {
                    Logger.d(TAG, "RewardPlugin:onClose-->");
                    // The player's status listener is detached once the PostStatus arrives.
                    AdvPlayerManager.getInstance().setStatusListener(null);
                    // With no source, adSource is cleared so queries return 0. TaskManager's
                    // finish flag is cleared and AdTopManager's handler is reset.
                    if (postStatus == null || TextUtils.isEmpty(postStatus.getAd_source())) {
                        adSource = null;
                        TaskManager.getInstance().setFinish(false);
                        AdTopManager.getInstance().resetHandler();
                        return;
                    }
                    adSource = postStatus.getAd_source();
                }
            });
        }
    }

    //重置
    private void reset() {
        // Clears every field handleVideoTask and getNewStatus read, plus TaskManager's status and
        // download flags, so the next query returns 0.
        adSource = null;
        TaskManager.getInstance().resetStatus();
        TaskManager.getInstance().setDownloadApp(false);
        isFinish = false;
        isOpenApp = false;
        isInstall = false;
        isReport = false;
    }

    /**
     * 上报事件
     *
     * @param type type=10 已下载安装应用，type=12 已打开应用
     */
    public void reportEvent(String type) {
        // Sent as method "event_type" with the type string as its argument. It is dropped if
        // register has not run.
        Logger.d(TAG, "reportEvent-->type:" + type);
        invokeMethod("event_type", type);
    }
}
