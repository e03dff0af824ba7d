// Stand-in for the ad SDK's banner: once loaded it draws a plain ad with a close button. It reports
// shown when it is on screen, clicked when the ad is clicked, and close from the close button.
package com.anythink.banner.api;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;

import java.util.Map;

public class ATBannerView extends FrameLayout {
    private String placementId;
    private ATBannerListener listener;
    private ATAdInfo info;
    private boolean shown;

    public ATBannerView(Context context) {
        super(context);
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    /**
     * Sizes for the networks' templates; the plain banner here takes its layout size.
     */
    public void setLocalExtra(Map<String, Object> localExtra) {
    }

    public void setBannerAdListener(ATBannerListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        ATSDK.load(() -> {
            info = new ATAdInfo();
            TextView ad = ATSDK.adView(getContext(), "AD " + placementId);
            ad.setOnClickListener(v -> {
                if (listener != null) listener.onBannerClicked(info);
            });
            addView(ad, -1, -1);
            TextView close = new TextView(getContext());
            close.setText("×");
            close.setTextColor(0xFFFFFFFF);
            close.setPadding(24, 8, 24, 8);
            close.setOnClickListener(v -> {
                if (listener != null) listener.onBannerClose(info);
            });
            addView(close, new LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
            listener.onBannerLoaded();
            reportShown();
        }, error -> listener.onBannerFailed(error));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(this::reportShown);
    }

    private void reportShown() {
        if (info != null && !shown && isAttachedToWindow() && listener != null) {
            shown = true;
            listener.onBannerShow(info);
        }
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
