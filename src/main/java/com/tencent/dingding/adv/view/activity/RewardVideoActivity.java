/*
 * Loads and plays a rewarded video through AdTopManager, with a loading view meanwhile and a close
 * button on failure. onCreate registers for application lifecycle callbacks to capture the SDK's
 * own ad activity, which then hosts an optional tips window. init reads id, scene and window_scene
 * from the intent (also on onNewIntent), resets the per-play flags and starts the load.
 * onRewardVideoListener sets success, isClick and isError as the ad progresses. onDestroy
 * publishes one PostStatus or null on AdvPlayerManager's subject and completes it.
 */
package com.tencent.dingding.adv.view.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.bytedance.pangle.activity.GenerateProxyActivity;
import com.kwad.sdk.api.proxy.BaseProxyActivity;
import com.manyouqu.convoke.minutia.R;
import com.qq.e.ads.ADActivity;
import com.tencent.dingding.adv.AdvPluginChannel;
import com.tencent.dingding.adv.TaskChannel;
import com.tencent.dingding.adv.constants.AdConstance;
import com.tencent.dingding.adv.entity.PostStatus;
import com.tencent.dingding.adv.entity.TipsWindow;
import com.tencent.dingding.adv.listener.AdvRewardListener;
import com.tencent.dingding.adv.manager.AdTopManager;
import com.tencent.dingding.adv.manager.AdvPlayerManager;
import com.tencent.dingding.adv.manager.TipsUtils;
import com.tencent.dingding.adv.utils.Logger;
import com.tencent.dingding.adv.view.widget.LoadingView;

public class RewardVideoActivity extends Activity implements Application.ActivityLifecycleCallbacks {
    public static final String TAG = "RewardVideoActivity";
    private LoadingView mLoadingView;

    /**
     * Fallback ad source for the reported status when AdvPlayerManager has none.
     */
    private String ad_source = AdConstance.AD_SOURCE_TO;
    private String mScene;
    /**
     * window_scene extra, 0 when absent; only a positive value allows the tips window.
     */
    private int mWindowScene;
    private String mCurrentAdCode;
    private boolean success = false, isClick = false, isError = false;
    private TextView mTvClose;
    /**
     * The third-party ad activity captured in onActivityCreated, used as host for the tips window.
     */
    private Activity mAdActivity;

    private void init(Intent intent) {
        mScene = intent.getStringExtra("scene");
        mCurrentAdCode = intent.getStringExtra("id");
        mWindowScene = intent.getIntExtra("window_scene", 0);
        readyPlay();
    }

    private boolean isShowWindow() {
        TipsWindow tipsBody = AdvPluginChannel.getInstance().getTips();
        Logger.d(TAG, "adPopup:" + (tipsBody != null ? tipsBody.toString():""));
        // The window needs every condition: window_scene > 0, a captured ad activity that is not
        // finishing, and tips config with offon_window "1". Example: window_scene 2 with
        // offon_window "0" gives the toast instead.
        return mWindowScene > 0 && mAdActivity != null && !mAdActivity.isFinishing() && (tipsBody != null && "1".equals(tipsBody.getOffon_window()));
    }

    private AdvRewardListener onRewardVideoListener = new AdvRewardListener() {
        @Override
        public void onClick() {
            isClick = true;
            // A click counts as success in every scene.
            success = true;
            if (AdConstance.VIDEO_SCENE_REWARD.equals(mScene)) {
                // Event "9" is reported only for the reward scene.
                TaskChannel.getInstance().reportEvent("9");
            }
            AdvPlayerManager.getInstance().onClick();
        }

        @Override
        public void onClose() {
            // In the reward scene, closing alone is not success; that needs onRewardVerify or a
            // click. Other scenes count a close as success.
            if (!AdConstance.VIDEO_SCENE_REWARD.equals(mScene)) {
                success = true;
            }
            TipsUtils.getInstance().hideToast();
            // The toast and window are removed before finishing, so the window attached to the ad
            // activity does not stay behind.
            TipsUtils.getInstance().removeWindowToast(mAdActivity);
            finish();
        }

        @Override
        public void onError(int i, String s, String s1) {
            isError = true;
            error("code:" + i + ",message:" + s + ",adInfo:" + s1);
        }

        @Override
        public void onRewardVerify() {
            success = true;
            AdvPlayerManager.getInstance().onRewardVerify();
        }

        @Override
        public void onShow() {
            Logger.d(TAG, "onShow-->:");
            if (isShowWindow()) {
                Logger.d(TAG, "onShow-->window");
                TipsUtils.getInstance().showWindowToast(mAdActivity, mWindowScene);
            } else {
                Logger.d(TAG, "onShow-->toast");
                TipsUtils.getInstance().showToast(mScene);
            }
            AdvPlayerManager.getInstance().onShow();
        }

        @Override
        public void onSuccess(ATRewardVideoAd adReward) {
            // Instead of finishing, this path goes through error(), which shows the message and
            // the close button.
            if (isFinishing() || adReward == null || !adReward.isAdReady()) {
                error("activity finish");
                return;
            }
            adReward.show(RewardVideoActivity.this);
            AdvPlayerManager.getInstance().onSuccess();
        }
    };

