// Stand-in for the ad SDK's native ad: its material (title and description) is drawn by the app's
// renderer into an ATNativeAdView. Once prepared, the click views report clicks, a close button
// reports the close, and the ad reports its impression when it is on screen.
package com.anythink.nativead.api;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;

import java.util.List;

public class NativeAd {
    private final String title;
    private final String description;
    private final ATAdInfo info = new ATAdInfo();
    private ATNativeDislikeListener dislikeListener;
    private ATNativeEventListener eventListener;

    NativeAd(String placementId) {
        title = "AD " + placementId;
        description = "network " + info.getNetworkFirmId();
    }

    public String getTitle() {
        return title;
    }

    public String getDescriptionText() {
        return description;
    }

    public void setDislikeCallbackListener(ATNativeDislikeListener listener) {
        dislikeListener = listener;
    }

    public void setNativeEventListener(ATNativeEventListener listener) {
        eventListener = listener;
    }

    public void renderAdView(ATNativeAdView view, ATNativeAdRenderer renderer) {
        view.removeAllViews();
        view.addView(renderer.createView(this));
    }

    /**
     * closeParams places the close button; null puts it at the top end.
     */
    public void prepare(ATNativeAdView view, List<View> clickViews, FrameLayout.LayoutParams closeParams) {
        for (View clickView : clickViews) {
            clickView.setOnClickListener(v -> {
                if (eventListener != null) eventListener.onAdClicked(view, info);
            });
        }
        TextView close = new TextView(view.getContext());
        close.setText("×");
        close.setPadding(24, 8, 24, 8);
        close.setOnClickListener(v -> {
            if (dislikeListener != null) dislikeListener.onAdCloseButtonClick(view, info);
        });
        view.addView(close, closeParams != null ? closeParams
                : new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        view.post(() -> {
            if (eventListener != null) eventListener.onAdImpressed(view, info);
        });
    }

    public void destory() {
        dislikeListener = null;
        eventListener = null;
    }
}
