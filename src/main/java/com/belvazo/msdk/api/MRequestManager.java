/*
 * Posts a channel's data and token as a form to a fixed local verify endpoint, then turns the JSON
 * answer into exactly one callback call. A reply whose state field is 1 reaches onRequestSuccess
 * with the whole body. Any other state, a network failure, or a body that is not JSON reaches
 * onRequestError instead.
 */
package com.belvazo.msdk.api;

import android.content.Context;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MRequestManager {

    private final static String VERIFY_URL = "http://127.0.0.1:18765/verify";

    public MRequestManager(Context context) {
    }

    /**
     * 向账号服务器校验渠道token
     */
    public void verifyTokenRequst(String pData, String pToken, final MRequestCallBack callBack, boolean showProgress) {
        OkHttpUtils.post()
                .url(VERIFY_URL)
                .addParams("data", pData)
                .addParams("token", pToken)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Only the exception's message is passed on, and Java allows that message
                        // to be null.
                        callBack.onRequestError(e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            // optInt falls back to 0, so a missing state counts as a refusal:
                            // {"state":1} succeeds, while {"msg":"x"} gives the error "x".
                            if (obj.optInt("state", 0) == 1) {
                                callBack.onRequestSuccess(response);
                            } else {
                                // optString gives an empty string when msg is absent, so the error
                                // text can be empty.
                                callBack.onRequestError(obj.optString("msg"));
                            }
                        } catch (JSONException e) {
                            // A body that is not a JSON object ends here, and the caller gets the
                            // parser's message.
                            callBack.onRequestError(e.getMessage());
                        }
                    }
                });
    }
}
