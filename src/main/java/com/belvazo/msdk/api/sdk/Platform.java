/*
 * Holds the shared state and default behaviour of a channel platform. A subclass supplies
 * start-up, sign-in and payment, and the constructor runs that start-up at once with the context,
 * init settings and listener it has just stored. After the account server accepts a login, a
 * subclass passes the server's reply to loginSuccessCallBack. That method pulls token, uid and
 * uname from the reply's data object into a Bundle for the login listener. The remaining public
 * methods are hooks a host forwards from its Activity; here they do nothing, except changeAccount,
 * which records its listener.
 */
package com.belvazo.msdk.api.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.belvazo.msdk.api.InitBean;
import com.belvazo.msdk.api.SQResultListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Platform {

    protected Context context;
    protected InitBean init;
    protected SQResultListener initListener;
    protected SQResultListener back2GameListener;
    protected boolean upingDataTo37;

    public Platform(Context context, InitBean initBean, SQResultListener initListener) {
        this.context = context;
        this.init = initBean;
        this.initListener = initListener;
        // This runs before any subclass constructor body or field initializer, so subclass fields
        // assigned there are still unset inside initPlatform.
        initPlatform();
    }

    protected abstract void initPlatform();

    protected abstract void loginPlatform(SQResultListener loginListener);

    protected abstract void payPlatform(Context context, String id, String dpt, String dcn, String sid, String name, String ext, String rid, String rName, int rLevel, float money, int radio, String oid, String data, SQResultListener payListener);

    /**
     * 账号服务器校验成功后回调登录结果
     */
    protected void loginSuccessCallBack(String verifyResp, SQResultListener loginListener) {
        try {
            // getJSONObject and getString throw when a key is absent. A reply like {"state":1}
            // with no data object therefore ends in failure 203 rather than a Bundle.
            JSONObject data = new JSONObject(verifyResp).getJSONObject("data");
            Bundle bundle = new Bundle();
            bundle.putString("token", data.getString("token"));
            bundle.putString("uid", data.getString("uid"));
            bundle.putString("uname", data.getString("uname"));
            loginListener.onSuccess(bundle);
        } catch (JSONException e) {
            loginListener.onFailture(203, "登录校验结果解析失败");
        }
    }

    protected String mapToJson(HashMap<String, String> map) {
        return new JSONObject(map).toString();
    }

    public void changeAccount(Context context, SQResultListener loginListener) {
        // The base only keeps the listener and never calls it, so a subclass must override this
        // method or read back2GameListener to answer.
        back2GameListener = loginListener;
    }

    public void showExitDailog(Context context, SQResultListener exitListener) {
    }

    public void logout(Context context, SQResultListener exitListener) {
    }

    public void onResume() {
    }

    public void onRestart() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onStop() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
