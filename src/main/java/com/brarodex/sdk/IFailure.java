package com.brarodex.sdk;

/**
 * 错误信息定义接口
 */
public interface IFailure {

    /**
     * sdk未初始化
     */
    int CODE_UNINT=140;

    /**
     * 用户未登录
     */
    int CODE_UNLOGIN=120;

    /**
     * 系统错误(网络错误)
     */
    int CODE_SYSTEM_ERROR=150;

    /**
     * sdk服务器返回的其它错误信息
     */
    int CODE_SERVER_ERROR=151;

    /**
     * 返回错误信息
     * @param code 错误码
     * @param msg 错误码对应的错误信息
     */
    public void onFailure(int code,String msg);

}
