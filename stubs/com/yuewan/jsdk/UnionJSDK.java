// Stand-in for the channel's sign-in and billing SDK (served by no registry). Sign-in succeeds with a
// fresh authorize code, billing answers unpaid unless a test calls setPaidForTest, exit is confirmed.
// Every call writes one Log line under tag UnionJSDK with what it was handed.
package com.yuewan.jsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.yuewan.jsdk.Model.IAPI.IJcallBack;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.UUID;

public class UnionJSDK {
    private static final String TAG = "UnionJSDK";
    private static final UnionJSDK instance = new UnionJSDK();

    private int orientation;
    private IJcallBack startSwitchingAccountCallback;
    private String user;
    private boolean floatWidgetShows;
    private boolean paid;

    public static UnionJSDK getInstance() {
        return instance;
    }

    /** Only a test calls this: makes billing answer paid (989) instead of unpaid (645). */
    public void setPaidForTest(boolean paid) {
        this.paid = paid;
    }

    public void init(Activity activity, int orientation, IJcallBack callBack) {
        this.orientation = orientation;
        Log.i(TAG, "init orientation=" + orientation);
        callBack.onFinished(909, new JSONObject());
    }

    public void initBuglyReport(Application application) {
        Log.i(TAG, "initBuglyReport");
    }

    public void setStartSwitchingAccountCallback(IJcallBack callBack) {
        startSwitchingAccountCallback = callBack;
        Log.i(TAG, "setStartSwitchingAccountCallback");
    }

    public void invokeAction(Activity activity, int action, JSONObject params, IJcallBack callBack) {
        Log.i(TAG, "invokeAction action=" + action + " params=" + params);
        try {
            if (action == 355) {
                callBack.onFinished(951, new JSONObject().put("authorize_code", UUID.randomUUID().toString()));
            } else if (action == 273) {
                callBack.onFinished(322, new JSONObject());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void initUserInfo(String accessToken, String uid, String userName) {
        user = uid;
        Log.i(TAG, "initUserInfo accessToken=" + accessToken + " uid=" + uid + " userName=" + userName);
    }

    public void switchingAccount(Activity activity) {
        Log.i(TAG, "switchingAccount user=" + user);
        user = null;
        if (startSwitchingAccountCallback != null) {
            startSwitchingAccountCallback.onFinished(0, new JSONObject());
        }
    }

    public void onShowFloatWidget(Activity activity) {
        floatWidgetShows = true;
        Log.i(TAG, "onShowFloatWidget shows=" + floatWidgetShows);
    }

    public void onCloseFloatWidget() {
        floatWidgetShows = false;
        Log.i(TAG, "onCloseFloatWidget shows=" + floatWidgetShows);
    }

    public void onPay(Activity activity, HashMap<String, Object> payInfo, IJcallBack callBack) {
        Log.i(TAG, "onPay " + payInfo + " paid=" + paid);
        callBack.onFinished(paid ? 989 : 645, new JSONObject());
    }

    public void logReport(int event, HashMap<String, String> map) {
        Log.i(TAG, "logReport event=" + event + " " + map);
    }

    public void onCreate(Activity activity) {
        Log.i(TAG, "onCreate");
    }

    public void onResume(Activity activity) {
        Log.i(TAG, "onResume");
    }

    public void onPause(Activity activity) {
        Log.i(TAG, "onPause");
    }

    public void onStop(Activity activity) {
        Log.i(TAG, "onStop");
    }

    public void onDestroy(Activity activity) {
        Log.i(TAG, "onDestroy");
    }

    public void onRestart(Activity activity) {
        Log.i(TAG, "onRestart");
    }

    public void onNewIntent(Intent intent) {
        Log.i(TAG, "onNewIntent " + intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode);
    }
}
