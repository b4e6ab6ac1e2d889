/*
 * Hands a server-made Alipay order string to AlipayClient on a background thread, then switches
 * back to the UI thread to show the result. After a payment the activity's whole content is
 * replaced by a CheckPayView for the order. If the payment fails, a dialog appears and the current
 * screen stays.
 */
package com.brarodex.sdk.pay.ali;

import static com.brarodex.sdk.util.ResourceHelper.getIdentifier;

import android.app.Activity;
import android.app.AlertDialog;

import com.alipay.client.AlipayClient;
import com.brarodex.sdk.Order;
import com.brarodex.sdk.action.ActionService;
import com.brarodex.sdk.ui.CheckPayView;

/**
 * 调起支付宝客户端支付订单
 */
public class AliPayLauncher {
    private Activity activity;

    public AliPayLauncher(Activity activity) {
        this.activity = activity;
    }

    /**
     * 子线程中把订单串交给支付宝；支付成功显示CheckPayView，否则弹出失败提示
     *
     * @param alipaystr sdk服务器生成的支付宝订单串
     */
    public void start(final Order order, final String alipaystr) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // pay blocks until the payment ends, which is why it runs off the UI thread.
                final boolean paid = new AlipayClient(activity).pay(alipaystr);
                // Views may only be changed on the UI thread, so the result is posted back there.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (paid) {
                            CheckPayView checkPayView = new CheckPayView(new ActionService(activity));
                            // A new ActionService is built for the activity, and the pay screen is
                            // replaced rather than stacked.
                            activity.setContentView(checkPayView.create(order));
                        } else {
                            // The title and message are looked up by resource name at run time;
                            // getIdentifier gives 0 when a name is not found.
                            new AlertDialog.Builder(activity)
                                    .setTitle(getIdentifier(activity, "R.string.elvetor_alipay_msg_dialog_title"))
                                    .setMessage(getIdentifier(activity, "R.string.elvetor_alipay_msg_dialog_pay_fail"))
                                    .setPositiveButton(android.R.string.ok, null)
                                    .show();
                        }
                    }
                });
            }
        }).start();
    }
}
