/*
 * Connects the UnionJSDK channel SDK to the inherited Platform contract: initialization, login,
 * payment, account switching, exit and Activity lifecycle calls are each forwarded to the SDK
 * singleton, and its numeric result codes are mapped to SQResultListener success or failure. Login
 * runs in a chain: loginPlatform stores the listener and opens the SDK login, loginCallback takes
 * the authorize code, accessUserInfo trades it for user data over a signed HTTP POST, and
 * loginTo37 verifies it through MRequestManager. Static fields hold the initialization guard and
 * the last user's token, id and name, so they are shared by every instance. The context is cast to
 * Activity throughout, and initPlatform is expected to run before the other calls.
 */
package com.belvazo.msdk.api.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.belvazo.msdk.BelvaZoCore;
import com.belvazo.msdk.api.InitBean;
import com.belvazo.msdk.api.MRequestCallBack;
import com.belvazo.msdk.api.MRequestManager;
import com.belvazo.msdk.api.SQResultListener;
import com.yuewan.jsdk.Model.AppInfo;
import com.yuewan.jsdk.Model.IAPI.IJcallBack;
import com.yuewan.jsdk.Model.JConstants;
import com.yuewan.jsdk.UnionJSDK;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class YWPlatform extends Platform {

    /**
     * Set by initPlatform and cleared only in onDestroy; while it is true, another initPlatform
     * call finishes its own Activity before it initializes again.
     */
    private static boolean isFront = false;
    /**
     * Every login callback path reports to this listener, so loginPlatform must have stored it
     * before loginCallback or accessUserInfo can fire.
     */
    private SQResultListener mLoginListener;
    private static String authroizeCode;
    /**
     * These user fields, like authroizeCode above, are static and overwritten on each successful
     * token exchange; they hold only the most recent login.
     */
    private static String uid;
    private static String userName;
    private static String accessToken;

    public YWPlatform(Context context, InitBean initBean, SQResultListener initListener) {
        super(context, initBean, initListener);
    }

    @Override
    protected void initPlatform() {
        if (isFront) {
            ((Activity) context).finish();
        }
        isFront = true;

        // Crash reporting is set up with the Application context rather than the Activity.
        UnionJSDK.getInstance().initBuglyReport((Application) context.getApplicationContext());

        // The value passed as orientation is 183 by default and 611 only when init.landScape is 0;
        // for example, landScape 1 keeps 183.
        int orientation = 183;
        if (init.landScape == 0) {
            orientation = 611;
        }
        // Initialization reports back asynchronously: only code 909 counts as success, and every
        // other code reports failure 203 to initListener.
        UnionJSDK.getInstance().init((Activity) context, orientation, new IJcallBack() {
            @Override
            public void onFinished(int ret, JSONObject data) {
                if (909 == ret) {
                    initListener.onSuccess(new Bundle());

                    // The account-switch callback is registered only after a successful init, and
                    // it always forwards to the inherited back2GameListener without checking ret.
                    UnionJSDK.getInstance().setStartSwitchingAccountCallback(new IJcallBack() {
                        @Override
                        public void onFinished(int ret, JSONObject data) {
                            BelvaZoCore.sendLog("调用BackToGameListener");
                            back2GameListener.onSuccess(new Bundle());
                        }
                    });

                } else {
                    initListener.onFailture(203, "悦玩渠道初始化失败");
                }
            }
        });


        // These calls run right after init is requested, without waiting for its callback, and
        // they pass along the Intent that launched the Activity.
        UnionJSDK.getInstance().onCreate((Activity) context);
        UnionJSDK.getInstance().onNewIntent(((Activity) context).getIntent());
    }

    /**
     * Code 951 continues the login, while codes 83 and 24 report failure and then reopen the login
     * at once. Any other code reports nothing to mLoginListener.
     */
    private IJcallBack loginCallback = new IJcallBack() {
        @Override
        public void onFinished(int ret, JSONObject data) {
            if (ret == 951) {
                UnionJSDK.getInstance().onShowFloatWidget((Activity) context);
                // If authorize_code is missing, the exception is only printed and the login
                // listener is never told.
                try {
                    authroizeCode = data.getString("authorize_code");

                    accessUserInfo(authroizeCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (ret == 83) {
                mLoginListener.onFailture(203, "登录失败");
                loginPlatform(mLoginListener);
            } else if (ret == 24) {

                mLoginListener.onFailture(203, "登录失败");
                loginPlatform(mLoginListener);
            }
        }
    };


    @Override
    protected void loginPlatform(SQResultListener loginListener) {
        mLoginListener = loginListener;
        // Action 355 is called with null parameters, and its result comes back through
        // loginCallback.
        UnionJSDK.getInstance().invokeAction((Activity) context, 355, null, loginCallback);
    }

    /**
     * 用授权码换取用户信息后登陆
     *
     * @param authroizeCode 授权码
     */
    private void accessUserInfo(final String authroizeCode) {
        String time = unixTimeString();
        String game_id = AppInfo.getJGAMEID(context);
        String game_secret = AppInfo.getJGAMESECRET(context);
        // The signed string puts its keys in alphabetical order and includes the game secret,
        // which is not itself posted. For example, it looks like
        // authorize_code=A&j_game_id=G&j_game_secret=S&time=T.
        String sign = generateMD5String("authorize_code=" + authroizeCode + "&j_game_id=" + game_id + "&j_game_secret=" + game_secret + "&time=" + time);
        OkHttpUtils.post()
                .url(JConstants.URL.TOKEN_URL)
                .addParams("authorize_code", authroizeCode)
                .addParams("j_game_id", game_id)
                .addParams("time", time)
                .addParams("sign", sign)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        mLoginListener.onFailture(203, "登录失败");
                    }


                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            // A missing ret is read as 0 and takes the failure branch. If that
                            // branch has no msg, getString throws, and the catch reports failure
                            // without a retry.
                            if (obj.optInt("ret", 0) == 1) {
                                JSONObject content = obj.getJSONObject("content");
                                accessToken = content.getString("access_token");
                                uid = content.getString("user_id");
                                userName = content.getString("user_name");

                                // The user info is handed to the SDK before verification, so the
                                // SDK keeps it even if loginTo37 fails.
                                UnionJSDK.getInstance().initUserInfo(accessToken, uid, userName);

                                BelvaZoCore.sendLog("开始登陆37");
                                // The authorize code, not the access token, is the token that gets
                                // verified.
                                loginTo37(authroizeCode, uid, userName);
                            } else {
                                String msg = obj.getString("msg");
                                BelvaZoCore.sendLog("loginFail Msg: " + msg);
                                mLoginListener.onFailture(203, "登录失败");
                                loginPlatform(mLoginListener);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            mLoginListener.onFailture(203, "登录失败");
                        }
                    }
                });
    }

    /**
     * 37登陆
     */
    private void loginTo37(String pToken, String user_id, String user_name) {
        // The payload is built from an empty map, so only pToken carries the login to the
        // verification request.
        HashMap<String, String> map = new HashMap<String, String>(2);
        String pData37 = mapToJson(map);
        MRequestManager mRequestManager = new MRequestManager(context);
        // Both outcomes clear the inherited upingDataTo37 flag before notifying. On success the
        // raw response goes to loginSuccessCallBack with the stored listener.
        mRequestManager.verifyTokenRequst(pData37, pToken, new MRequestCallBack() {
            @Override
            public void onRequestSuccess(String verifyResp) {
                BelvaZoCore.sendLog("37登陆成功");
                upingDataTo37 = false;
                loginSuccessCallBack(verifyResp, mLoginListener);
            }

            @Override
            public void onRequestError(String msg) {
                BelvaZoCore.sendLog("37登陆失败");
                upingDataTo37 = false;
                mLoginListener.onFailture(203, "登录失败");
            }
        }, true);
    }

    /**
     * Gives whole seconds since the epoch; for example, 1700000123456 ms becomes "1700000123". The
     * fixed string after the catch is returned only if this throws.
     */
    public static String unixTimeString() {
        try {
            return String.valueOf(System.currentTimeMillis() / 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "19970701";
    }

    /**
     * 生成MD5
     */
    public String generateMD5String(String data) {

        // It starts empty, so if MD5 or UTF-8 is unavailable the result is an empty string, and
        // that empty value is sent as the sign.
        byte[] resultByte = new byte[0];
        try {
            MessageDigest mMessageDigest = MessageDigest.getInstance("MD5");
            mMessageDigest.reset();
            mMessageDigest.update(data.getBytes("UTF-8"));
            resultByte = mMessageDigest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return bytesToHex(resultByte);
    }

    /**
     * Each byte becomes two lowercase hex characters, high nibble first. A 16-byte MD5 digest
     * therefore gives 32 characters.
     */
    public static String bytesToHex(byte[] bytes) {
        final char[] hexArray = "0123456789abcdef".toCharArray();
        char[] hexChars = new char[bytes.length * 2];
        int v;
        for (int j = 0; j < bytes.length; j++) {
            // The mask is needed because Java bytes are signed. Byte -1 becomes 255, which gives
            // "ff"; without the mask, v>>>4 would index past the table.
            v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    @Override
    public void changeAccount(Context context, SQResultListener loginListener) {
        super.changeAccount(context, loginListener);
        BelvaZoCore.sendLog("调用渠道切换账号");
        // The outcome arrives through the account-switch callback registered in initPlatform, not
        // through loginListener.
        UnionJSDK.getInstance().switchingAccount((Activity) context);
    }

    @Override
    protected void payPlatform(Context context, String id, String dpt, String dcn, String sid, String name, String ext, String rid, String rName, int rLevel, float money, int radio, String oid, String data, final SQResultListener payListener) {

        BelvaZoCore.sendLog("调用渠道的支付");
        BelvaZoCore.sendLog("data: " + data);
        // It stays empty if data is not JSON or lacks pparam.notifyUrl, and the payment still goes
        // ahead with an empty notify_url.
        String notifyUrl = "";
        try {
            JSONObject payParamObj = new JSONObject(data);
            JSONObject pparamObj = payParamObj.getJSONObject("pparam");
            notifyUrl = pparamObj.getString("notifyUrl");
            BelvaZoCore.sendLog("url:　" + notifyUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HashMap<String, Object> payInfoMap = new HashMap<>();
        payInfoMap.put("cp_trade_no", oid);// 订单号
        payInfoMap.put("server_id", sid);
        payInfoMap.put("app_role_id", rid);
        payInfoMap.put("app_role_name", rName);
        // The fee is money times 100 as a float; for example, money 6.0 gives 600.0. The radio
        // argument is sent as exchange_rate.
        payInfoMap.put("total_fee", 100.0F * money);
        payInfoMap.put("exchange_rate", radio);
        payInfoMap.put("body", dpt);
        payInfoMap.put("notify_url", notifyUrl);
        // Every order sends the same product_id, and dpt fills both body and product.
        payInfoMap.put("product_id", 12345);

        payInfoMap.put("product", dpt);
        UnionJSDK.getInstance().onPay((Activity) context, payInfoMap, new IJcallBack() {
            @Override
            public void onFinished(int ret, JSONObject jsonObject) {
                // Only code 989 counts as paid; every other code reports failure 203.
                if (ret == 989) {
                    BelvaZoCore.sendLog("支付成功");
                    payListener.onSuccess(new Bundle());
                } else {
                    BelvaZoCore.sendLog("支付失败");
                    payListener.onFailture(203, "支付失败");
                }
            }
        });
    }

    @Override
    public void showExitDailog(final Context context, final SQResultListener exitListener) {
        super.showExitDailog(context, exitListener);
        // The exit dialog reuses logout, so exiting and logging out trigger the same SDK action
        // and report to the same listener.
        logout(context, exitListener);
    }

    @Override
    public void logout(Context context, final SQResultListener exitListener) {
        super.logout(context, exitListener);
        BelvaZoCore.sendLog("退出弹窗");
        // Action 273 is treated as succeeding only on code 322.
        UnionJSDK.getInstance().invokeAction((Activity) context, 273, null, new IJcallBack() {
            @Override
            public void onFinished(int ret, JSONObject jsonObject) {
                if (ret == 322) {
                    BelvaZoCore.sendLog("退出success");
                    exitListener.onSuccess(new Bundle());
                } else {
                    BelvaZoCore.sendLog("退出fail");
                    exitListener.onFailture(203, "退出失败");
                }
            }
        });
    }


    /**
     * Activity生命周期
     **/
    @Override
    public void onResume() {
        super.onResume();
        UnionJSDK.getInstance().onResume((Activity) context);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // A restart is forwarded to the SDK's onResume.
        UnionJSDK.getInstance().onResume((Activity) context);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UnionJSDK.getInstance().onActivityResult((Activity) context, requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        UnionJSDK.getInstance().onNewIntent(intent);
    }

    @Override
    public void onStop() {
        super.onStop();
        UnionJSDK.getInstance().onStop((Activity) context);
    }

    @Override
    public void onPause() {
        super.onPause();
        UnionJSDK.getInstance().onPause((Activity) context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UnionJSDK.getInstance().onDestroy((Activity) context);
        // The guard is cleared after the SDK is destroyed, so a later initPlatform will not finish
        // its new Activity.
        isFront = false;
    }
}
