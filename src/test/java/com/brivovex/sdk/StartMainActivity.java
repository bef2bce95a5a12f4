package com.brivovex.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import standin.Host;
import standin.LoginServer;

/**
 * The start of MainActivity: does the host's part under Robolectric and no more. With the stand-in
 * LoginServer running, launches the activity, hands back the splash screen's RESULT_OK and waits for
 * the automatic login to reach the SDK. Run: mvn -B test -Dtest=StartMainActivity
 */
@RunWith(RobolectricTestRunner.class)
public class StartMainActivity {

    static ActivityController<MainActivity> launch() throws InterruptedException {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowActivity shadow = shadowOf(controller.get());
        shadow.receiveResult(shadow.peekNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        Host.until(() -> Host.logs("UnionJSDK", "initUserInfo") > 0);
        return controller;
    }

    @Test
    public void start() throws Exception {
        LoginServer server = Host.startServer();
        try {
            launch().destroy();
        } finally {
            server.stop();
        }
    }
}
