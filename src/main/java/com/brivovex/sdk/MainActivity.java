/*
 * Runs a demo screen that drives the UnionJSDK game SDK: a splash screen is shown first, and only
 * when it returns does the activity load its buttons and start SDK init. A successful init
 * registers the switch-account start callback and starts login. A successful login shows the float
 * widget, trades the returned authorize_code for an access token over HTTP, and hands the token,
 * user id and name back to the SDK. Buttons fire payment, account switching, widget visibility and
 * log reports built from fixed test role data. Lifecycle callbacks are forwarded to the SDK, and
 * the back key goes through the SDK's quit flow.
 */
package com.brivovex.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.yuewan.jsdk.Activity.JSplashScreenActivity;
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

import yyhcs.sy37.R;

public class MainActivity extends Activity implements View.OnClickListener {

    private final static String TAG = "ywan DEMO";
    /**
     * Shared by every instance of this activity: it is set true once the splash result has been
     * handled and reset in onDestroy, so an instance created while it is true finishes itself
     * instead of showing the splash again.
     */
    private static boolean isFront = false;
    /**
     * userName, accessToken and uid are set only by a successful token response in accessUserInfo,
     * and authroizeCode only by the login callback. All four are static, so they are shared across
     * instances of this activity.
     */
    private static String userName;
    private static String authroizeCode;
    private static String accessToken;
    private static String uid;

