// Stand-in for the screen an ad network opens to play a full-screen ad (reward video or
// interstitial): the ad is a plain view that can be clicked, with a close button. It reports shown
// when it appears, clicked when the ad is clicked, played once the video has run for VIDEO_MILLIS,
// and closed when the screen is destroyed.
package com.anythink.core.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.pangle.activity.GenerateProxyActivity;
import com.kwad.sdk.api.proxy.BaseProxyActivity;
import com.qq.e.ads.ADActivity;

public class ATFullScreenAdActivity extends Activity {
    public static final long VIDEO_MILLIS = 5000;

    public interface Callback {
        void shown();

        void clicked();

        default void played() {
        }

        void closed();
    }

    private static Callback pending;
    private Callback ad;
    private boolean shown;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable played = () -> ad.played();

    /**
     * Opens the screen of the network that serves the ads (8, 15 or 28) to play this ad.
     */
    public static void show(Activity activity, Callback ad) {
        int firmId = ATSDK.getNetworkFirmId();
        Class<?> screen = firmId == 8 ? ADActivity.class
                : firmId == 28 ? BaseProxyActivity.class : GenerateProxyActivity.class;
        pending = ad;
        activity.startActivity(new Intent(activity, screen));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ad = pending;
        pending = null;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button close = new Button(this);
        close.setText("关闭");
        close.setOnClickListener(v -> finish());
        root.addView(close);
        TextView adView = ATSDK.adView(this, "AD");
        adView.setOnClickListener(v -> ad.clicked());
        root.addView(adView, new LinearLayout.LayoutParams(-1, 0, 1));
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!shown) {
            shown = true;
            ad.shown();
            handler.postDelayed(played, VIDEO_MILLIS);
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(played);
        super.onDestroy();
        ad.closed();
    }
}
