package com.brarodex.sdk;

/**
 * sdk初始化结果回调接口
 *
 */
public interface OnInitListener extends IFailure {

    /**
     * 成功返回
     */
    public void onSuccess();
}
