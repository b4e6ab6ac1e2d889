package com.brarodex.sdk;

/**
 * 查询订单支付状态回调接口
 */
public interface CheckPayCallback extends IFailure {
    /**
     * 订单未支付
     */
    int CODE_ORDER_UNFINISH = 400;
    /**
     * 订单不存在（未下单）
     */
    int CODE_ORDER_UNEXIST  = 500;

    /**
     * 成功返回
     * @param extra 游戏透传参数
     * @param status 支付状态
     * @param unifiedOrderId 唯一订单id
     */
    public void onSuccess(String extra, String unifiedOrderId, int status);

}
