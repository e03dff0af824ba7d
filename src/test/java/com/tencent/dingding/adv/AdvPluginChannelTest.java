/*
 * Drives the ad channel end to end through Host. Dart-side calls on topon.method open splash,
 * interstitial and reward screens. The tests then check the events sent back on each ad's channel,
 * the adLog reports, toasts and window tips. Most tests call initSdk first; those that skip it
 * exercise the "sdk not init" path. Host.settle runs the looper and starts or destroys activities,
 * so it has to run after a screen finishes and before that screen's destruction is asserted.
 */
package com.tencent.dingding.adv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.anythink.core.api.ATFullScreenAdActivity;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.splashad.api.ATSplashAd;
import com.bytedance.pangle.activity.GenerateProxyActivity;
import com.manyouqu.convoke.minutia.R;
import com.tencent.dingding.Host;
import com.tencent.dingding.MainActivity;
import com.tencent.dingding.adv.entity.PostStatus;
import com.tencent.dingding.adv.listener.AdvRewardListener;
import com.tencent.dingding.adv.manager.AdTopManager;
import com.tencent.dingding.adv.manager.AdvPlayerManager;
import com.tencent.dingding.adv.view.activity.AdvSplashActivity;
import com.tencent.dingding.adv.view.activity.RewardVideoActivity;
import com.tencent.dingding.adv.view.widget.TipsAppView;
import com.tencent.dingding.adv.view.widget.TipsTaskView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdvPluginChannelTest {

    /** The ad view (1) or the close button (0) on a full-screen ad's screen. */
    static View adScreen(Activity activity, int child) {
        // Assumes the content frame's first child is the screen's root. On another layout
        // getChildAt returns null and the caller's performClick throws.
        ViewGroup content = activity.findViewById(android.R.id.content);
        return ((ViewGroup) content.getChildAt(0)).getChildAt(child);
    }

    private static List<JSONObject> adLogs(Host host) throws Exception {
        List<JSONObject> logs = new ArrayList<>();
        // Keeps adLog calls in send order. substring(6) drops the "adLog " prefix that Host.sent
        // puts before the arguments, leaving the JSON text.
        for (String call : host.sent("topon.method")) {
            if (call.startsWith("adLog ")) logs.add(new JSONObject(call.substring(6)));
        }
        return logs;
    }

    /** initAdpop's JSON: every key, empty unless given. */
    private static String tips(String... keysAndValues) throws Exception {
        // Every key starts as an empty string, then the pairs overwrite. tips("offon", "1") gives
        // offon "1" and leaves the other nine keys empty.
        JSONObject json = new JSONObject();
        for (String key : new String[]{"offon", "assist_txt", "offon_window", "show_second", "skin_txt", "toast_window_permission",
                "toast_window_permission_delayed", "toast_window_task", "toast_window_task_delayed", "vip_txt"}) {
            json.put(key, "");
        }
        // Reads the pairs two at a time, so an odd count throws on the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            json.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return json.toString();
    }

    /**
     * A loaded splash puts one view into ad_container. Clicking it and letting it end produce
     * didClick and then didClose. The first two adLogs carry ad_status "1" and then "3".
     */
    @Test
    public void splashShowsInContainerAndClosesWhenItEnds() throws Exception {
        Host host = new Host();
        host.initSdk();
        host.call("topon.method", "showSplash", Host.args("id", "s1", "scene", "1"));
        AdvSplashActivity splash = host.top();
        FrameLayout container = splash.findViewById(R.id.ad_container);
        assertEquals(1, container.getChildCount());
        container.getChildAt(0).performClick();
        assertEquals(Arrays.asList("didSuccess", "didShow", "didClick"), host.methods("topon.splash.view"));

        // Advancing 5000 ms lets the splash end by itself. Settle then destroys the screen, and
        // that destruction sends didClose.
        host.advance(5000);
        assertTrue(splash.isDestroyed());
        assertEquals(Arrays.asList("didSuccess", "didShow", "didClick", "didClose"), host.methods("topon.splash.view"));
        List<JSONObject> logs = adLogs(host);
        assertEquals("1", logs.get(0).getString("ad_status"));
        assertEquals("3", logs.get(1).getString("ad_status"));
    }

    /**
     * Without initSdk the splash fails at once: didError with "sdk not init", then didClose.
     * MainActivity is back on top afterwards.
     */
    @Test
    public void splashThatFailsToLoadReportsErrorAndCloses() {
        Host host = new Host();
        host.call("topon.method", "showSplash", Host.args("id", "s1"));
        assertEquals(Arrays.asList("didError {\"id\":\"s1\",\"message\":\"sdk not init\"}", "didClose {\"id\":\"s1\"}"),
                host.sent("topon.splash.view"));
        assertTrue(host.top() instanceof MainActivity);
    }

    @Test
    public void cachedSplashReportsItsAdCode() throws Exception {
        Host host = new Host();
        host.initSdk();
        host.call("topon.method", "cache", Host.args("type", "1", "id", "c1"));
        List<PostStatus> posted = new ArrayList<>();
        // Subscribes to the observable that startScreen returns. A null listener is allowed, since
        // AdvPlayerManager forwards nothing without one.
        AdvPlayerManager.getInstance().startScreen("c1", null, null).subscribe(posted::add);
        host.settle();
        // The countdown runs out, the screen closes, and its PostStatus reaches posted.
        host.advance(ATSplashAd.COUNTDOWN_MILLIS);
        // postid has no getter, so it is read by reflection. It must hold c1, the code cached
        // before the screen opened.
        Field postid = PostStatus.class.getDeclaredField("postid");
        postid.setAccessible(true);
        assertEquals("c1", postid.get(posted.get(0)));
    }

    @Test
    public void interstitialShowsOnFlutterActivity() {
        Host host = new Host();
        host.initSdk();
        // showModel opens the ad on the SDK's GenerateProxyActivity. Child 1 is the ad and child 0
        // the close button, so the clicks give didClick and then didClose.
        host.call("topon.method", "showModel", Host.args("id", "i1", "scene", "1"));
        Activity ad = host.top();
        assertTrue(ad instanceof GenerateProxyActivity);
        adScreen(ad, 1).performClick();
        adScreen(ad, 0).performClick();
        host.settle();
        assertEquals(Arrays.asList("didSuccess", "didShow", "didClick", "didClose"), host.methods("topon.method.model"));
        assertTrue(ad.isDestroyed());
    }

    @Test
    public void rewardVideoPlaysAndClosesItsScreen() {
        Host host = new Host();
        host.initSdk();
        host.call("topon.method", "showVideo", Host.args("id", "r1", "scene", "1", "window_scene", "0"));
        // The reward screen sits below the ad, so it is live.get(1) while top() is the ad. It
        // shows the wait text while the ad plays.
        RewardVideoActivity screen = (RewardVideoActivity) host.live.get(1).get();
        assertEquals("马上就好,请稍等...", ((TextView) screen.findViewById(R.id.view_content)).getText().toString());
        Activity ad = host.top();
        // Playing the video for VIDEO_MILLIS sends didRewardVerify, which lands before the click
        // in the expected order.
        host.advance(ATFullScreenAdActivity.VIDEO_MILLIS);
        adScreen(ad, 1).performClick();
        // Finishing the ad activity and settling also destroys the reward screen behind it,
        // sending didClose.
        ad.finish();
        host.settle();
        assertTrue(screen.isDestroyed());
        assertEquals(Arrays.asList("didSuccess", "didShow", "didRewardVerify", "didClick", "didClose"),
                host.methods("topon.method.video"));
    }

    @Test
    public void rewardVideoThatFailsShowsErrorAndCloseButton() {
        Host host = new Host();
        // Without init the reward screen stays open. It shows the error as code, message and
        // adInfo, and makes its close button visible; clicking that button sends didClose.
        host.call("topon.method", "showVideo", Host.args("id", "r1", "scene", "1"));
        RewardVideoActivity screen = host.top();
        assertEquals(Arrays.asList("didError"), host.methods("topon.method.video"));
        assertEquals("code:2002,message:sdk not init,adInfo:4_3_r1",
                ((TextView) screen.findViewById(R.id.view_content)).getText().toString());
        View close = screen.findViewById(R.id.tv_close);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        host.settle();
        assertTrue(screen.isDestroyed());
        assertEquals(Arrays.asList("didError", "didClose"), host.methods("topon.method.video"));
    }

    @Test
    public void rewardReloadFromOnErrorGetsItsResult() {
        Host host = new Host();
        List<String> errors = new ArrayList<>();
        // Loading again from inside onError must still reach this listener. Both loads fail, so
        // errors ends with two entries. The size check stops a third load.
        AdTopManager.getInstance().loadAdvRewardVideo("r1", new AdvRewardListener() {
            @Override
            public void onError(int code, String message, String adInfo) {
                errors.add(message);
                if (errors.size() == 1) AdTopManager.getInstance().loadAdvRewardVideo("r1", this);
            }

            public void onSuccess(ATRewardVideoAd ad) {}
            public void onShow() {}
            public void onClick() {}
            public void onClose() {}
            public void onRewardVerify() {}
        });
        host.settle();
        assertEquals(Arrays.asList("sdk not init", "sdk not init"), errors);
    }

    @Test
    public void rewardScreenWithoutIdShowsError() {
        new Host();
        // Built from an empty intent, bypassing AdvPlayerManager. new Host() is still needed to
        // reset the singletons and start the app. With no id the screen shows the error text and
        // its close button.
        RewardVideoActivity screen = Robolectric.buildActivity(RewardVideoActivity.class, new Intent()).setup().get();
        assertEquals("adPost is avail null", ((TextView) screen.findViewById(R.id.view_content)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_close).getVisibility());
    }

    @Test
    public void cachedAdsAreShownWithoutLoadingAgain() throws Exception {
        Host host = new Host();
        host.initSdk();
        for (String type : new String[]{"1", "2", "3"}) {
            // Each cache call logs one adLog but opens no screen, so live still holds only
            // MainActivity.
            host.call("topon.method", "cache", Host.args("type", type, "id", "c" + type));
        }
        assertEquals(3, adLogs(host).size());
        assertEquals(1, host.live.size());

        host.call("topon.method", "showSplash", Host.args("id", "c1"));
        // The splash and interstitial screens are finished by hand so that each next show starts
        // from MainActivity. The video is left open, so its channel has no didClose.
        host.top().finish();
        host.settle();
        host.call("topon.method", "showModel", Host.args("id", "c2"));
        host.top().finish();
        host.settle();
        host.call("topon.method", "showVideo", Host.args("id", "c3"));
        assertEquals(Arrays.asList("didSuccess", "didShow", "didClose"), host.methods("topon.splash.view"));
        assertEquals(Arrays.asList("didSuccess", "didShow", "didClose"), host.methods("topon.method.model"));
        assertEquals(Arrays.asList("didSuccess", "didShow"), host.methods("topon.method.video"));
        // Only the three cache calls count as loads (ad_status "1"), so showing the cached ids
        // loaded nothing again.
        int loads = 0;
        for (JSONObject log : adLogs(host)) {
            if ("1".equals(log.getString("ad_status"))) loads++;
        }
        assertEquals(3, loads);
    }

    @Test
    public void showPlaysByTypeAndRefusesUnknownType() {
        Host host = new Host();
        host.initSdk();
        // show picks the ad kind by type: "2" opens an interstitial just like showModel. A type
        // with no ad kind, here "9", is answered with error "unknown adPost".
        host.call("topon.method", "show", Host.args("type", "2", "id", "i1"));
        assertTrue(host.top() instanceof GenerateProxyActivity);
        assertEquals(Arrays.asList("didSuccess", "didShow"), host.methods("topon.method.model"));
        assertEquals(Arrays.asList((Object) "error 0 unknown adPost"),
                host.call("topon.method", "show", Host.args("type", "9", "id", "x")).answers);
    }

    /** Robolectric's toast refuses the null text that Android takes before setText. */
    @Implements(Toast.class)
    public static class NullTextToast extends ShadowToast {
        @Implementation
        protected static Toast makeText(Context context, CharSequence text, int duration) {
            return ShadowToast.makeText(context, text == null ? "" : text, duration);
        }
    }

    @Test
    @Config(shadows = NullTextToast.class)
    public void tipToastRepeatsForItsSceneUntilTheVideoCloses() throws Exception {
        // With offon "1" and show_second "2", each scene's video first shows its own text: scene 1
        // gives V, 2 gives A, 3 gives S.
        Host host = new Host();
        host.initSdk();
        host.call("topon.method", "initAdpop", tips("offon", "1", "show_second", "2", "vip_txt", "V", "assist_txt", "A", "skin_txt", "S"));
        String[][] scenes = {{"1", "V"}, {"2", "A"}, {"3", "S"}};
        for (String[] scene : scenes) {
            // Resetting per scene makes the toast counts start at zero for each video.
            ShadowToast.reset();
            host.call("topon.method", "showVideo", Host.args("id", "r" + scene[0], "scene", scene[0]));
            assertEquals(scene[1], ShadowToast.getTextOfLatestToast());
            // Within 5000 ms of the video starting, exactly two toasts have been shown.
            host.advance(5000);
            assertEquals(2, shadowOf(host.app).getShownToasts().size());
            host.top().finish();
            host.settle();
            // Ten more seconds after the video closed add no toast, so the repeat stops with the
            // screen.
            host.advance(10000);
            assertEquals(2, shadowOf(host.app).getShownToasts().size());
        }
    }

    @Test
    public void windowTipsShowOnTheAdScreenAndCountDown() throws Exception {
        Host host = new Host();
        host.initSdk();
        // With offon_window "1", window_scene 1 draws a TipsAppView with the permission text.
        // window_scene 2 draws a TipsTaskView with the task text.
        host.call("topon.method", "initAdpop", tips("offon_window", "1", "toast_window_permission", "P",
                "toast_window_permission_delayed", "3", "toast_window_task", "T", "toast_window_task_delayed", "2"));
        host.call("topon.method", "showVideo", Host.args("id", "r1", "scene", "1", "window_scene", "1"));
        Activity ad = host.top();
        // The tip hangs on the ad activity's decor view rather than the app's content, so it is
        // looked up there.
        View tip = ad.getWindow().getDecorView().findViewById(R.id.reward_tips);
        assertTrue(tip instanceof TipsAppView);
        assertEquals("P", ((TextView) tip.findViewById(R.id.window_text)).getText().toString());
        host.advance(1000);
        assertEquals("(2秒)", ((TextView) tip.findViewById(R.id.window_delayed)).getText().toString());
        // Four seconds in all exceed the 3-second delay, and the tip has been removed by then.
        host.advance(3000);
        assertNull(ad.getWindow().getDecorView().findViewById(R.id.reward_tips));
        ad.finish();
        host.settle();

        host.call("topon.method", "showVideo", Host.args("id", "r2", "scene", "1", "window_scene", "2"));
        tip = host.top().getWindow().getDecorView().findViewById(R.id.reward_tips);
        assertTrue(tip instanceof TipsTaskView);
        assertEquals("T", ((TextView) tip.findViewById(R.id.window_text)).getText().toString());
    }

    @Test
    public void adLogCarriesOutcomeAndChannelConfig() throws Exception {
        Host host = new Host();
        // Without init, showModel still logs one failure. It carries source "4", type "2", the id
        // and scene as ad_code and ad_position, and the channel's site and soft ids. It also has
        // status "2", plus the error code with its message in event.
        host.call("topon.method", "showModel", Host.args("id", "i1", "scene", "7"));
        JSONObject log = adLogs(host).get(0);
        assertEquals("4", log.getString("ad_source"));
        assertEquals("2", log.getString("ad_type"));
        assertEquals("i1", log.getString("ad_code"));
        assertEquals("7", log.getString("ad_position"));
        assertEquals("1001", log.getString("site_id"));
        assertEquals("2001", log.getString("soft_id"));
        assertEquals("2", log.getString("ad_status"));
        assertEquals("2002", log.getString("error_code"));
        assertEquals("sdk not init", log.getString("event"));
    }
}
