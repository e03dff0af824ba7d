package com.tencent.dingding.adv.listener;

import com.anythink.banner.api.ATBannerView;
import com.anythink.nativead.api.ATNative;

/**
 * Native (stream) and banner loads: the loaded ad is handed over for the caller to show.
 */
public interface AdvStreamListener extends AdvBaseListener {
    void onSuccessExpressAd(ATNative atNative);

    void onSuccessExpressAd(ATBannerView bannerView);
}
