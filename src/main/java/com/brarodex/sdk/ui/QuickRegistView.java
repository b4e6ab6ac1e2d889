/*
 * Lets a user register with a generated account name and a chosen password. Each create() shows a
 * cancelable progress dialog and asks the name action for a name. update() then fills and locks
 * the account field, or on ERROR or FAILURE shows the message and goes back. The register button
 * checks the password and sends account and password through the registration action. Its result
 * goes to registObserver, which on SUCCESS finishes the activity and passes uid, name and token to
 * the login listener.
 */
package com.brarodex.sdk.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.brarodex.sdk.action.ActionService;
import com.brarodex.sdk.action.ActionSupport;
import com.brarodex.sdk.action.GenerateNameAction;
import com.brarodex.sdk.action.RegistAction;
import com.brarodex.sdk.base.SdkImpl;
import com.brarodex.sdk.util.ResourceHelper;
import com.brarodex.sdk.util.UiUtil;

import java.util.Observable;
import java.util.Observer;

/**
 * 一键注册界面
 */
public class QuickRegistView implements ISdkView, View.OnClickListener, Observer {

    private Activity activity;
    private View root;
    private ImageView ivBack;
    private EditText etAccount;
    private EditText etPassword;
    private Button btnRegist;
    private ProgressDialog pgDialog;
    /**
     * update() checks whether this dialog is still showing to tell a live name request from one
     * the user cancelled, so the dialog must be assigned before actionStart.
     */
    private ProgressDialog accountDialog;
    private View previousView;
    private GenerateNameAction accountAction;
    private RegistAction registAction;

    /**
     * Name generation reports to this object, and registration reports to registObserver, so the
     * two results stay apart.
     */
    public QuickRegistView(ActionService service, View previousView) {
        this.activity = service.getActivity();
        this.previousView = previousView;
        accountAction = (GenerateNameAction) service.getAction(ActionSupport.ACTION_ID_GENERATE_NAME);
        accountAction.addObserver(this);
        registAction = (RegistAction) service.getAction(ActionSupport.ACTION_ID_REGIST);
        registAction.addObserver(registObserver);
    }

    /**
     * A reused root still triggers a new name request, so each return to this screen fetches a
     * fresh account name.
     */
    public View create() {
        if (root != null) {
            requestAccount();
            return root;
        }

        root = LayoutInflater.from(activity).inflate(
                ResourceHelper.getIdentifier(activity, "R.layout.elvetor_view_quick_regist"), null);
        ivBack = (ImageView) root.findViewById(ResourceHelper.getIdentifier(activity, "R.id.iv_back"));
        ivBack.setOnClickListener(this);
        etAccount = (EditText) root.findViewById(ResourceHelper.getIdentifier(activity, "R.id.et_account"));
        InputFilter.setFilters(etAccount);
        etPassword = (EditText) root.findViewById(ResourceHelper.getIdentifier(activity, "R.id.et_password"));
        InputFilter.setFilters(etPassword);
        btnRegist = (Button) root.findViewById(ResourceHelper.getIdentifier(activity, "R.id.btn_regist"));
        btnRegist.setOnClickListener(this);
        // The name is requested only after etAccount exists, because the SUCCESS branch of
        // update() writes into it.
        requestAccount();
        root.setTag(this);
        return root;
    }

    public void requestAccount() {// 请求账号

        // The dialog can be cancelled by the user. The update() callback then ignores the late
        // result, so it neither closes the registration dialog nor changes the name.
        accountDialog = ProgressDialog.show(activity, null, "正在获取账号...");
        accountDialog.setCancelable(true);
        accountAction.putReqData();
        accountAction.actionStart();
    }

    @Override
    public void update(Observable observable, Object data) {// 获取账号的回调,
        // 用来刷新用户名
        if (!accountDialog.isShowing()) {return;}
        accountDialog.dismiss();
        switch ((Integer) data) {
            case ActionSupport.SUCCESS:
                etAccount.setText(accountAction.userName);
                // Locking the field keeps the generated name as the account sent on registration.
                etAccount.setEnabled(false);
                break;
            case ActionSupport.ERROR:
                UiUtil.showToast(activity, accountAction.getResMsg());
                // ERROR and FAILURE both show the action's message and return to previousView, so
                // the user does not stay on a form without a name.
                onKeyBackUp();
                break;
            case ActionSupport.FAILURE:
                UiUtil.showToast(activity, accountAction.getResMsg());
                onKeyBackUp();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == ivBack) {
            onKeyBackUp();
        }
        else if (v == btnRegist) {
            // Both values are trimmed, so surrounding spaces neither count toward the password
            // length nor reach the request.
            String account = etAccount.getText().toString().trim();
            String password = etPassword.getText().toString().trim();
            if (checkinfo(password)) {
                // pgDialog is created before actionStart, so registObserver has a dialog to
                // dismiss when the result arrives.
                pgDialog = ProgressDialog.show(activity, null, "正在注册，请稍候...");
                registAction.putReqData(account, password, 1);
                registAction.actionStart();
            }
        }
    }

    /**
     * A trimmed password of six or more characters passes. For example, "abc12" shows the toast
     * and returns false, while "abc123" returns true.
     */
    private boolean checkinfo(String password) {
        if (password != null && password.length() >= 6)
            return true;
        else
            UiUtil.showToast(activity, "密码为6~12位");
        return false;
    }

    Observer registObserver = new Observer() {

        @Override
        public void update(Observable observable, Object data) {
            pgDialog.dismiss();
            switch ((Integer) data) {
                case ActionSupport.SUCCESS:
                    // The login listener receives the new uid, user name and token from the
                    // registration action after finish(), and only when SdkImpl.loginListener is
                    // set.
                    activity.finish();
                    if(SdkImpl.loginListener!=null)
                        SdkImpl.loginListener.onSuccess(registAction.uid, registAction.userName, registAction.token);
                    break;
                case ActionSupport.ERROR:
                    UiUtil.showToast(activity, registAction.getResMsg());
                    break;
                case ActionSupport.FAILURE:
                    UiUtil.showToast(activity, registAction.getResMsg());
                    break;
            }

        }
    };

    @Override
    public void onKeyBackUp() {
        // Only swaps the content back to previousView. Unlike PayView, no listener is told.
        activity.setContentView(previousView);
    }

}
