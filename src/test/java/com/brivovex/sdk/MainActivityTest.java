/*
 * Drives MainActivity under Robolectric after launch has answered its splash screen and its
 * automatic login has finished. Each button is checked through the lines the SDK logs, the
 * activity's own log lines, or the toast it shows. A fresh login server runs for each test and is
 * stopped after the activity is destroyed. The shared SDK's paid flag is reset so that billing
 * answers unpaid again.
 */
package com.brivovex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;

import com.yuewan.jsdk.Activity.JSplashScreenActivity;
import com.yuewan.jsdk.UnionJSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.Host;
import standin.LoginServer;
import yyhcs.sy37.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The activity logs payment and account-switch outcomes under this tag.
     */
    private static final String TAG = "ywan DEMO";
    private LoginServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void launch() throws Exception {
        server = Host.startServer();
        controller = StartMainActivity.launch();
        activity = controller.get();
    }

    @After
    public void close() {
        controller.destroy();
        server.stop();
        UnionJSDK.getInstance().setPaidForTest(false);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void launchShowsSplashThenButtonsInitsAndLogsIn() {
        ShadowActivity.IntentForResult splash = shadowOf(activity).getNextStartedActivityForResult();
        // The splash screen is started for a result under request code 563, and launch() has
        // already answered that request.
        assertEquals(563, splash.requestCode);
        assertEquals(JSplashScreenActivity.class.getName(), splash.intent.getComponent().getClassName());
        int[] buttons = {R.id.btn_login, R.id.btn_pay, R.id.btn_sa, R.id.btn_show, R.id.btn_close,
                R.id.btn_enter_chose_server, R.id.btn_enter_create_role, R.id.btn_create_role_success, R.id.btn_enter_game};
        for (int id : buttons) {
            // isShown is true only when the view and all its ancestors are visible.
            assertTrue(activity.findViewById(id).isShown());
        }
        // Automatic login ran during launch, and the fresh server gave it user 1.
        assertEquals(1, Host.logs("UnionJSDK", "init orientation=183"));
        assertEquals(1, Host.logs("UnionJSDK", "uid=1 userName=guest1"));
    }

    @Test
    public void loginButtonTwiceHandsTwoUsersToTheSdk() throws Exception {
        click(R.id.btn_login);
        // Each click exchanges a new authorize code, so the server hands out the next user id: 2
        // on this click, then 3.
        Host.until(() -> Host.logs("UnionJSDK", "uid=2 userName=guest2") == 1);
        click(R.id.btn_login);
        Host.until(() -> Host.logs("UnionJSDK", "uid=3 userName=guest3") == 1);
    }

    @Test
    public void refusedExchangeShowsTheServersMessage() throws Exception {
        // Reusing one code makes the server refuse the second exchange, and the activity shows the
        // server's message as a toast.
        activity.accessUserInfo("code-used-twice");
        activity.accessUserInfo("code-used-twice");
        Host.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("authorize_code already used", ShadowToast.getTextOfLatestToast());
        // There are two lines: one from launch and one from the first accepted exchange; the
        // refused exchange adds none.
        assertEquals(2, Host.logs("UnionJSDK", "initUserInfo"));
    }

    @Test
    public void payIsUnpaidUnlessTheTestSetsItPaid() {
        click(R.id.btn_pay);
        assertEquals(1, Host.logs(TAG, "union sdk pay fail"));
        assertEquals(1, Host.logs("UnionJSDK", "notify_url=http://127.0.0.1:18765/notify"));
        // Only the presence of cp_trade_no is checked, not its value.
        assertEquals(1, Host.logs("UnionJSDK", "cp_trade_no="));
        UnionJSDK.getInstance().setPaidForTest(true);
        click(R.id.btn_pay);
        assertEquals(1, Host.logs(TAG, "union sdk pay success"));
    }

    @Test
    public void switchAccountFiresTheStartCallback() {
        click(R.id.btn_sa);
        assertEquals(1, Host.logs(TAG, "switch account start"));
    }

    @Test
    public void floatWidgetShowsAndHides() {
        click(R.id.btn_close);
        assertEquals(1, Host.logs("UnionJSDK", "onCloseFloatWidget shows=false"));
        click(R.id.btn_show);
        // Two matching lines after a single show click means one shows=true line was already
        // logged during launch.
        assertEquals(2, Host.logs("UnionJSDK", "onShowFloatWidget shows=true"));
    }

    @Test
    public void reportButtonsSendTheirEventsWithRoleInfoWhereTheCodePutsIt() {
        click(R.id.btn_enter_chose_server);
        click(R.id.btn_enter_create_role);
        click(R.id.btn_create_role_success);
        click(R.id.btn_enter_game);
        // Choose-server and create-role events send an empty map. Create-role-success and
        // enter-game send a non-empty one, and role_id=1 appears in two of the SDK's lines.
        assertEquals(1, Host.logs("UnionJSDK", "logReport event=873 {}"));
        assertEquals(1, Host.logs("UnionJSDK", "logReport event=141 {}"));
        assertEquals(1, Host.logs("UnionJSDK", "logReport event=353 {"));
        assertEquals(0, Host.logs("UnionJSDK", "logReport event=353 {}"));
        assertEquals(1, Host.logs("UnionJSDK", "logReport event=634 {"));
        assertEquals(0, Host.logs("UnionJSDK", "logReport event=634 {}"));
        assertEquals(2, Host.logs("UnionJSDK", "role_id=1"));
    }

    @Test
    public void backKeyConfirmedExitFinishesTheActivity() {
        // The back key is consumed, the SDK's exit action runs, and its confirmation finishes the
        // activity.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, Host.logs("UnionJSDK", "invokeAction action=273"));
        assertTrue(activity.isFinishing());
    }
}
