/*
 * Shows the account registration screen and reports the outcome. create() inflates the layout once
 * and wires the back button, register button and show-password checkbox to this object. A register
 * click validates the trimmed input, shows a progress dialog and starts the registration action.
 * The action then calls back through update() as an Observer, which closes the dialog and either
 * completes the login flow or shows the server message. Back returns the activity to the view that
 * opened this screen.
 */
package com.brarodex.sdk.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import com.brarodex.sdk.Configuration;
import com.brarodex.sdk.action.ActionService;
import com.brarodex.sdk.action.ActionSupport;
import com.brarodex.sdk.action.RegistAction;
import com.brarodex.sdk.base.SdkImpl;
import com.brarodex.sdk.util.ResourceHelper;
import com.brarodex.sdk.util.UiUtil;

import java.util.Observable;
import java.util.Observer;

public class RegistView implements ISdkView,View.OnClickListener,Observer,CompoundButton.OnCheckedChangeListener{
	private ActionSupport action;
	private View previousView;
	private Button btnRegist;
	private View root;
	
	private EditText etAccount;
	private EditText etPassword;
	private EditText etPasswordAgain;
	private CheckBox cbxPasswordShow;
	
	private ImageView ivBack;
	
	private Activity activity;
	private ProgressDialog pgDialog;
	
	/**
	 * Registers this view as an observer of the registration action at construction, so update()
	 * receives the result of each actionStart() on it; constructing another RegistView adds
	 * another observer.
	 */
	public RegistView(ActionService actionService,View previousView) {
		this.activity = actionService.getActivity();
		this.previousView = previousView;
		action = actionService.getAction(ActionSupport.ACTION_ID_REGIST);
		action.addObserver(this);
	}
	
	/**
	 * Inflates the layout on the first call and returns the cached root afterwards, so listeners
	 * are wired only once. The root is tagged with this view, which SdkActivity.setContentView
	 * reads to send the back key here.
	 */
	public View create(){
		if(root != null){
			return root;
		}
		
		root = LayoutInflater.from(activity).inflate(
				ResourceHelper.getIdentifier(activity, "R.layout.elvetor_view_regist"), null);
		
		ivBack = (ImageView)root.findViewById(ResourceHelper.getIdentifier(activity, "R.id.iv_back"));
		ivBack.setOnClickListener(this);
		
		etAccount = (EditText)root.findViewById(ResourceHelper.getIdentifier(activity, "R.id.et_account"));
		InputFilter.setFilters(etAccount);
		etPassword =(EditText) root.findViewById(ResourceHelper.getIdentifier(activity, "R.id.et_password"));
		InputFilter.setFilters(etPassword);
		etPasswordAgain =(EditText) root.findViewById(ResourceHelper.getIdentifier(activity, "R.id.et_password_again"));
		InputFilter.setFilters(etPasswordAgain);
		cbxPasswordShow = (CheckBox)root.findViewById(ResourceHelper.getIdentifier(activity, "R.id.cb_password_show"));
		btnRegist = (Button)root.findViewById(ResourceHelper.getIdentifier(activity, "R.id.btn_regist"));
		btnRegist.setOnClickListener(this);
		
		cbxPasswordShow.setOnCheckedChangeListener(this);
		
		root.setTag(this);
		return root;
	}
	
	@Override
	public void onClick(View v) {
		if(v == ivBack){
			onKeyBackUp();
		}else if (v == btnRegist) {
			// Fields are trimmed before validation, so leading or trailing spaces never reach the
			// length checks or the request.
			String username = etAccount.getText().toString().trim();
			String password = etPassword.getText().toString().trim();
			String passwordAgain = etPasswordAgain.getText().toString().trim();
			if(checkInputInfo(username, password, passwordAgain)){
				// The dialog stays up until update() dismisses it when the action reports back.
				pgDialog = ProgressDialog.show(activity, null, "正在注册，请稍候...");
				action.putReqData(username, password, 0);
				action.actionStart();
			}
		}
	}

	/**
	 * Checks run in order and stop at the first failure, which shows one toast and returns false.
	 * Only a minimum of 6 characters is enforced for username and password. For example, a
	 * 5-character username fails before the passwords are looked at.
	 */
	private boolean checkInputInfo(String username, String password,String passwordAgain) {
		if(username == null || username.length() < 6){
			UiUtil.showToast(activity, "用户名为6~12位");
		}else if(password == null || password.length() < 6){
			UiUtil.showToast(activity, "密码为6~12位");
		}else if(!password.equals(passwordAgain)){
			UiUtil.showToast(activity, "两次输入密码不一致");
		}else{
			return true;
		}
		return false;
	}

	@Override
	public void onCheckedChanged(CompoundButton cbx, boolean isChecked) {
		// Checked shows the text plainly and unchecked masks it. Both password fields always get
		// the same method, so they stay in step.
		TransformationMethod type = PasswordTransformationMethod.getInstance();
		if(isChecked){
			type = HideReturnsTransformationMethod.getInstance();
		}
		etPassword.setTransformationMethod(type);
		etPasswordAgain.setTransformationMethod(type);
	}

	@Override
	public void update(Observable o, Object arg) {
		if(pgDialog != null){
			pgDialog.dismiss();
		}
		// arg must be an Integer code: SUCCESS completes registration, FAILURE and ERROR show the
		// server message, and anything else is ignored.
		switch ((Integer)arg) {
		case ActionSupport.SUCCESS:
			RegistAction rgAction = (RegistAction)action;
			// The activity is finished before the listener is told, and the auto-login flag is
			// stored only when a login listener is present.
			activity.finish();
			if(SdkImpl.loginListener != null){
				SdkImpl.loginListener.onSuccess(rgAction.uid, rgAction.userName, rgAction.token);
				Configuration.putBooleanConfig(activity, LoginView.KEY_AUTO_LOGIN, true);
			}
			break;
		case ActionSupport.FAILURE:
			UiUtil.showToast(activity, action.getResMsg());
			break;
			
		case ActionSupport.ERROR:
			UiUtil.showToast(activity, action.getResMsg());
			break;
			
		default:
			break;
		}
	}

	@Override
	public void onKeyBackUp() {
		// Swaps the content back to the view that opened registration; SdkActivity.setContentView
		// then takes that view's tag as the current back-key handler.
		activity.setContentView(previousView);
	}
}
