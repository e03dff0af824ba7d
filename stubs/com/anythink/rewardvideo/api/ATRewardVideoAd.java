// Stand-in for the ad SDK's reward video: once loaded, show opens the serving network's ad screen
// (ATFullScreenAdActivity); the reward comes when the video has played. Nothing is downloaded
// here: the download listener is only kept, for the host to drive.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.china.api.ATAppDownloadListener;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATFullScreenAdActivity;
import com.anythink.core.api.ATSDK;

public class ATRewardVideoAd {
    private ATRewardVideoListener listener;
    private ATAppDownloadListener downloadListener;
    private boolean ready;

    public ATRewardVideoAd(Context context, String placementId) {
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    public void setAdDownloadListener(ATAppDownloadListener listener) {
        downloadListener = listener;
    }

    public ATAppDownloadListener getAdDownloadListener() {
        return downloadListener;
    }

    public void load() {
        ATSDK.load(() -> {
            ready = true;
            listener.onRewardedVideoAdLoaded();
        }, error -> listener.onRewardedVideoAdFailed(error));
    }

    public boolean isAdReady() {
        return ready;
    }

    public void show(Activity activity) {
        if (!ready) {
            return;
        }
        ready = false;
        ATAdInfo info = new ATAdInfo();
        ATFullScreenAdActivity.show(activity, new ATFullScreenAdActivity.Callback() {
            @Override
            public void shown() {
                listener.onRewardedVideoAdPlayStart(info);
            }

            @Override
            public void clicked() {
                listener.onRewardedVideoAdPlayClicked(info);
            }

            @Override
            public void played() {
                listener.onRewardedVideoAdPlayEnd(info);
                listener.onReward(info);
            }

            @Override
            public void closed() {
                listener.onRewardedVideoAdClosed(info);
            }
        });
    }
}
