// Stand-in for the ad SDK's interstitial: once loaded, show opens the serving network's ad screen
// (ATFullScreenAdActivity), whose events become the listener's callbacks.
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATFullScreenAdActivity;
import com.anythink.core.api.ATSDK;

public class ATInterstitial {
    private ATInterstitialListener listener;
    private boolean ready;

    /**
     * This stub ignores the context and placement id, while the real SDK uses the placement id to
     * choose which ads it requests.
     */
    public ATInterstitial(Context context, String placementId) {
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        ATSDK.load(() -> {
            ready = true;
            listener.onInterstitialAdLoaded();
        }, error -> listener.onInterstitialAdLoadFail(error));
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
                listener.onInterstitialAdShow(info);
            }

            @Override
            public void clicked() {
                listener.onInterstitialAdClicked(info);
            }

            @Override
            public void closed() {
                listener.onInterstitialAdClose(info);
            }
        });
    }
}