    private Button btn_login;
    private Button btn_pay;
    private Button btn_sa;
    private Button btn_show;
    private Button btn_close;
    private Button btn_enter_chose_server;
    private Button btn_enter_create_role;
    private Button btn_create_role_success;
    private Button btn_enter_game;
    private Context mContext;
    /**
     * Assigned only in onActivityResult for the splash request; the login callbacks and onKeyDown
     * pass it to the SDK, so they rely on the splash having returned first.
     */
    private Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh process starts with isFront false, so the first instance launches the splash;
        // the SDK onCreate below still runs in both branches.
        if (isFront) {
            this.finish();
        }
        if (!isFront) {
            Intent intent = new Intent(this, JSplashScreenActivity.class);
            // The result comes back in onActivityResult, which matches this same request code to
            // finish setting up the screen.
            startActivityForResult(intent, 563);
        }
        UnionJSDK.getInstance().onCreate(this);
    }

    /**
     * Must run after setContentView, otherwise findViewById returns null and the
     * setOnClickListener calls throw; onActivityResult keeps that order.
     */
    public void initView() {
        //记得设置布局
        btn_login = findViewById(R.id.btn_login);
        btn_pay = findViewById(R.id.btn_pay);
        btn_sa = findViewById(R.id.btn_sa);
        btn_show = findViewById(R.id.btn_show);
        btn_close = findViewById(R.id.btn_close);
        btn_enter_chose_server = findViewById(R.id.btn_enter_chose_server);
        btn_enter_create_role = findViewById(R.id.btn_enter_create_role);
        btn_create_role_success = findViewById(R.id.btn_create_role_success);
        btn_enter_game = findViewById(R.id.btn_enter_game);

        btn_login.setOnClickListener(this);
        btn_pay.setOnClickListener(this);
        btn_sa.setOnClickListener(this);
        btn_show.setOnClickListener(this);
        btn_close.setOnClickListener(this);
        btn_enter_chose_server.setOnClickListener(this);
        btn_enter_create_role.setOnClickListener(this);
        btn_create_role_success.setOnClickListener(this);
        btn_enter_game.setOnClickListener(this);
    }

    /**
     * 测试区
     */
    @Override
    public void onClick(View v) {
        // Maps each button id to its action; any other id is ignored.
        switch (v.getId()) {
            case R.id.btn_login://登录
                login();
                break;
            case R.id.btn_pay://支付
                pay();
                break;
            case R.id.btn_sa://切换帐号
                switchingAccount();
                break;
            case R.id.btn_show://显示浮标
                showFloatWidget();
                break;
            case R.id.btn_close://隐藏浮标
                closeFloatWidget();
                break;
            case R.id.btn_enter_chose_server://进入选服界面
                onServerPage();
                break;
            case R.id.btn_enter_create_role://创建角色
                onRoleCreate();
                break;
            case R.id.btn_create_role_success://立即创角  当用户选择立即创角时调用此函数
                onRoleCreateSuccess();
                break;
            case R.id.btn_enter_game://进入游戏
                onEnterGame();
                break;
            default:
                break;
        }


    }

    /**
     * 上报日志
     */
    private void onServerPage() {
        // The report carries an empty parameter map, whereas the role-related reports below carry
        // getRoleInfo data.
        HashMap<String, String> map = new HashMap<>();
        UnionJSDK.getInstance().logReport(873, map);
    }

    /**
     * 上报日志
     */
    private void onRoleCreate() {
        HashMap<String, String> map = new HashMap<>();
        UnionJSDK.getInstance().logReport(141, map);
    }

    /**
     * 上报日志
     */
    private void onRoleCreateSuccess() {
        HashMap<String, String> map = getRoleInfo();
        UnionJSDK.getInstance().logReport(353, map);
    }

    /**
     * 上报日志
     */
    private void onEnterGame() {
        HashMap<String, String> map = getRoleInfo();
        UnionJSDK.getInstance().logReport(634, map);
    }

    /**
     * 上报日志
     */
    private void onRoleUpgrade() {
        HashMap<String, String> map = getRoleInfo();
        UnionJSDK.getInstance().logReport(214, map);
    }

    /**
     * 这里请使用真实数据
     * 现在使用的是测试数据
     */
    private HashMap<String, String> getRoleInfo() {
        // Builds a new map on each call with every value as a string, so each caller gets its own
        // map to pass to logReport.
        HashMap<String, String> map = new HashMap<>();
        map.put("role_id", "1");

        String userName = "测试用户名";
        map.put("role_name", userName);
        map.put("server_id", "21");
        String serverName = "测试服务器名";
        map.put("server_name", serverName);
        map.put("level", "1");
        map.put("balance", "500");
        String guildName = "测试公会名";
        map.put("guild", guildName);
        map.put("vip_level", "1");
        return map;
    }

    /**
     * Given to the SDK action that onKeyDown invokes; only code 322 is acted on, finishing the
     * activity and then killing the current process when its pid is non-zero.
     */
    IJcallBack quitCallback = new IJcallBack() {
        @Override
        public void onFinished(int responseCode, JSONObject callbackData) {
            switch (responseCode) {
                case 322: //用户确认退出游戏
                    MainActivity.this.finish();
                    int id = android.os.Process.myPid();
                    if (id != 0) {
                        android.os.Process.killProcess(id);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 初始化
     */
    public void init() {
        // Init reports back asynchronously; only code 909 counts as success, and only then is the
        // switch-account start callback registered and login started, so login never follows a
        // failed init.
        UnionJSDK.getInstance().init(this, 183, new IJcallBack() {
            @Override
            public void onFinished(int responseCode, JSONObject callbackData) {
                if (909 == responseCode) {
                    UnionJSDK.getInstance().setStartSwitchingAccountCallback(saStartCallBack);    //设置开始切换账号的回调
                    Log.i(TAG, "union sdk init ok");
                    login();
                } else {
                    Log.e(TAG, "union sdk init fail");
                }
            }
        });
    }

    /**
     * Login result handler passed by login(): 951 shows the float widget and exchanges the
     * authorize_code, while 83 and 24 are only logged. A payload without authorize_code throws
     * JSONException, which is printed, and the exchange is skipped.
     */
    IJcallBack callback = new IJcallBack() {
        public void onFinished(int responseCode, JSONObject callbackData) {
            if (951 == responseCode) {
                Log.i(TAG, "login success");
                UnionJSDK.getInstance().onShowFloatWidget(mActivity);
                try {
                    authroizeCode = callbackData.getString("authorize_code");
                    //这里调用用户信息接口
                    accessUserInfo(authroizeCode);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (83 == responseCode) {
                Log.i(TAG, "union sdk login fail");
            } else if (24 == responseCode) {
                Log.i(TAG, "union sdk login cancel");
            }
        }
    };

    /**
     * 登录
     */
    public void login() {
        UnionJSDK.getInstance().invokeAction(this, 355, null, callback);
    }

    /**
     * Same handling as callback, except the authorize_code stays in a local and the static
     * authroizeCode field is left unchanged.
     */
    IJcallBack saCallBack = new IJcallBack() {
        public void onFinished(int responseCode, JSONObject callbackData) {
            String authorizeCode;
            if (951 == responseCode) {
                Log.i(TAG, "login success");
                UnionJSDK.getInstance().onShowFloatWidget(mActivity);
                try {
                    authorizeCode = callbackData.getString("authorize_code");
                    //这里调用用户信息接口
                    accessUserInfo(authorizeCode);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (83 == responseCode) {
                Log.i(TAG, "union sdk login fail");
            } else if (24 == responseCode) {
                Log.i(TAG, "union sdk login cancel");
            }
        }
    };

    /**
     * 切换账号
     */
    public void switchingAccount() {
        // Only starts the switch; saStartCallBack, registered after a successful init, is the
        // handler the SDK was given for the start of a switch.
        UnionJSDK.getInstance().switchingAccount(MainActivity.this);
    }

    IJcallBack saStartCallBack = new IJcallBack() {
        public void onFinished(int responseCode, JSONObject callbackData) {
            Log.i(TAG, "switch account start");
        }
    };

    private IJcallBack payCallback = new IJcallBack() {
        @Override
        public void onFinished(int responseCode, JSONObject responseData) {
            // Results are only logged; codes other than 989, 645 and 867 fall through silently.
            if (989 == responseCode) {
                Log.i(TAG, "union sdk pay success");
            } else if (645 == responseCode) {
                Log.i(TAG, "union sdk pay fail");
            } else if (867 == responseCode) {
                Log.i(TAG, "union sdk pay cancel");
            }
        }
    };

    /**
     * 支付
     */
    public void pay() {
        // server_id, total_fee and exchange_rate go in as Integer objects, which is why this map
        // is typed to Object, unlike the String-only log maps.
        HashMap<String, Object> map = new HashMap<String, Object>();
        // The order number is the current Unix time in seconds from unixTimeString.
        map.put("cp_trade_no", MainActivity.unixTimeString()); //商户唯一订单号
        map.put("server_id", 1);//服务器Id
        map.put("app_role_id", "role_id_test");//游戏角色id
        map.put("app_role_name", "role_name_中文_test");//游戏角色名
        map.put("total_fee", 1);
        map.put("exchange_rate", 10);
        map.put("body", "春节优惠包");
        map.put("product_id", "product_id_test");
        map.put("product", "test_月卡_2");
        map.put("notify_url", JConstants.URL.DEMO_NOTIFY);
        UnionJSDK.getInstance().onPay(this, map, payCallback);
    }


    /**
     * 根据用户登入成功返回的authorize_code，拿到access_token
     */
    public void accessUserInfo(String authorize_code) {
        // time is computed once and used both in the signed text and as the posted param, so the
        // two always agree.
        final String time = unixTimeString();
        final String mJgameId = AppInfo.getJGAMEID(this);
        String mJgameSecret = AppInfo.getJGAMESECRET(this);
        // The secret is part of the signed text but is never posted. For code "abc", game id "7",
        // secret "s" and time "100" the text is
        // authorize_code=abc&j_game_id=7&j_game_secret=s&time=100, and its MD5 hex becomes sign;
        // any change to field order or separators gives a different sign.
        String stringSignTemp = "authorize_code=" + authorize_code +
                "&j_game_id=" + mJgameId +
                "&j_game_secret=" + mJgameSecret +
                "&time=" + time;//注意顺序
        String mSign = generateMD5String(stringSignTemp);

        // The post completes asynchronously in the callback below, so accessUserInfo returns
        // before the token is known.
        OkHttpUtils
                .post()
                .url(JConstants.URL.TOKEN_URL)
                .addParams("authorize_code", authorize_code)
                .addParams("j_game_id", mJgameId)
                .addParams("time", time)
                .addParams("sign", mSign)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        Toast.makeText(MainActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject json = new JSONObject(response);
                            // A missing ret defaults to 0 and goes down the failure branch; only
                            // ret 1 reads content.
                            int result = json.optInt("ret", 0);
                            if (result == 1) {
                                JSONObject jsonObj = json.getJSONObject("content");
                                // Any missing key in content throws, skipping initUserInfo, and
                                // the catch below shows the exception message instead.
                                accessToken = jsonObj.getString("access_token");
                                uid = jsonObj.getString("user_id");
                                userName = jsonObj.getString("user_name");
                                //调用并初始化sdk用户信息
                                UnionJSDK.getInstance().initUserInfo(accessToken, uid, userName);
                            } else {
                                //如果ret的值不为1，会返回msg，说明错误原因
                                String msg = json.getString("msg");
                                // If msg is also missing, getString throws and the outer catch
                                // shows that exception's message instead.
                                Toast.makeText(MainActivity.this, msg,Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(MainActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                    }
                });

    }

    /**
     * 显示悬浮球
     */
    public void showFloatWidget() {
        UnionJSDK.getInstance().onShowFloatWidget(this);
    }

    /**
     * 隐藏悬浮球
     */
    public void closeFloatWidget() {
        UnionJSDK.getInstance().onCloseFloatWidget();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 监听按键
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            // Only the first press is handled: returning true consumes the event, so the default
            // back behaviour never finishes the activity and quitting is left to quitCallback.
            // Repeats from a held key fall through to super.
            UnionJSDK.getInstance().invokeAction(mActivity, 273, null, quitCallback);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public static String unixTimeString() {
        try {
            // Integer division drops the milliseconds, e.g. 5999 ms gives "5".
            return String.valueOf(System.currentTimeMillis() / 1000L);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Fixed fallback, returned only if the try block throws.
        return "19970701";
    }

    public String generateMD5String(String data) {
        MessageDigest mDigest;
        // Starts empty so that if MD5 or UTF-8 is unavailable, the method returns an empty string
        // instead of throwing.
        byte[] bytes = new byte[0];
        try {
            mDigest = MessageDigest.getInstance("MD5");
            mDigest.reset();
            mDigest.update(data.getBytes("UTF-8"));
            // MD5 yields 16 bytes, so a successful call returns 32 hex characters.
            bytes = mDigest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return bytesToHex(bytes);
    }

    /**
     * Writes two lowercase hex digits per byte, high nibble first, so the output is always twice
     * the input length.
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        char[] hexArray = "0123456789abcdef".toCharArray();
        for (int j = 0; j < bytes.length; j++) {
            // Masking with 0xFF maps a negative byte into 0..255: byte -93 becomes 163, whose high
            // nibble 10 maps to 'a' and low nibble 3 to '3', giving "a3".
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    //以下生命周期请严格按照过程添加
    @Override
    protected void onResume() {
        super.onResume();
        // Each SDK lifecycle hook is called after the matching super call; onStart has no SDK hook
        // here.
        UnionJSDK.getInstance().onResume(this);
        Log.i(TAG, "onResume: ");
    }

    @Override
    protected void onStop() {
        super.onStop();
        UnionJSDK.getInstance().onStop(this);
        Log.i(TAG, "onStop: ");
    }

    @Override
    protected void onPause() {
        super.onPause();
        UnionJSDK.getInstance().onPause(this);
        Log.i(TAG, "onPause: ");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UnionJSDK.getInstance().onDestroy(this);
        Log.i(TAG, "onDestroy: ");
        // Clearing the flag lets the next instance of this activity show the splash again.
        isFront = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i(TAG, "onStart: ");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        UnionJSDK.getInstance().onRestart(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The splash result triggers the real setup in a fixed order: layout first so initView
        // finds its buttons, then the fields the callbacks use, then SDK init, with isFront set
        // last. Other request codes skip this and only reach the SDK below.
        if (requestCode == 563) {
            //回到游戏界面
            setContentView(R.layout.activity_main);
            mContext = this;
            mActivity = this;
            initView();
            init();
            isFront = true;
        }
        // Every result, including the splash one, is also forwarded to the SDK.
        UnionJSDK.getInstance().onActivityResult(this, requestCode, resultCode, data);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // New intents go only to the SDK; the activity does nothing else with them.
        UnionJSDK.getInstance().onNewIntent(intent);
    }
}
