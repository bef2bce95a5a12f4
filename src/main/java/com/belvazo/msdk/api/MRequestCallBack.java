/*
 * Receives an account-server request's outcome: the raw response body, or an error message.
 */
package com.belvazo.msdk.api;

public interface MRequestCallBack {

    void onRequestSuccess(String response);

    void onRequestError(String msg);
}
