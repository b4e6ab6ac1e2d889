package com.brarodex.sdk;

/**
 * 登陆回调接口
 *
 */
public interface OnLoginListener extends IFailure {

    /**
     * 用户取消登录
     */
    int CODE_USER_CACEL_LOGIN=301;

    /**
     * 成功返回
     *
     * @param username 用户默认账号
     * @param uid 用户唯一id
     * @param token 登录认证id
     */
    public void onSuccess(String username,String uid,String token);

}
