// Stand-in for the ad SDK's splash ad: a plain view added to the container it is shown in. It
// reports shown when it is on screen, click when clicked, and dismiss when its countdown of
// COUNTDOWN_MILLIS ends or it leaves the screen first.
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;

import java.util.Map;

public class ATSplashAd {
    public static final long COUNTDOWN_MILLIS = 5000;

    private final ATSplashAdListener listener;
    private boolean ready, dismissed;

    public ATSplashAd(Context context, String placementId, ATSplashAdListener listener, Map<String, Object> localExtra) {
        this.listener = listener;
    }

    public void loadAd() {
        ATSDK.load(() -> {
            ready = true;
            listener.onAdLoaded(false);
        }, listener::onNoAdError);
    }

    public void show(Activity activity, ViewGroup container) {
        if (!ready) {
            return;
        }
        ready = false;
        ATAdInfo info = new ATAdInfo();
        TextView view = ATSDK.adView(activity, "AD");
        Runnable dismiss = () -> {
            if (!dismissed) {
                dismissed = true;
                listener.onAdDismiss(info, new ATSplashAdExtraInfo());
            }
        };
        view.setOnClickListener(v -> listener.onAdClick(info));
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                listener.onAdShow(info);
                v.postDelayed(dismiss, COUNTDOWN_MILLIS);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                v.removeCallbacks(dismiss);
                dismiss.run();
            }
        });
        container.addView(view, -1, -1);
    }
}
