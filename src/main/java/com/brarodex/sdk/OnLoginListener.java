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
     * @param uid 用户唯一id
     * @param username 用户默认账号
     * @param token 登录认证id
     */
    public void onSuccess(String uid,String username,String token);

}