    private void playTORewardVideo(String posId) {
        // loading() also hides the close button until an error shows it again.
        loading("马上就好,请稍等...");
        AdTopManager.getInstance().loadAdvRewardVideo(posId, mScene,onRewardVideoListener);
    }

    private void readyPlay() {
        Logger.d(TAG, "readyPlay-->adCode:" + mCurrentAdCode);
        if (TextUtils.isEmpty(mCurrentAdCode)) {
            // A null or empty id never starts a load; the user sees the error and a close button.
            error("adPost is avail " + mCurrentAdCode);
        } else {
            // Clears the per-play flags before a new load.
            isError = false;
            isClick = false;
            success = false;
            playTORewardVideo(mCurrentAdCode);
        }
    }

    public void error(String errorMessage) {
        // The manager always gets code 0 here; the SDK's code appears only inside the message
        // text.
        AdvPlayerManager.getInstance().onError(0, errorMessage, mCurrentAdCode);
        TipsUtils.getInstance().hideToast();
        TipsUtils.getInstance().removeWindowToast(mAdActivity);
        if (mLoadingView != null) {
            mLoadingView.showResult(errorMessage);
        }
        if (mTvClose != null) {
            mTvClose.setVisibility(View.VISIBLE);
            // The click listener is set on each error, and the activity stays open showing the
            // message until the button is tapped.
            mTvClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    @Override
    public void finish() {
        // Unregistered before finishing, so the ad activities opened afterwards are no longer
        // captured.
        getApplication().unregisterActivityLifecycleCallbacks(this);
        super.finish();
        AdvPlayerManager.getInstance().setShowing(false);
    }

    public void loading(String loadingMsg) {
        if (mLoadingView != null) {
            mLoadingView.showRequest(loadingMsg);
        }
        if (mTvClose != null) {
            mTvClose.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        Logger.d(TAG, "onActivityCreated-->" + activity.getComponentName());
        // Only these three SDK activity types are kept; if several are created, the most recent
        // one wins.
        if (activity instanceof BaseProxyActivity || activity instanceof ADActivity || activity instanceof GenerateProxyActivity) {
            mAdActivity = activity;
        }
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onBackPressed() {
        // Unlike the splash screen, back keeps the default behaviour and closes this screen.
        super.onBackPressed();

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_video);
        mLoadingView = findViewById(R.id.loading_view);
        mTvClose = findViewById(R.id.tv_close);
        mTvClose.setText("关闭");
        AdvPlayerManager.getInstance().setShowing(true);
        getApplication().registerActivityLifecycleCallbacks(this);
        init(getIntent());
    }

    @Override
    protected void onDestroy() {
        getApplication().unregisterActivityLifecycleCallbacks(this);
        super.onDestroy();
        AdvPlayerManager.getInstance().setShowing(false);
        if (success) {
            String adSource = AdvPlayerManager.getInstance().getAdSource();
            PostStatus postStatus = new PostStatus();
            postStatus.setPostid(mCurrentAdCode);
            postStatus.setIs_click(isClick ? "1" : "0");
            // Example: the manager reports an empty source, so ad_source (AD_SOURCE_TO) is used.
            postStatus.setAd_source(TextUtils.isEmpty(adSource) ? ad_source : adSource);
            AdvPlayerManager.getInstance().getSubject().onNext(postStatus);
        } else {
            AdvPlayerManager.getInstance().getSubject().onNext(null);
        }
        // Completing the subject ends the stream after this single result, so subscribers see one
        // value.
        AdvPlayerManager.getInstance().getSubject().onCompleted();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key-down is handled, through onBackPressed; repeats go to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent reuses this instance and restarts the play with the new extras and cleared
        // flags; onDestroy still emits only once for the instance.
        init(intent);
    }

    public static final int WINDOW_STYLE_APP = 0x01;
    public static final int WINDOW_STYLE_TASK = 0x02;
}
