/*
 * Hosts the SDK screens in one activity. onCreate picks a login or pay screen from the launch-type
 * extra and shows it. Every screen swap goes through setContentView, which records the view's tag
 * as the current ISdkView, and back key releases are handed to that view.
 */
package com.brarodex.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.brarodex.sdk.Configuration;
import com.brarodex.sdk.IFailure;
import com.brarodex.sdk.OnPayListener;
import com.brarodex.sdk.Order;
import com.brarodex.sdk.action.ActionService;
import com.brarodex.sdk.base.SdkImpl;

public class SdkActivity extends Activity {

	ActionService actionService;
	ISdkView currentView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("ELVETOR_SDK","SdkActivity begin");
		Configuration.readConfig(this);
		
		actionService = new ActionService(this);
		
		// A missing extra defaults to the login flow.
		int launchType = getIntent().getIntExtra(SdkImpl.KEY_LAUNCH_TYPE, SdkImpl.LAUNCH_TYPE_LOGIN);
		View content = null;
		switch (launchType) {
		case SdkImpl.LAUNCH_TYPE_LOGIN:
			// Without a login listener nothing could receive the result, so the activity closes at
			// once.
			if(SdkImpl.loginListener == null){
				finish();
				return;
			}
			LoginView loginView = new LoginView(actionService);
			content = loginView.create();
			break;

		case SdkImpl.LAUNCH_TYPE_PAY:
			Log.d("ELVETOR_SDK", "SdkActivity case");
			if(SdkImpl.payListener == null){
				finish();
				return;
			}
			Order order = (Order)getIntent().getSerializableExtra("order");
			if(order == null){
				SdkImpl.payListener.onFailure(OnPayListener.CODE_ORDER_ERROR, "order is null");
				finish();
				return;
			}
			// Payment needs an order and a logged-in account with intact data. Each missing
			// precondition is reported through the pay listener before finishing.
			if(SdkImpl.account == null || !SdkImpl.account.isIntact()){
				SdkImpl.payListener.onFailure(IFailure.CODE_UNLOGIN, "user unlogin");
				finish();
				return;
			}
			
			PayView payView = new PayView(actionService);
			content = payView.create(order);
			Log.d("ELVETOR_SDK", "SdkActivity case end");
			break;
			
		default:
			break;
		}
		
		setContentView(content);
	}
	
	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		// Each view shown here is expected to carry its ISdkView as its tag, as RegistView.create
		// sets it.
		currentView = (ISdkView)view.getTag();
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// After the current view handles back, true is returned, so the key is consumed and the
		// activity does not handle back itself.
		if(keyCode == KeyEvent.KEYCODE_BACK && currentView != null){
			currentView.onKeyBackUp();
		}else{
			return super.onKeyUp(keyCode, event);
		}
		return true; 
	}
}
