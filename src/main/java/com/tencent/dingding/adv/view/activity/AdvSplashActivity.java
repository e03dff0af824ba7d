/*
 * Hosts a full-screen splash ad and reports how it ended. onCreate marks AdvPlayerManager as
 * showing. It then either shows the ATSplashAd that AdTopManager already holds, or asks
 * AdTopManager to load one with this activity as listener. The listener callbacks forward click,
 * show, error and timeout to AdvPlayerManager, and error, timeout and close finish the screen.
 * onDestroy pushes a single PostStatus (or null when no ad was placed) to the manager's subject
 * and then completes it.
 */
package com.tencent.dingding.adv.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.anythink.splashad.api.ATSplashAd;
import com.manyouqu.convoke.minutia.R;
import com.tencent.dingding.adv.constants.AdConstance;
import com.tencent.dingding.adv.entity.PostStatus;
import com.tencent.dingding.adv.listener.AdvSplashListener;
import com.tencent.dingding.adv.manager.AdTopManager;
import com.tencent.dingding.adv.manager.AdvPlayerManager;

public class AdvSplashActivity extends Activity implements AdvSplashListener {

    private FrameLayout mAdContainer;

    private String mCurrentAdCode;
    /**
     * success becomes true only once an ad is put into the container, and isClick only after the
     * listener reports a click; onDestroy reads both to build its result.
     */
    private boolean success=false,isClick=false;

    @Override
    public void finish() {
        super.finish();
        // Zero enter and exit animations, so the splash vanishes without a transition.
        overridePendingTransition(0, 0);
        AdvPlayerManager.getInstance().setShowing(false);
    }

    /**
     * Empty body, so back presses are swallowed while the splash is up; onKeyDown also routes the
     * back key here.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onClick() {
        isClick=true;
        AdvPlayerManager.getInstance().onClick();
    }

    @Override
    public void onClose() {
        //close splash
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen);
        AdvPlayerManager.getInstance().setShowing(true);
        mAdContainer = findViewById(R.id.ad_container);
        ATSplashAd atSplashAd = AdTopManager.getInstance().getSplash();
        // Read on both paths, so the reported status and errors carry the ad code.
        mCurrentAdCode = getIntent().getStringExtra("id");
        if(atSplashAd!=null){
            // The listener is registered before the cached ad is shown, so that ad's later
            // callbacks reach this activity.
            AdTopManager.getInstance().setScreenAdvListener(this);
            onSuccess(atSplashAd);
        }else {
            String scene=getIntent().getStringExtra("scene");
            // The scene falls back to VIDEO_SCENE_CACHE when the "scene" extra is null or empty.
            AdTopManager.getInstance().loadAdvOpenScreen(mCurrentAdCode, TextUtils.isEmpty(scene)?AdConstance.VIDEO_SCENE_CACHE:scene,this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdvPlayerManager.getInstance().setShowing(false);
        // Example: an ad was shown and clicked, so the subject receives postid = ad code and
        // is_click "1"; if no ad was shown, it receives null.
        if(success){
            PostStatus postStatus=new PostStatus();
            postStatus.setPostid(mCurrentAdCode);
            postStatus.setIs_click(isClick?"1":"0");
            AdvPlayerManager.getInstance().getSubject().onNext(postStatus);
        }else{
            AdvPlayerManager.getInstance().getSubject().onNext(null);
        }
        AdvPlayerManager.getInstance().getSubject().onCompleted();
    }

    @Override
    public void onError(int i, String s, String s1) {
        // The SDK's numeric code and its second message are dropped; the manager gets 0, the
        // message and the current ad code.
        AdvPlayerManager.getInstance().onError(0, s, mCurrentAdCode);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a back press is consumed; auto-repeats fall through to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onShow() {
        AdvPlayerManager.getInstance().onShow();
    }

    @Override
    public void onSuccess(ATSplashAd adSplash) {
        // Guards against a load callback that arrives after a timeout or error has already called
        // finish().
        if (isFinishing()) {
            return;
        }
        if (mAdContainer != null && adSplash != null) {
            success = true;
            // Clears the container so it holds only the new ad view.
            mAdContainer.removeAllViews();
            adSplash.show(this, mAdContainer);
            AdvPlayerManager.getInstance().onSuccess();
        } else {
            // A missing container or ad closes the screen with success still false, so onDestroy
            // emits null.
            onClose();
        }
    }

    @Override
    public void onTimeOut() {
        AdvPlayerManager.getInstance().onError(0, "TimeOut", mCurrentAdCode);
        finish();
    }
}
