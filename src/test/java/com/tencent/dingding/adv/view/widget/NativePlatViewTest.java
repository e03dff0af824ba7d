/*
 * Creates the native and banner ad platform views as Dart would, through Flutter's
 * PlatformViewsController, and checks the messages each view sends on a channel named after its
 * view type, an underscore and its view id. The ATSDK stub answers loads in a main-looper post, so
 * each test advances time before it reads the ad. A native view reports success and height, then
 * dislike and remove. A load made before initSdk reports the stub's error. The last test presses
 * TestActivity's four buttons in turn.
 */
package com.tencent.dingding.adv.view.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.banner.api.ATBannerView;
import com.anythink.nativead.api.ATNativeAdView;
import com.bytedance.pangle.activity.GenerateProxyActivity;
import com.manyouqu.convoke.minutia.R;
import com.tencent.dingding.Host;
import com.tencent.dingding.adv.view.activity.AdvSplashActivity;
import com.tencent.dingding.adv.view.activity.TestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import io.flutter.plugin.platform.PlatformViewsController;

@RunWith(RobolectricTestRunner.class)
public class NativePlatViewTest {

    /**
     * The ad views place the SDK's ad view as the first child of R.id.ad_container.
     */
    private static ViewGroup container(View adView) {
        return adView.findViewById(R.id.ad_container);
    }

    @Test
    public void nativeViewDrawsAdReportsHeightDislikeRemoveAndDispose() {
        Host host = new Host();
        host.initSdk();
        PlatformViewsController views = host.engine.getPlatformViewsController();
        // View id 7 gives the channel topon.native.view_7; with h 0, the height sent is the
        // container's measured height.
        View view = views.createForDart("topon.native.view", 7, Host.args("id", "n1", "w", 300.0, "h", 0.0));
        // Runs the stub's posted load.
        host.advance(100);
        ViewGroup container = container(view);
        ATNativeAdView adView = (ATNativeAdView) container.getChildAt(0);
        adView.getChildAt(0).performClick();
        assertEquals(Arrays.asList("didSuccess {\"id\":\"n1\"}", "didHeight {\"id\":\"n1\",\"height\":\"" + container.getMeasuredHeight() + "\"}"),
                host.sent("topon.native.view_7"));
        assertTrue(container.getMeasuredHeight() > 0);

        // The second child is the dislike control: it empties the container and sets its height to
        // 0.
        adView.getChildAt(1).performClick();
        assertEquals("didDislike", host.methods("topon.native.view_7").get(2));
        assertEquals(0, container.getChildCount());
        assertEquals(0, container.getLayoutParams().height);

        // remove answers nothing, but it sends didRemove with empty arguments and detaches the
        // view.
        assertEquals(0, host.call("topon.native.view_7", "remove", null).answers.size());
        assertEquals("didRemove ", host.sent("topon.native.view_7").get(3));
        assertNull(view.getParent());
        // Disposing adds no message after didRemove.
        views.disposeForDart(7);
        assertEquals(Arrays.asList("didSuccess", "didHeight", "didDislike", "didRemove"), host.methods("topon.native.view_7"));
    }

    @Test
    public void nativeViewThatFailsToLoadReportsError() {
        Host host = new Host();
        host.engine.getPlatformViewsController().createForDart("topon.native.view", 1, Host.args("id", "n1", "w", 300.0, "h", 0.0));
        host.settle();
        // Without initSdk the stub's load fails, and its message is passed on in didError.
        assertEquals(Arrays.asList("didError {\"id\":\"n1\",\"message\":\"sdk not init\"}"), host.sent("topon.native.view_1"));
    }

    @Test
    public void bannerViewShowsClicksAndFallsBackToScreenWidthAndRatio() {
        Host host = new Host();
        host.initSdk();
        // With w and h both 0, the banner takes the screen width and a height at a 600:90 ratio.
        View view = host.engine.getPlatformViewsController().createForDart("topon.banner.view", 3, Host.args("id", "b1", "w", 0.0, "h", 0.0));
        host.advance(100);
        ATBannerView banner = (ATBannerView) container(view).getChildAt(0);
        banner.getChildAt(0).performClick();
        banner.getChildAt(1).performClick();
        int width = view.getResources().getConfiguration().screenWidthDp;
        // For example, screenWidthDp 320 at density 1 gives 320 * 90 / 600 = 48 px.
        assertEquals(Math.round(width * 90 / 600f * view.getResources().getDisplayMetrics().density),
                banner.getLayoutParams().height);
        // didShow follows didSuccess because the stub reports shown once the banner is loaded and
        // attached; child 0 gives didClick and the close button gives didDislike.
        assertEquals(Arrays.asList("didSuccess", "didShow", "didHeight", "didClick", "didDislike"), host.methods("topon.banner.view_3"));
        assertEquals("didHeight {\"id\":\"b1\",\"height\":\"" + banner.getLayoutParams().height + "\"}", host.sent("topon.banner.view_3").get(2));
    }

    @Test
    public void testActivityButtonsShowEachAd() {
        Host host = new Host();
        host.initSdk();
        TestActivity test = host.open(new Intent(host.app, TestActivity.class));
        ViewGroup buttons = (ViewGroup) ((ViewGroup) test.findViewById(android.R.id.content)).getChildAt(0);
        // Buttons 0 and 1 open full-screen ads on firm id 15's screen, and button 2 opens the
        // splash; each screen is closed before the next press.
        for (int i = 0; i < 3; i++) {
            buttons.getChildAt(i).performClick();
            host.settle();
            assertTrue((i == 2 ? AdvSplashActivity.class : GenerateProxyActivity.class).isInstance(host.top()));
            host.top().finish();
            host.settle();
        }
        // Button 3 lays out a native stream and a banner, and advancing lets both loads finish.
        buttons.getChildAt(3).performClick();
        host.advance(100);
        assertTrue(container(test.findViewById(R.id.adv_stream)).getChildAt(0) instanceof ATNativeAdView);
        assertTrue(container(test.findViewById(R.id.adv_banner)).getChildAt(0) instanceof ATBannerView);
    }
}
