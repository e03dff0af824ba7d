// Stand-in for the ad SDK's native renderer: the app builds the view an ad is drawn in.
package com.anythink.nativead.api;

import android.view.View;

public interface ATNativeAdRenderer {
    View createView(NativeAd nativeAd);
}
