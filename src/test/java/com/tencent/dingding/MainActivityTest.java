/*
 * Checks what starting MainActivity leaves behind and how initSDK answers. Each test builds a
 * fresh Host, which resets the app's singletons and launches MainActivity. The first test covers
 * the two platform view factories, the task channel's first status, the package-added receiver and
 * one initSDK. The second covers initSDK's argument and repeat checks.
 */
package com.tencent.dingding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.tencent.dingding.adv.receiver.TaskReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startRegistersChannelsViewTypesAndPackageReceiver() {
        Host host = new Host();
        assertTrue(host.app instanceof App);
        assertNotNull(host.engine.getPlatformViewsController().getRegistry().getFactory("topon.native.view"));
        assertNotNull(host.engine.getPlatformViewsController().getRegistry().getFactory("topon.banner.view"));
        // Before any task has run, queryStatus answers the JSON {"status":"0"}.
        assertEquals(Arrays.asList((Object) "{\"status\":\"0\"}"),
                host.call("task.method", "queryStatus", Host.args("event", 0)).answers);
        // Exactly one receiver, a TaskReceiver, matches a package-added broadcast for any package
        // name, so each install reaches it once.
        List<android.content.BroadcastReceiver> receivers = shadowOf(host.app).getReceiversForIntent(
                new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.tried")));
        assertEquals(1, receivers.size());
        assertTrue(receivers.get(0) instanceof TaskReceiver);

        assertEquals(Arrays.asList((Object) true), host.initSdk().answers);
    }

    @Test
    public void initSdkAnswersRepeatInitAndNothingWithoutKey() {
        Host host = new Host();
        // With no key the call gets no reply at all, so answers stays empty. With a key but no sec
        // it gets error code 0.
        assertEquals(0, host.call("topon.method", "initSDK", Host.args("sec", "s1")).answers.size());
        assertEquals(Arrays.asList((Object) "error 0 appKey or appSecrecy is avail"),
                host.call("topon.method", "initSDK", Host.args("key", "k1")).answers);
        assertEquals(Arrays.asList((Object) true), host.initSdk().answers);
        // A second initSDK in the same process is refused. Only building a new Host, which clears
        // the static state, allows another init.
        assertEquals(Arrays.asList((Object) "error 0 sdk repeat init"), host.initSdk().answers);
    }
}
