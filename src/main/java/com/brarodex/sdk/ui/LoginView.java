/*
 * Login screen of SdkActivity. The constructor loads up to five saved accounts for the account
 * picker and registers as observer of the login action. create inflates the layout and, when
 * auto-login is on and an account exists, hides the form behind an AutoLoginDialog. Manual and
 * automatic login both fill the action's request and start it. update receives the result code: on
 * success it closes the activity and calls SdkImpl.loginListener, and on failure it shows the
 * message. The register, quick register and retrieve-password links swap in other views that keep
 * this root to return to.
 */
package com.brarodex.sdk.ui;

import static com.brarodex.sdk.util.ResourceHelper.getIdentifier;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarodex.sdk.Configuration;
import com.brarodex.sdk.OnLoginListener;
import com.brarodex.sdk.action.ActionService;
import com.brarodex.sdk.action.ActionSupport;
import com.brarodex.sdk.action.LoginAction;
import com.brarodex.sdk.base.Account;
import com.brarodex.sdk.base.AccountHelper;
import com.brarodex.sdk.base.SdkImpl;
import com.brarodex.sdk.ui.widget.AutoLoginDialog;
import com.brarodex.sdk.ui.widget.SelectView;
import com.brarodex.sdk.util.UiUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class LoginView implements ISdkView, View.OnClickListener, Observer, SelectView.OnItemSelectedListener,
        SelectView.OnItemDeletedListener, AutoLoginDialog.OnAutoLoginListener {
    /**
     * Configuration key holding the auto-login checkbox state, which is saved after each
     * successful login.
     */
    public static final String KEY_AUTO_LOGIN = "auto_login";
    private Activity activity;
    private View root;

    private ImageView ivBack;
    private SelectView stAccount;
    private EditText etPassword;

    private Button btnLogin;
    private TextView tvCmReg;
    private TextView tvQkReg;
    private TextView tvRetakePwd;
    private CheckBox cbxAutoLogin;

    private ProgressDialog pgDialog;
    private AutoLoginDialog autoDialog;
    private List<Account> accounts;
    /**
     * Account last picked from the list. Its stored password digest is what onSelected puts in the
     * password field.
     */
    private Account selected;

    private ActionSupport action;
    private ActionService service;

    public LoginView(ActionService service) {
        this.service = service;
        this.activity = service.getActivity();
        action = service.getAction(ActionSupport.ACTION_ID_LOGIN);
        // Observing the action is what routes login results into update.
        action.addObserver(this);
        // Only the first five stored accounts are offered, though AccountHelper keeps up to ten.
        accounts = AccountHelper.getAccounts(activity, 0, 5);
        if (accounts == null) {
            accounts = new ArrayList<Account>();
        }
    }

    public View create() {
        // Inflated and wired once, so later calls return the cached root.
        if (root != null) {return root;}

        root = LayoutInflater.from(activity).inflate(getIdentifier(activity, "R.layout.elvetor_view_login"), null);

        ivBack = (ImageView) root.findViewById(getIdentifier(activity, "R.id.iv_back"));
        ivBack.setOnClickListener(this);

        stAccount = (SelectView) root.findViewById(getIdentifier(activity, "R.id.select_account"));
        stAccount.setDropIcon(getIdentifier(activity, "R.drawable.elvetor_ic_drop_down"));
        stAccount.setItemDeleteIcon(android.R.drawable.presence_offline);
        stAccount.setOnItemDeletedListener(this);
        stAccount.setNoteIcon(getIdentifier(activity, "R.drawable.elvetor_ic_user"));
        stAccount.setInputTextSize(16.0F);
        stAccount.setInputHint(activity.getString(getIdentifier(activity, "R.string.elvetor_account")));
        stAccount.setItemBackgroundColor(Color.WHITE);
        stAccount.setOnItemSelectedListener(this);
        // Items are added one by one, and then the picker is told to refresh once.
        for (Account act : accounts) {
            stAccount.addItem(act);
        }
        stAccount.notifyDataSetChanged();

        etPassword = (EditText) root.findViewById(getIdentifier(activity, "R.id.et_password"));

        btnLogin = (Button) root.findViewById(getIdentifier(activity, "R.id.btn_login"));
        btnLogin.setOnClickListener(this);

        tvCmReg = (TextView) root.findViewById(getIdentifier(activity, "R.id.tv_regist"));
        tvCmReg.setOnClickListener(this);
        tvCmReg.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvCmReg.getPaint().setAntiAlias(true);

        tvQkReg = (TextView) root.findViewById(getIdentifier(activity, "R.id.tv_quick_regist"));
        tvQkReg.setOnClickListener(this);
        tvQkReg.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvQkReg.getPaint().setAntiAlias(true);

        cbxAutoLogin = (CheckBox) root.findViewById(getIdentifier(activity, "R.id.cbx_auto_login"));
        tvRetakePwd = (TextView) root.findViewById(getIdentifier(activity, "R.id.tv_retake_password"));
        tvRetakePwd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvRetakePwd.getPaint().setAntiAlias(true);
        tvRetakePwd.setOnClickListener(this);

        root.setTag(this);

        // Auto-login keeps the form INVISIBLE while the dialog is up. onCancelAutoLogin, or a
        // failed result in update, makes it visible again.
        if (Configuration.getBooleanConfig(activity, KEY_AUTO_LOGIN) && accounts.size() > 0) {
            // The first stored account is the one offered for auto-login.
            Account account = accounts.get(0);
            root.setVisibility(View.INVISIBLE);
            autoDialog = new AutoLoginDialog(activity, account,
                    getIdentifier(activity, "R.style.DialogThem"));
            autoDialog.setOnAutoLoginListener(this);
            autoDialog.start();
        }

        return root;
    }

    @Override
    public void onAutoLogin(Account account) {
        pgDialog = ProgressDialog.show(activity, null, "正在登录，请稍候...");
        // The saved password is a digest, so the third argument is true. This matches the manual
        // path when a saved account is used unchanged.
        action.putReqData(account.getUserName(), account.getPassword(), true);
        action.actionStart();
    }

    @Override
    public void onCancelAutoLogin() {
        if (root != null) {
            root.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSelected(Object data) {
        selected = (Account) data;
        // The password field receives the stored digest, not a typed password.
        etPassword.setText(selected.getPassword());
    }

    @Override
    public void onDeleted(Object data) {
        Account account = (Account) data;
        // Only the stored file is updated here, with the entry matched by uid.
        AccountHelper.removeAccount(activity, account.getUid());
    }

    @Override
    public void onClick(View v) {
        if (v == ivBack) {
            onKeyBackUp();
        } else if (v == btnLogin) {
            // Example for the flag below: picking a saved account and leaving the field alone
            // sends its digest with true, while typing any other password sends it with false.
            String userName = stAccount.getText();
            String password = etPassword.getText().toString();

            if (checkInputInfo(userName, password)) {
                pgDialog = ProgressDialog.show(activity, null, "正在登录，请稍候...");

                // 选中已存账号时密码框里是它的密码摘要
                action.putReqData(userName, password, selected != null && password.equals(selected.getPassword()));
                action.actionStart();
            }
        } else if (v == tvCmReg) {
            // Each sub-view gets this root, so its back action can restore the login form.
            RegistView regView = new RegistView(service, root);
            activity.setContentView(regView.create());
        } else if (v == tvQkReg) {
            QuickRegistView qkRegView = new QuickRegistView(service, root);
            activity.setContentView(qkRegView.create());
        } else if (v == tvRetakePwd) {
            CustomerView customerView = new CustomerView(service, root);
            activity.setContentView(customerView.create());
        }
    }

    /**
     * 检验用户名，密码是否为空
     */
    private boolean checkInputInfo(String userName, String password) {
        if (userName == null || userName.length() == 0) {
            UiUtil.showToast(activity, "请输入用户名");
        } else if (password == null || password.length() == 0) {
            UiUtil.showToast(activity, "请输入密码");
        } else {
            return true;
        }

        return false;
    }

    @Override
    public void update(Observable observable, Object resCode) {
        // Both dialogs are dismissed first whatever the result, since either login path may have
        // opened one.
        if (pgDialog != null && pgDialog.isShowing()) {pgDialog.dismiss();}
        if (autoDialog != null && autoDialog.isShowing()) {autoDialog.dismiss();}

        // Result codes other than these three leave the screen as it is.
        switch ((Integer) resCode) {
            case ActionSupport.SUCCESS:
                LoginAction loginAction = (LoginAction) action;
                activity.finish();
                SdkImpl.loginListener.onSuccess(loginAction.uid, loginAction.userName,
                        loginAction.token);
                // The checkbox is saved only after a success, so a failed attempt keeps the
                // previous auto-login setting.
                Configuration.putBooleanConfig(activity, KEY_AUTO_LOGIN, cbxAutoLogin.isChecked());
                break;
            case ActionSupport.FAILURE:
                // The form may still be hidden from the auto-login path, so it is shown again
                // before the message.
                root.setVisibility(View.VISIBLE);
                UiUtil.showToast(activity, action.getResMsg());
                break;
            case ActionSupport.ERROR:
                root.setVisibility(View.VISIBLE);
                UiUtil.showToast(activity, action.getResMsg());
                break;
        }
    }

    @Override
    public void onKeyBackUp() {
        activity.finish();
        // Backing out closes the SDK activity and reports a user cancellation to the login
        // listener.
        SdkImpl.loginListener.onFailure(OnLoginListener.CODE_USER_CACEL_LOGIN, "user cancel login");
    }
}
