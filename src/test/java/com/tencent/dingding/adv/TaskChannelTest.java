/*
 * Drives the task channel's queryStatus method through a Robolectric Host. Event 1 reads the task
 * status as JSON, event 2 moves the task on, and event 0 resets it. Each test plays the reward
 * video on the ATFullScreenAdActivity stub, then either feeds the ad's download callbacks or drops
 * APK files into the folders of firm ids 8 and 28. It then installs the tried package through the
 * shadow package manager and leaves the app with away(). The tests check that the status climbs
 * from 0 to 3, and that a repeat install gives 4.
 */
package com.tencent.dingding.adv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.anythink.china.api.ATAppDownloadListener;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATFullScreenAdActivity;
import com.anythink.core.api.ATSDK;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.tencent.dingding.App;
import com.tencent.dingding.Host;
import com.tencent.dingding.adv.manager.AdTopManager;
import com.tencent.dingding.adv.manager.TaskManager;
import com.tencent.dingding.adv.view.activity.RewardVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TaskChannelTest {
    /**
     * Package of the advertised app; install() registers it, and the last click of a task must
     * launch it.
     */
    private static final String TRIED = "com.example.tried";

    /**
     * Event 1 answers the status as its first answer, a JSON string such as {"status":"0"}.
     */
    private static Object status(Host host) {
        return host.call("task.method", "queryStatus", Host.args("event", 1)).answers.get(0);
    }

    /**
     * Event 2 for task t1; its answers are ignored, and the tests check only its effects: screens
     * opened, external intents and statuses.
     */
    private static void click(Host host) {
        host.call("task.method", "queryStatus", Host.args("event", 2, "id", "t1"));
    }

    /** Plays the task video; clicks the ad in it when asked, and closes it after its reward. */
    private static ATRewardVideoAd playTaskVideo(Host host, boolean clickAd) throws Exception {
        click(host);
        // The reward ad is read from the AdTopManager singleton by reflection, after click() has
        // started the play, because the tests need its download listener.
        Field field = AdTopManager.class.getDeclaredField("mAtRewardVideoAd");
        field.setAccessible(true);
        ATRewardVideoAd ad = (ATRewardVideoAd) field.get(AdTopManager.getInstance());
        if (clickAd) AdvPluginChannelTest.adScreen(host.top(), 1).performClick();
        // Advancing VIDEO_MILLIS fires the stub's played callback, which counts as the reward.
        host.advance(ATFullScreenAdActivity.VIDEO_MILLIS);
        return ad;
    }

    private static void closeVideo(Host host) {
        // Finishing the top screen and settling destroys it, so the stub reports closed.
        host.top().finish();
        host.settle();
    }

    /** The tried app is installed, as the package manager reports it, with a launcher screen. */
    private static void install(Host host) {
        PackageInfo info = new PackageInfo();
        info.packageName = TRIED;
        shadowOf(host.app.getPackageManager()).installPackage(info);
        ComponentName launcher = new ComponentName(TRIED, TRIED + ".Main");
        shadowOf(host.app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(host.app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        // The shadow install alone sends no broadcast, so ACTION_PACKAGE_ADDED for the tried
        // package is sent here by hand.
        host.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + TRIED)));
        host.settle();
    }

    /** The user leaves the app for some seconds and comes back. */
    private static void away(Host host, int seconds) {
        // Pause then stop is leaving, and restart then resume is coming back; only the time
        // between them counts as away time.
        host.main.pause().stop();
        host.advance(seconds * 1000L);
        host.main.restart().resume();
    }

    @Test
    public void queryStatusResetsReportsAndRefusesUnknownEvents() {
        Host host = new Host();
        assertEquals("{\"status\":\"0\"}", host.call("task.method", "queryStatus", Host.args("event", 0)).answers.get(0));
        assertEquals("{\"status\":\"0\"}", status(host));
        // An event outside 0 to 2 answers one error string instead of a status.
        assertEquals(Arrays.asList((Object) "error 0 unknown 'event'"),
                host.call("task.method", "queryStatus", Host.args("event", 7)).answers);
    }

    @Test
    public void taskVideoStartsTheTaskOnlyWhenRewardedOrClicked() throws Exception {
        Host host = new Host();
        host.initSdk();
        click(host);
        // The reward video screen is the second live activity, after the main one.
        RewardVideoActivity screen = (RewardVideoActivity) host.live.get(1).get();
        assertEquals("10", screen.getIntent().getStringExtra("scene"));
        assertEquals(2, screen.getIntent().getIntExtra("window_scene", 0));
        // Closed before the video has played, there is no reward, so the status stays 0.
        closeVideo(host);
        assertEquals("{\"status\":\"0\"}", status(host));

        // A video played to the end without a click still gives status 1.
        playTaskVideo(host, false);
        closeVideo(host);
        assertEquals("{\"status\":\"1\"}", status(host));
    }

    @Test
    public void ttNetworkDownloadInstallAndTryForFifteenSeconds() throws Exception {
        Host host = new Host();
        host.initSdk();
        // With the default firm id 15, the ad's download listener reports where the APK is
        // written.
        ATAppDownloadListener downloads = playTaskVideo(host, true).getAdDownloadListener();
        File apk = new File(host.app.getCacheDir(), "tried.apk");
        apk.createNewFile();
        downloads.onDownloadStart(new ATAdInfo(), 100, 0, apk.getPath(), "Tried");
        downloads.onDownloadFinish(new ATAdInfo(), 100, apk.getPath(), "Tried");
        closeVideo(host);
        assertEquals("{\"status\":\"1\"}", status(host));

        // With a finished download, the click opens the system installer on that file.
        click(host);
        Intent installer = host.external.get(0);
        assertEquals(Uri.fromFile(apk), installer.getData());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        install(host);
        assertEquals("{\"status\":\"2\"}", status(host));
        click(host);
        assertEquals(TRIED, host.external.get(1).getComponent().getPackageName());
        // Each step sends one event_type to Dart, 9 through 12, in this order.
        assertEquals(Arrays.asList("event_type 9", "event_type 10", "event_type 11", "event_type 12"), host.sent("task.method"));

        // Away time is not summed: 14 seconds falls short of 15, so the status stays 2, while a
        // fresh 15 seconds gives 3.
        away(host, 14);
        assertEquals("{\"status\":\"2\"}", status(host));
        away(host, 15);
        assertEquals("{\"status\":\"3\"}", status(host));
    }

    @Test
    public void ttRepeatInstallIsNotRewarded() throws Exception {
        Host host = new Host();
        host.initSdk();
        ATAppDownloadListener downloads = playTaskVideo(host, true).getAdDownloadListener();
        downloads.onDownloadStart(new ATAdInfo(), 100, 0, "tried.apk", "Tried");
        // An install reported without a finished download is taken as a repeat install and gives
        // status 4.
        downloads.onInstalled(new ATAdInfo(), "", "Tried");
        closeVideo(host);
        assertEquals("{\"status\":\"4\"}", status(host));
    }

    @Test
    public void otherNetworksCountAnApkThatAppearsAfterTheClick() throws Exception {
        // Firm ids 8 and 28 give no download callbacks, so the task must find the APK in that
        // network's download folder.
        for (int firmId : new int[]{8, 28}) {
            Host host = new Host();
            host.initSdk();
            ATSDK.setNetworkFirmId(firmId);
            File folder = new File(firmId == 8 ? TaskManager.GDT_DOWNFILE_PATH1 : TaskManager.KS_DOWNFILE_PATH1);
            folder.mkdirs();
            File old = new File(folder, "old.apk");
            old.createNewFile();
            // An APK dated well before the click must not count; only one that appears after the
            // click does.
            old.setLastModified(1000);
            playTaskVideo(host, true);
            closeVideo(host);
            // With no new APK the click starts no external intent and shows the video again, which
            // is then played and closed.
            click(host);
            assertEquals(0, host.external.size());
            host.advance(ATFullScreenAdActivity.VIDEO_MILLIS);
            closeVideo(host);

            File apk = new File(folder, "tried.apk");
            apk.createNewFile();
            assertEquals("{\"status\":\"1\"}", status(host));
            click(host);
            assertEquals(Uri.fromFile(apk), host.external.get(0).getData());
            install(host);
            assertEquals("{\"status\":\"2\"}", status(host));
            away(host, 15);
            assertEquals("{\"status\":\"3\"}", status(host));
            apk.delete();
            old.delete();
            // Main is destroyed so that the next firm id starts from a new Host.
            host.main.pause().stop().destroy();
        }
    }

    @Test
    public void clickedAdWithoutDownloadFinishesAfterTwentySeconds() throws Exception {
        Host host = new Host();
        host.initSdk();
        playTaskVideo(host, true);
        closeVideo(host);
        assertEquals("{\"status\":\"1\"}", status(host));
        // A clicked ad with no download reaches status 3 after 20 seconds of time alone.
        host.advance(20000);
        assertEquals("{\"status\":\"3\"}", status(host));
    }

    @Test
    public void awayTimeRunsFromLastStopToNextStart() {
        Host host = new Host();
        away(host, 15);
        assertEquals(15000, App.getInstance().getBackTimeMillis());
    }

    @Test
    public void adSourceFollowsTheServingNetwork() {
        TaskManager tasks = TaskManager.getInstance();
        // Firm ids map as 15 to 1, 8 to 3, 28 to 5 and 6 to 4.
        assertEquals(Arrays.asList("1", "3", "5", "4"),
                Arrays.asList(tasks.parseAdSource(15), tasks.parseAdSource(8), tasks.parseAdSource(28), tasks.parseAdSource(6)));
    }
}
