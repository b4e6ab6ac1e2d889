package com.brarodex.sdk.action;

/**
 * 网络请求回调接口
 */
public interface HttpListener {

    /**
     * 网络请求成功回调接口
     *
     * @param json
     */
    void onComplete(String json);

    /**
     * 网络请求失败回调接口
     *
     * @param status
     * @param msg
     */
    void onError(int status, String msg);
}
