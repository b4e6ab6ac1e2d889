/*
 * Screen shown inside SdkActivity after a payment, displaying the order amount and a check button.
 * The back icon and the check button both close the activity and report the order as a success
 * through SdkImpl.payListener, the listener stored by SdkImpl.pay.
 */
package com.brarodex.sdk.ui;

import static com.brarodex.sdk.util.ResourceHelper.getIdentifier;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarodex.sdk.Order;
import com.brarodex.sdk.action.ActionService;
import com.brarodex.sdk.base.SdkImpl;

/**
 * 检查支付界面
 */
public class CheckPayView implements View.OnClickListener,ISdkView {
    private Activity activity;
    private View root;
    private Order order;

    private ImageView ivBack;
    private Button btn_check;
    private TextView tv_amount;
    /**
     * 构造方法
     * @param service
     *
     */
    public CheckPayView(ActionService service) {
        activity = service.getActivity();
    }

    /**
     * 创建视图
     *
     * @return 视图对象
     */
    public View create(Order order) {
        this.order=order;
        // The view is inflated once and cached. Later calls return it unchanged, though order is
        // still updated above.
        if (root != null) {
            return root;
        }

        root = LayoutInflater.from(activity).inflate(getIdentifier(activity, "R.layout.elvetor_view_check_pay"), null);

        ivBack = (ImageView) root.findViewById(getIdentifier(activity, "R.id.iv_back"));
        ivBack.setOnClickListener(this);


        tv_amount = (TextView) root.findViewById(getIdentifier(activity, "R.id.tv_amount"));
        // The amount text comes from a format string resource with the order's money filled in.
        String info = String.format(
                activity.getResources().getString(getIdentifier(activity, "R.string.elvetor_checkinfo_amout")),
                order.getMoney());
        tv_amount.setText(info);
        btn_check = (Button) root.findViewById(getIdentifier(activity, "R.id.btn_check_pay"));
        btn_check.setOnClickListener(this);

        root.setTag(this);
        return root;
    }

    @Override
    public void onClick(View v) {
        if (v == ivBack) {
            onKeyBackUp();
        } else if (v == btn_check) {
            onKeyBackUp();
        }
    }

    @Override
    public void onKeyBackUp() {
        // The activity is finished first, and only then is the payment listener told of the
        // success.
        activity.finish();
        SdkImpl.payListener.onSuccess(order);
    }
}
