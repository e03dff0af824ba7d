/*
 * One process-wide instance holds a single listener and a single subject at a time. startScreen
 * and startReward put id and scene into the intent and both go through start. start replaces the
 * listener and the subject before the activity launches. Because of that, a screen still open from
 * an earlier play reports to the newer listener and subject. The screens call the forwarding
 * methods and getSubject on this same instance, and setStatusListener can swap or clear the
 * listener mid-play.
 */
package com.tencent.dingding.adv.manager;

import android.content.Context;
import android.content.Intent;

import com.tencent.dingding.App;
import com.tencent.dingding.adv.entity.PostStatus;
import com.tencent.dingding.adv.listener.AdvPlayerListener;
import com.tencent.dingding.adv.view.activity.AdvSplashActivity;
import com.tencent.dingding.adv.view.activity.RewardVideoActivity;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * Opens the splash and reward video screens. Each play gets a fresh subject; the screen emits its
 * PostStatus on it when it is destroyed, and passes its ad events to the status listener.
 */
public final class AdvPlayerManager {
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile AdvPlayerManager mInstance = null;

    private AdvPlayerListener mStatusListener;
    /**
     * Created up front, so getSubject returns a subject even before the first screen opens.
     */
    private PublishSubject<PostStatus> mSubject = PublishSubject.create();
    private boolean isShowing;
    private String mAdSource;

    public static AdvPlayerManager getInstance() {
        if (mInstance == null) {
            synchronized (AdvPlayerManager.class) {
                if (mInstance == null) {
                    mInstance = new AdvPlayerManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 打开开屏页面
     */
    public Observable<PostStatus> startScreen(String id, String scene, AdvPlayerListener listener) {
        Intent intent = new Intent(getContext(), AdvSplashActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("scene", scene);
        return start(intent, listener);
    }

    /**
     * 打开激励视频页面
     */
    public Observable<PostStatus> startReward(String id, String scene, int windowScene, AdvPlayerListener listener) {
        Intent intent = new Intent(getContext(), RewardVideoActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("scene", scene);
        // Passed as an int extra, unlike the string id and scene. It selects the window tip over
        // the reward ad.
        intent.putExtra("window_scene", windowScene);
        return start(intent, listener);
    }

    private Observable<PostStatus> start(Intent intent, AdvPlayerListener listener) {
        mStatusListener = listener;
        // A fresh subject per play means a subscriber of an earlier play never receives this
        // screen's status.
        mSubject = PublishSubject.create();
        // The context comes from App rather than from an activity. Android refuses startActivity
        // from a non-activity context unless NEW_TASK is set.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
        // asObservable hides the subject, so callers can only subscribe. Emitting is left to the
        // screen through getSubject.
        return mSubject.asObservable();
    }

    private Context getContext() {
        return App.getInstance().getContext();
    }

    /**
     * Always the subject of the latest start, which is where the open screen posts its PostStatus.
     */
    public PublishSubject<PostStatus> getSubject() {
        return mSubject;
    }

    /**
     * Passing null silences every forwarding method below until the next start.
     */
    public void setStatusListener(AdvPlayerListener listener) {
        mStatusListener = listener;
    }

    public void setShowing(boolean showing) {
        isShowing = showing;
    }

    public String getAdSource() {
        return mAdSource;
    }

    public void setAdSource(String adSource) {
        mAdSource = adSource;
    }

    /**
     * Each forwarder does nothing without a listener, so startScreen("c1", null, null) is valid
     * and only the subject reports.
     */
    public void onShow() {
        if (mStatusListener != null) {
            mStatusListener.onShow();
        }
    }

    public void onSuccess() {
        if (mStatusListener != null) {
            mStatusListener.onSuccess();
        }
    }

    public void onClick() {
        if (mStatusListener != null) {
            mStatusListener.onClick();
        }
    }

    public void onRewardVerify() {
        if (mStatusListener != null) {
            mStatusListener.onRewardVerify();
        }
    }

    public void onError(int code, String message, String adInfo) {
        if (mStatusListener != null) {
            mStatusListener.onError(code, message, adInfo);
        }
    }
}
