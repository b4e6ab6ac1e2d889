package com.brarodex.sdk;

import android.content.Context;

import com.brarodex.sdk.base.SdkImpl;

/**
 * sdk入口类
 *
 */
public class LeyonSdk {
    /**
     * Null until init runs; login, pay and checkPayResult then report CODE_UNINT to their listener
     * instead of calling it.
     */
    private static SdkImpl sdkImpl;

    /**
     * sdk初始化
     *
     * @param context 上下文，请使用Activity
     */
    public static void init(Context context){
        // Each init call replaces any earlier instance.
        sdkImpl=new SdkImpl();
        sdkImpl.init(context);
    }

    /**
     * sdk初始化
     *
     * @param context 上下文，请使用Activity
     * @param listener 初始化回调接口
     */
    public static void init(Context context, OnInitListener listener){
        sdkImpl=new SdkImpl();
        sdkImpl.init(context,listener);
    }

    /**
     * 启动sdk登录
     *
     * @param context 上下文，请使用Activity
     * @param listener 登录回调接口
     */
    public static void login(Context context,OnLoginListener listener){
        // The failure is delivered on the calling thread, so the listener must not be null.
        if(sdkImpl==null){
            listener.onFailure(IFailure.CODE_UNINT,"uninit");
            return;
        }
        sdkImpl.login(context,listener);
    }


    /**
     * 启动sdk支付操作
     *
     * @param context 上下文，请使用Activity
     * @param order  订单信息
     * @param onPayListener 支付回调接口
     */
    public static void pay(Context context,Order order,OnPayListener onPayListener)
    {
        if(sdkImpl==null){
            onPayListener.onFailure(IFailure.CODE_UNINT,"uninit");
            return;
        }
        sdkImpl.pay(context, order, onPayListener);
    }

    /**
     * 查询gameBizOrder订单支付状态
     *
     * @param context 上下文，请使用Activity
     * @param gameBizOrder  游戏方订单id
     * @param callback 查询结果回调接口
     */
    public static void checkPayResult(Context context,String gameBizOrder,CheckPayCallback callback){
        // The callback must not be null here either.
        if(sdkImpl==null){
            callback.onFailure(IFailure.CODE_UNINT,"uninit");
            return;
        }
        sdkImpl.checkPay(context, gameBizOrder, callback);
    }
}
