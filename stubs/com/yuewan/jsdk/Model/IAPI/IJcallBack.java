// Stand-in for the channel SDK's callback interface (the real SDK is served by no registry).
package com.yuewan.jsdk.Model.IAPI;

import org.json.JSONObject;

public interface IJcallBack {
    void onFinished(int responseCode, JSONObject callbackData);
}
