/*
 * Collects a prepaid card's number and password for one card channel and submits them with the
 * order through the YeePay action. The channel is given as typeIndex and position, the row and
 * index used in PayView's tables. getArrayIndex flattens that pair into one index, which picks
 * both the per-card texts from string arrays and the channel code in YeePayAction.PAY_CHANNELS.
 * The three tab buttons switch which card text is shown. update() closes the progress dialog and,
 * on SUCCESS, copies tradeCode and payAmount into the order and replaces the screen with a new
 * CheckPayView for it.
 */
package com.brarodex.sdk.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brarodex.sdk.Order;
import com.brarodex.sdk.action.ActionService;
import com.brarodex.sdk.action.ActionSupport;
import com.brarodex.sdk.action.YeePayAction;
import com.brarodex.sdk.base.SdkImpl;
import com.brarodex.sdk.util.ResourceHelper;
import com.brarodex.sdk.util.UiUtil;

import java.util.Observable;
import java.util.Observer;

public class RechargeView implements ISdkView, View.OnClickListener, Observer {

    private Activity activity;
    private ActionService service;
    private View root;
    private ImageView ivBack;
    private TextView tvPayWay;
    private TextView tvPayAmount;
    private EditText etCardNum;
    private EditText etCardPwd;
    private Button	btnRecharge;
    private TextView tvCardInfo;
    private Button btnCardKinds;
    private Button btnCardAmount;
    private Button btnCardInfo;
    private ProgressDialog pgDialog;

    private View previousView;
    private YeePayAction action;
    private int position;					// 充值卡渠道在PayView中的位置
    private int typeIndex;					// 充值卡渠道的类型
    private Order order;
    /**
     * The order given here is the one shown in create() and sent on recharge, and it is changed in
     * place on SUCCESS.
     */
    public RechargeView(ActionService service, View previousView, int typeIndex, int position,
            Order order) {
        this.service = service;
        activity = service.getActivity();
        // Action ACTION_ID_YEEPAY must be a YeePayAction. This view observes its results.
        action=(YeePayAction)service.getAction(ActionSupport.ACTION_ID_YEEPAY);
        action.addObserver(this);
        this.previousView = previousView;
        // A negative position puts previousView back with an error toast, yet the constructor
        // still stores every value.
        if(position < 0) {
            activity.setContentView(previousView);
            UiUtil.showToast(activity, "充值卡类型或id错误");
        }
        this.typeIndex = typeIndex;
        this.position = position;
        this.order = order;
    }

    /**
     * Picks one entry of a string array resource by the flattened card index, so every array read
     * here must hold one entry per card of rows 1 and 2, fifteen in all.
     */
    private String getCardContent(int arrayId) {
        String[] contentArray = activity.getResources().getStringArray(arrayId);
        return contentArray[getArrayIndex()];
    }

    /**
     * Rows 1 and 2 of PayView.PAY_CHANNEL_NAMES share one index: row 1 keeps its position, and row
     * 2 is shifted by the length of row 1. For example, typeIndex 2 with position 1 gives 1 + 13 =
     * 14, and typeIndex 1 with position 4 gives 4. Any typeIndex other than 2 is treated like row
     * 1.
     */
    private int getArrayIndex() {
        int arrayIndex = position;
        if(typeIndex == 2) {
            arrayIndex += PayView.PAY_CHANNEL_NAMES[1].length;
        }
        return arrayIndex;
    }

    protected String getString(int id) {
        return activity.getResources().getString(id);
    }

    protected String toRedHtml(String str) {
        return "<font color='#ff0000'>" + str + "</font>";
    }
    public View create() {
        if (root != null)
            return root;
        root = LayoutInflater.from(activity).inflate(
                ResourceHelper.getIdentifier(activity, "R.layout.elvetor_view_recharge"), null);
        // 让根布局可获取焦点，使得除了输入框之外的地方不会自动弹出输入法
        root.setFocusable(true);
        root.setFocusableInTouchMode(true);
        ivBack = (ImageView) root.findViewById(ResourceHelper.getIdentifier(activity, "R.id.iv_back"));
        ivBack.setOnClickListener(this);
        tvPayWay = (TextView) root.findViewById(ResourceHelper.getIdentifier(activity, "R.id.tv_pay_way"));
        // The string resource has one placeholder that receives the red channel name. The result
        // is markup, so it goes through Html.fromHtml before display.
        String payWay = String.format(getString(ResourceHelper.getIdentifier(activity, "R.string.elvetor_yeepay_msg_recharge_way")),
                toRedHtml(PayView.PAY_CHANNEL_NAMES[typeIndex][position]));
        tvPayWay.setText(Html.fromHtml(payWay));
        tvPayAmount = (TextView) root.findViewById(ResourceHelper.getIdentifier(activity, "R.id.tv_pay_amount"));
        // The amount shown comes from order.getMoney(), while the request in onClick sends
        // order.getAmount().
        String payAmount = String.format(getString(ResourceHelper.getIdentifier(activity, "R.string.elvetor_yeepay_msg_recharge_amount")),
                toRedHtml(String.valueOf(order.getMoney())));
        tvPayAmount.setText(Html.fromHtml(payAmount));
        etCardNum = (EditText) root.findViewById(ResourceHelper.getIdentifier(activity, "R.id.et_pay_cardnum"));
        etCardPwd = (EditText) root.findViewById(ResourceHelper.getIdentifier(activity, "R.id.et_pay_cardpassword"));
        btnRecharge = (Button) root.findViewById(ResourceHelper.getIdentifier(activity, "R.id.btn_pay_recharge"));
        btnRecharge.setOnClickListener(this);
        btnCardInfo = (Button) root.findViewById(ResourceHelper.getIdentifier(activity, "R.id.btn_yeepay_card_info"));
        btnCardInfo.setOnClickListener(this);
        btnCardAmount = (Button) root.findViewById(ResourceHelper.getIdentifier(activity, "R.id.btn_pay_card_amount"));
        btnCardAmount.setOnClickListener(this);
        btnCardKinds = (Button) root.findViewById(ResourceHelper.getIdentifier(activity, "R.id.btn_pay_card_kinds"));
        btnCardKinds.setOnClickListener(this);
        TextView tv_pay_explain = (TextView) root.findViewById(ResourceHelper.getIdentifier(activity, "R.id.tv_pay_explain"));
        // Prefixes the explanation with a red exclamation mark.
        tv_pay_explain.setText(Html.fromHtml(toRedHtml("!") + getString(ResourceHelper.getIdentifier(activity, "R.string.elvetor_yeepay_explain"))));
        tvCardInfo = (TextView) root.findViewById(ResourceHelper.getIdentifier(activity, "R.id.tv_yeepay_card_info"));
        // The card info text is filled in at build time, so that tab's content is the one shown
        // first.
        String info = getCardContent(ResourceHelper.getIdentifier(activity, "R.array.elvetor_card_info"));
        tvCardInfo.setText(info);
        root.setTag(this);
        return root;
    }

