// Stand-in for the ad-mediation SDK (not served by any registry): a plain ad service with no
// network. Ads load only after init, and every result arrives on the main looper. Which network
// serves the ads is a setting of this stand-in (firm id 15 by default).
package com.anythink.core.api;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import java.util.function.Consumer;

public final class ATSDK {
    private static boolean initialized;
    private static int networkFirmId = 15;

    public static void init(Context context, String appId, String appKey) {
        initialized = true;
    }

    /**
     * Stand-in setting: the firm id of the network that serves the ads from now on.
     */
    public static void setNetworkFirmId(int firmId) {
        networkFirmId = firmId;
    }

    public static int getNetworkFirmId() {
        return networkFirmId;
    }

    /**
     * Answers a load on the main looper: loaded after init, an AdError before it.
     */
    public static void load(Runnable loaded, Consumer<AdError> failed) {
        final boolean ready = initialized;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ready) {
                loaded.run();
            } else {
                failed.accept(new AdError("2002", "sdk not init"));
            }
        });
    }

    /**
     * The plain view an ad is drawn as.
     */
    public static TextView adView(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(0x15, 0x65, 0xC0));
        view.setGravity(Gravity.CENTER);
        view.setMinHeight(150);
        return view;
    }
}
