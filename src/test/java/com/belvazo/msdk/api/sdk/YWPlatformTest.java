/*
 * Checks YWPlatform through what reaches its listeners and through the lines the SDK logs, with a
 * fresh login server and Activity before each test. Login tests run the token exchange and account
 * verification over HTTP and wait on the main looper for the answers. Init, pay, change-account
 * and exit results are read straight after the call. UnionJSDK is one shared instance, so tearDown
 * clears its paid flag and payments in later tests answer unpaid again.
 */
package com.belvazo.msdk.api.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.belvazo.msdk.api.InitBean;
import com.belvazo.msdk.api.MRequestCallBack;
import com.belvazo.msdk.api.MRequestManager;
import com.belvazo.msdk.api.SQResultListener;
import com.yuewan.jsdk.Model.AppInfo;
import com.yuewan.jsdk.UnionJSDK;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Host;
import standin.LoginServer;

@RunWith(RobolectricTestRunner.class)
public class YWPlatformTest {

    /**
     * This order data carries pparam.notifyUrl, and the payment test checks that the SDK receives
     * that URL.
     */
    private static final String ORDER = "{\"pparam\":{\"notifyUrl\":\"http://127.0.0.1:18765/notify\"}}";
    private LoginServer server;
    private Activity activity;

    /**
     * Keeps the last success Bundle and every failure code in arrival order, so a test can assert
     * how many failures came and which ones.
     */
    static class Heard implements SQResultListener {
        Bundle success;
        final List<Integer> failures = new ArrayList<>();

        @Override
        public void onSuccess(Bundle bundle) {
            success = bundle;
        }

        @Override
        public void onFailture(int code, String msg) {
            failures.add(code);
        }
    }

    @Before
    public void setUp() throws Exception {
        server = Host.startServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
        // The flag is reset here rather than inside the pay test, so a failed assertion partway
        // through still leaves billing unpaid for the next test.
        UnionJSDK.getInstance().setPaidForTest(false);
    }

    private YWPlatform platform(int landScape, SQResultListener initListener) {
        InitBean initBean = new InitBean();
        initBean.landScape = landScape;
        return new YWPlatform(activity, initBean, initListener);
    }

    @Test
    public void initTakesOrientationFromLandScapeAndReportsSuccess() {
        Heard init = new Heard();
        platform(0, init);
        // Host.logs counts lines containing the text, so each construction must log its
        // orientation exactly once; landScape 0 and 1 must give different orientations.
        assertEquals(1, Host.logs("UnionJSDK", "init orientation=611"));
        platform(1, new Heard());
        assertEquals(1, Host.logs("UnionJSDK", "init orientation=183"));
        // Init answers synchronously: success is checked here without any wait.
        assertNotNull(init.success);
    }

    @Test
    public void loginHandsTheVerifiedAccountToTheListener() throws Exception {
        Heard login = new Heard();
        platform(1, new Heard()).loginPlatform(login);
        Host.until(() -> login.success != null);
        assertEquals("1", login.success.getString("uid"));
        assertEquals("guest1", login.success.getString("uname"));
        // The verify answer's token is a UUID string, and that string is always 36 characters
        // long.
        assertEquals(36, login.success.getString("token").length());
        // The SDK received uid 1, which is the first id a freshly started server hands out.
        assertEquals(1, Host.logs("UnionJSDK", "uid=1 userName=guest1"));
    }

    @Test
    public void refusedThenUnreachableExchangeReportFailureAndLogInAgain() throws Exception {
        server.stop();
        // A server with a different secret computes a different MD5 sign, so every token exchange
        // is refused with "sign mismatch".
        server = LoginServer.start(AppInfo.getJGAMEID(activity), "another secret");
        YWPlatform platform = platform(1, new Heard());
        Heard login = new Heard() {
            @Override
            public void onFailture(int code, String msg) {
                super.onFailture(code, msg);
                // Stopping the server on the first failure makes the next login attempt fail to
                // reach it, which produces the refused-then-unreachable pair.
                server.stop();
            }
        };
        platform.loginPlatform(login);
        Host.until(() -> login.failures.size() == 2);
        // Two sign-in actions in the log show that a second login ran after the first failure.
        assertEquals(2, Host.logs("UnionJSDK", "invokeAction action=355"));
        // The refused exchange and the unreachable server are both reported as code 203.
        assertEquals(Arrays.asList(203, 203), login.failures);
        assertNull(login.success);
    }

