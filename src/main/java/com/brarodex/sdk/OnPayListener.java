package com.brarodex.sdk;

/**
 * 支付结果回调接口
 *
 */
public interface OnPayListener extends IFailure {
    /**
     * 用户取消支付
     */
    int CODE_USER_CACEL_PAY=401;
    /**
     * 订单信息错误,请检查参数
     */
    int CODE_ORDER_ERROR=402;

    /**
     * 支付成功返回
     *
     * @param order 支付的订单信息
     */
    public void onSuccess(Order order);
}
