/*
 * Manual test screen whose public View-taking methods each exercise one ad type with AdConstance
 * ids. An interstitial is loaded and shown through AdTopManager. A rewarded video is played
 * straight from its load callback, and a splash is launched as AdvSplashActivity for a result.
 * Stream and banner ads are loaded into ExpressAdvView widgets from the layout. All other listener
 * callbacks are empty, so failures have no visible effect here.
 */
package com.tencent.dingding.adv.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.manyouqu.convoke.minutia.R;
import com.tencent.dingding.adv.constants.AdConstance;
import com.tencent.dingding.adv.listener.AdvInsertListener;
import com.tencent.dingding.adv.listener.AdvRewardListener;
import com.tencent.dingding.adv.manager.AdTopManager;
import com.tencent.dingding.adv.utils.AdvUtils;
import com.tencent.dingding.adv.utils.Logger;
import com.tencent.dingding.adv.view.widget.ExpressAdvView;

public class TestActivity extends Activity {
    private static final String TAG = "TestActivity";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the request code used by showSplash; the log runs whatever resultCode the splash
        // returns.
        if (100 == requestCode) {
            Logger.d(TAG, "开屏播放完成");
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void showInsert(View view) {
        AdTopManager.getInstance().loadAdvInsert(AdConstance.AD_INSERT, new AdvInsertListener() {
            @Override
            public void onClick() {

            }

            @Override
            public void onClose() {

            }

            @Override
            public void onError(int i, String s, String s1) {

            }

            @Override
            public void onShow() {

            }

            @Override
            public void onSuccess(ATInterstitial interstitial) {
                // The interstitial is shown through the manager rather than the callback's
                // argument, so the manager must be holding the loaded ad.
                AdTopManager.getInstance().showInsertAd(TestActivity.this);
            }
        });
    }

    public void showReward(View view) {
        // Called without a scene argument, unlike the three-argument call in RewardVideoActivity.
        AdTopManager.getInstance().loadAdvRewardVideo(AdConstance.AD_REWARD, new AdvRewardListener() {
            @Override
            public void onClick() {

            }

            @Override
            public void onClose() {

            }

            @Override
            public void onError(int i, String s, String s1) {

            }

            @Override
            public void onRewardVerify() {

            }

            @Override
            public void onShow() {

            }

            @Override
            public void onSuccess(ATRewardVideoAd adRewardVideo) {
                // Playback starts directly from the load callback, with no ready check and no
                // loading UI.
                adRewardVideo.show(TestActivity.this);
            }
        });
    }

    public void showSplash(View view) {
        Intent intent = new Intent(this, AdvSplashActivity.class);
        // Only "id" is passed and no "scene", so if nothing is cached the splash loads with
        // VIDEO_SCENE_CACHE.
        intent.putExtra("id", AdConstance.AD_SPLASH);
        startActivityForResult(intent, 100);
    }

    public void stream(View view) {
        ExpressAdvView streamView = findViewById(R.id.adv_stream);
        // Each view gets its width (screen width in dp), type, source and ad post before loadAd,
        // so the load sees the full configuration.
        streamView.setAdWidth(AdvUtils.getInstance().getScreenWidthDP());
        streamView.setAdType(AdConstance.AD_TYPE_STREAM);
        streamView.setAdSource(AdConstance.AD_SOURCE_TO);
        streamView.setAdPost(AdConstance.AD_STREAM);
        streamView.loadAd();

        //Banner
        ExpressAdvView bannerView = findViewById(R.id.adv_banner);
        // Same setup order as the stream view, using the banner type and post constants.
        bannerView.setAdWidth(AdvUtils.getInstance().getScreenWidthDP());
        bannerView.setAdType(AdConstance.AD_TYPE_BANNER);
        bannerView.setAdSource(AdConstance.AD_SOURCE_TO);
        bannerView.setAdPost(AdConstance.AD_BANNER);
        bannerView.loadAd();
    }
}