    @Test
    public void refusedVerificationReportsLoginFailure() throws Exception {
        YWPlatform platform = platform(1, new Heard());
        Heard refused = new Heard();
        platform.loginPlatform(refused);
        // This loop waits until the main looper has queued the token exchange's answer, so the
        // server restart below falls between the exchange and the verify call.
        while (shadowOf(Looper.getMainLooper()).isIdle()) {
            Thread.sleep(20);
        }
        server.stop();
        // The new server knows no exchanged codes, so the following verify call is answered with
        // state 0.
        server = Host.startServer();
        Host.until(() -> !refused.failures.isEmpty());
        // The exchanged user reached the SDK once, yet the login still ends in failure.
        assertEquals(1, Host.logs("UnionJSDK", "initUserInfo"));
        assertNull(refused.success);
    }

    @Test
    public void platformOnTheNextActivityAfterDestroyLeavesItOpen() {
        // Destroying one platform and then building another on a new Activity must leave that new
        // Activity running.
        platform(1, new Heard()).onDestroy();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        platform(1, new Heard());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void changeAccountTellsItsListenerThatSwitchingBegan() {
        Heard changed = new Heard();
        platform(1, new Heard()).changeAccount(activity, changed);
        assertNotNull(changed.success);
    }

    @Test
    public void payReadsTheOrderAndAnswersUnpaidUnlessSetPaid() {
        YWPlatform platform = platform(1, new Heard());
        Heard pay = new Heard();
        platform.payPlatform(activity, "1", "月卡", "6", "21", "s21", "", "r1", "role", 1, 6f, 10, "order_1", ORDER, pay);
        // An unpaid SDK answer reaches the listener as failure 203.
        assertEquals(Arrays.asList(203), pay.failures);
        assertEquals(1, Host.logs("UnionJSDK", "notify_url=http://127.0.0.1:18765/notify"));
        assertEquals(1, Host.logs("UnionJSDK", "cp_trade_no=order_1"));
        // Money 6f arrives as total_fee 600.0, which is 6 multiplied by 100.
        assertEquals(1, Host.logs("UnionJSDK", "total_fee=600.0"));
        // With paid set, the same payment call answers success on the same listener.
        UnionJSDK.getInstance().setPaidForTest(true);
        platform.payPlatform(activity, "1", "月卡", "6", "21", "s21", "", "r1", "role", 1, 6f, 10, "order_2", ORDER, pay);
        assertNotNull(pay.success);
    }

    @Test
    public void exitDialogConfirmationReachesTheListener() {
        Heard exit = new Heard();
        platform(1, new Heard()).showExitDailog(activity, exit);
        assertNotNull(exit.success);
    }

    @Test
    public void accountServerRefusalAndUnreadableAnswerReportErrors() throws Exception {
        List<String> errors = new ArrayList<>();
        // No code was ever exchanged under this token, so verify answers state 0, and its msg
        // becomes the error.
        new MRequestManager(activity).verifyTokenRequst("{}", "never exchanged", new MRequestCallBack() {
            @Override
            public void onRequestSuccess(String response) {
            }

            @Override
            public void onRequestError(String msg) {
                errors.add(msg);
            }
        }, true);
        Host.until(() -> !errors.isEmpty());
        assertEquals("token not valid", errors.get(0));
        Heard login = new Heard();
        // A reply with state 1 but no data object fails parsing, so failure 203 arrives instead of
        // a Bundle.
        platform(1, new Heard()).loginSuccessCallBack("{\"state\":1}", login);
        assertEquals(Arrays.asList(203), login.failures);
    }
}
