/*
 * Runs YWPlatform end to end under Robolectric against the local login server. Each listener
 * prints its result and records which hook answered. Login is awaited before payment because its
 * answer comes back over HTTP. The remaining hooks are awaited together at the end.
 */
package com.belvazo.msdk.api.sdk;

import android.app.Activity;
import android.os.Bundle;

import com.belvazo.msdk.api.InitBean;
import com.belvazo.msdk.api.SQResultListener;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Host;
import standin.LoginServer;

/**
 * The start of YWPlatform: does the game SDK's part and no more. Builds YWPlatform with an Activity, an
 * InitBean and listeners, calls its hooks against the stand-in LoginServer and prints what each listener
 * hears. Run: mvn -B test -Dtest=YWPlatformExample
 */
@RunWith(RobolectricTestRunner.class)
public class YWPlatformExample {

    /**
     * Holds the names of hooks whose listener has answered, with success and failure counted
     * alike; the waits below poll this set.
     */
    private final Set<String> heard = new HashSet<>();

    private SQResultListener printing(final String hook) {
        return new SQResultListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                System.out.println(hook + " success " + bundle);
                heard.add(hook);
            }

            @Override
            public void onFailture(int code, String msg) {
                System.out.println(hook + " failure " + code + " " + msg);
                heard.add(hook);
            }
        };
    }

    @Test
    public void run() throws Exception {
        LoginServer server = Host.startServer();
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            InitBean initBean = new InitBean();
            initBean.landScape = 1;
            YWPlatform platform = new YWPlatform(activity, initBean, printing("init"));
            platform.loginPlatform(printing("login"));
            // Host.until keeps running the main looper, where the HTTP answers are delivered, so
            // the login listener can fire; it gives up after ten seconds.
            Host.until(() -> heard.contains("login"));
            // The last argument is order data whose pparam.notifyUrl the SDK receives as
            // notify_url. YWPlatformTest shows money 6f arriving there as total_fee=600.0.
            platform.payPlatform(activity, "1", "月卡", "6", "21", "server 21", "", "role_1", "role one", 1, 6f, 10,
                    "order_1", "{\"pparam\":{\"notifyUrl\":\"http://127.0.0.1:18765/notify\"}}", printing("pay"));
            platform.changeAccount(activity, printing("changeAccount"));
            platform.showExitDailog(activity, printing("exit"));
            Host.until(() -> heard.contains("init") && heard.contains("pay") && heard.contains("changeAccount") && heard.contains("exit"));
        } finally {
            // Stopping in finally frees port 18765 even when a wait times out, so the next server
            // start can bind it.
            server.stop();
        }
    }
}