    @Override
    public void update(Observable observable, Object data) {
        // update() can run before any recharge click from this view, so pgDialog may still be null
        // here.
        if(pgDialog!=null){
            pgDialog.dismiss();
        }
        switch ((Integer) data) {
            case ActionSupport.SUCCESS:
                // The order takes the action's tradeCode and payAmount before CheckPayView is
                // built, so the new screen works with those values. Each SUCCESS creates a fresh
                // CheckPayView with the same service.
                order.setTradeCode(action.tradeCode);
                order.setAmount(action.payAmount);
                CheckPayView checkpayView = new CheckPayView(service);
                activity.setContentView(checkpayView.create(order));
                break;
            case ActionSupport.ERROR:
                Log.d("ELVETOR_SDK", "RechargeView .ERROR");
                Toast.makeText(activity, "系统错误", Toast.LENGTH_SHORT).show();
                break;

            case ActionSupport.FAILURE:
                Toast.makeText(activity, action.getResMsg(), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == ivBack) {
            onKeyBackUp();
        } else if (v == btnRecharge) {
            String cardNum=etCardNum.getText().toString().trim();
            String cardPwd=etCardPwd.getText().toString().trim();
            if(checkInputInfo(cardNum,cardPwd)){
                pgDialog=ProgressDialog.show(activity, null, "正在支付，请稍候...");
                // The channel code comes from the same flattened index as the card texts; for
                // example, typeIndex 2 with position 0 sends YeePayAction.PAY_CHANNELS[13]. The
                // answer arrives in update().
                action.putReqData(order.getTradeNo(), order.getAmount(),order.getTitle(),
                        order.getDescription(),order.getNotifyUrl() , 
                        SdkImpl.account.getUid(), SdkImpl.account.token ,
                        cardNum, cardPwd,YeePayAction.PAY_CHANNELS[getArrayIndex()]);
                action.actionStart();
            }
        } else if (v == btnCardKinds) {
            // The three buttons act as tabs. The selected one is black and the others are grey
            // (0xff979797).
            btnCardKinds.setTextColor(Color.BLACK);
            btnCardAmount.setTextColor(0xff979797);
            btnCardInfo.setTextColor(0xff979797);
            tvCardInfo.setText(getCardContent(ResourceHelper.getIdentifier(activity, "R.array.elvetor_card_kinds")));
        } else if (v == btnCardAmount) {
            btnCardKinds.setTextColor(0xff979797);
            btnCardAmount.setTextColor(Color.BLACK);
            btnCardInfo.setTextColor(0xff979797);
            tvCardInfo.setText(getCardContent(ResourceHelper.getIdentifier(activity, "R.array.elvetor_card_amount")));
        } else if (v == btnCardInfo) {
            btnCardKinds.setTextColor(0xff979797);
            btnCardAmount.setTextColor(0xff979797);
            btnCardInfo.setTextColor(Color.BLACK);
            tvCardInfo.setText(getCardContent(ResourceHelper.getIdentifier(activity, "R.array.elvetor_card_info")));
        }
    }

    /**
     * Checks only that both trimmed fields are non-empty, the card number first, so with both
     * fields empty only the card number toast appears.
     */
    private boolean checkInputInfo(String cardNum, String cardPwd) {
        if (cardNum == null || cardNum.length() == 0) {
            UiUtil.showToast(activity, "请输入充值卡卡号");
            return false;
        }
        if (cardPwd == null || cardPwd.length() == 0) {
            UiUtil.showToast(activity, "请输入充值卡密码");
            return false;
        }
        return true;
    }

    @Override
    public void onKeyBackUp() {
        // Returns to previousView without telling any listener.
        activity.setContentView(previousView);
    }
}
