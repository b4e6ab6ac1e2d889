/*
 * Entry point used by the host app. init reads Configuration, login and pay open SdkActivity with
 * a launchType extra, and checkPay runs a CheckPayAction. Listeners are kept in static fields so
 * that SdkActivity's views, such as LoginView and CheckPayView, can report results through
 * SdkImpl.loginListener and SdkImpl.payListener.
 */
package com.brarodex.sdk.base;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.brarodex.sdk.CheckPayCallback;
import com.brarodex.sdk.Configuration;
import com.brarodex.sdk.IFailure;
import com.brarodex.sdk.OnInitListener;
import com.brarodex.sdk.OnLoginListener;
import com.brarodex.sdk.OnPayListener;
import com.brarodex.sdk.Order;
import com.brarodex.sdk.action.CheckPayAction;
import com.brarodex.sdk.ui.SdkActivity;

public class SdkImpl {
    public static final String KEY_LAUNCH_TYPE = "launchType";
    public static final int LAUNCH_TYPE_LOGIN = 0;
    public static final int LAUNCH_TYPE_PAY = 1;
    public static final int LAUNCH_TYPE_CHECKPAY = 2;
    /**
     * Static and shared. checkPay refuses to run while this is null.
     */
    public static Account account;
    public static OnPayListener payListener;
    public static OnLoginListener loginListener;
    public static OnInitListener initListener;

    public void init(Context context){
        Configuration.readConfig(context);
    }
    public void init(Context context, OnInitListener initListener) {
        this.init(context);
        SdkImpl.initListener = initListener;
        if (initListener != null) {
            // The callback fires synchronously, right after the configuration is read, and init
            // has no failure path here.
            initListener.onSuccess();
        }
    }

    public void login(Context context, OnLoginListener loginListener) {
        SdkImpl.loginListener = loginListener;
        Intent intent = new Intent(context, SdkActivity.class);
        // NEW_TASK lets the activity start from a Context that is not an Activity, such as an
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(KEY_LAUNCH_TYPE, LAUNCH_TYPE_LOGIN);
        context.startActivity(intent);
    }


    public void pay(Context context, Order order, OnPayListener payListener) {
        SdkImpl.payListener = payListener;

        Intent intent = new Intent(context, SdkActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(KEY_LAUNCH_TYPE, LAUNCH_TYPE_PAY);
        // The order travels as an Intent extra for SdkActivity to read.
        intent.putExtra("order", order);
        context.startActivity(intent);
    }


    public void checkPay(Context context, String tradeNo, CheckPayCallback checkPayListener) {
        // With no callback nothing is checked, since every outcome is reported only through it.
        if (checkPayListener != null) {
            if (tradeNo == null || tradeNo.equals("")) {
                // 参数为空
                checkPayListener.onFailure(IFailure.CODE_SYSTEM_ERROR, "tradeNo is null");
            } else {
                if (SdkImpl.account == null) {
                    checkPayListener.onFailure(IFailure.CODE_UNLOGIN, "unlogin");
                } else {
                    Log.i("checkPay", "begin check");
                    CheckPayAction action = new CheckPayAction(context, tradeNo, checkPayListener);
                    action.addObserver(action);
                    action.actionStart();
                }
            }
        }
    }
}
