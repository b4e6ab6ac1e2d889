/*
 * Shows a dialog counting down to an automatic login for a given account. Two workers drive it
 * after start(). A thread bumps a dot counter every 500 ms, and a Timer decrements the seconds
 * left every 1000 ms. Both post message 0 to a Handler that redraws the waiting text. When the
 * countdown reaches zero the dialog closes and message 1 tells the listener to log in. The cancel
 * button and back both close it and report cancellation instead.
 */
package com.brarodex.sdk.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brarodex.sdk.base.Account;
import com.brarodex.sdk.util.ResourceHelper;

import java.util.Timer;
import java.util.TimerTask;

public class AutoLoginDialog extends Dialog implements Handler.Callback,Runnable,View.OnClickListener
{
	private Handler handler;
	private Timer timer;
	private Resources resources;
	private volatile int dot;
	/**
	 * time counts the seconds left. dot, time and stopped are volatile because the dot thread, the
	 * timer thread and the handler's thread all touch them.
	 */
	private volatile int time = 3;
	private volatile boolean stopped;
	
	private TextView tv_user;
	private Button btn_cancel;
	private TextView tv_time;
	
	private Account account;
	private OnAutoLoginListener listener;
	
	
	public AutoLoginDialog(Context context, Account account,int theme)
	{
		super(context, theme);
		this.account = account;
		resources = context.getResources();
		// Handler(this) binds to the looper of the constructing thread, so handleMessage runs
		// there and can update the views.
		handler = new Handler(this);
		timer = new Timer();
		// show() is called here, so onCreate has built the views before start() begins ticking.
		show();
	}
	
	public void setOnAutoLoginListener(OnAutoLoginListener listener){
		this.listener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Context context = getContext();
		
		setContentView(ResourceHelper.getIdentifier(context, "R.layout.elvetor_auto_login_dialog"));
		tv_user = (TextView) findViewById(ResourceHelper.getIdentifier(context, "R.id.tv_user"));
		tv_time = (TextView) findViewById(ResourceHelper.getIdentifier(context, "R.id.tv_time"));
		btn_cancel = (Button) findViewById(ResourceHelper.getIdentifier(context, "R.id.btn_dlg_cancel"));
		btn_cancel.setOnClickListener(this);
		
		setCancelable(true);
		
		String user = resources.getString(ResourceHelper.getIdentifier(context, "R.string.elvetor_payinfo_user"));
		tv_user.setText(String.format(user, account.getUserName()));
	}

	@Override
	public void onClick(View v)
	{
		dismiss();
		if(listener != null){
			listener.onCancelAutoLogin();
		}
	}

	@Override
	public void run()
	{
		while(!stopped){
			try
			{
				// dot advances every 500 ms; dismiss() sets stopped, which ends this loop.
				dot++;
				Thread.sleep(500);
				handler.sendEmptyMessage(0);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	public void start(){
		new Thread(this).start();
		// Ticks every 1000 ms starting immediately. With time at 3, ticks at 0, 1000 and 2000 ms
		// bring it to 0. The dialog then closes, and message 1 triggers onAutoLogin about 2
		// seconds after start.
		timer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				handler.sendEmptyMessage(0);
				time--;
				if(time == 0){
					dismiss();
					handler.sendEmptyMessage(1);
				}
			}
		}, 0, 1000);
	}
	

	@Override
	public boolean handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case 0:
			// dot % 4 picks 0 to 3 dots; for example, dot 5 gives one dot.
			String dots = "...".substring(0,dot % 4);
			String waitMsg = resources.getString(ResourceHelper.getIdentifier(getContext(), "R.string.elvetor_auto_login_wait"));
			tv_time.setText(String.format(waitMsg, time,dots));
			break;

		case 1:
			if(listener != null){
				listener.onAutoLogin(account);
			}
		default:
			break;
		}
		
		// Returning false lets the Handler also run its own handleMessage, which does nothing for
		// a plain Handler.
		return false;
	}
	
	
	
	@Override
	public void dismiss()
	{
		// Setting stopped ends the dot thread's loop, and cancelling the timer stops further
		// ticks, whether the countdown or the cancel button closed the dialog.
		stopped = true;
		timer.cancel();
		super.dismiss();
	}

	@Override
	public void onBackPressed()
	{
		// Back acts exactly like the cancel button: it dismisses the dialog and calls
		// onCancelAutoLogin.
		btn_cancel.performClick();
	}

	public interface OnAutoLoginListener{
		void onAutoLogin(Account account);
		void onCancelAutoLogin();
	}
	
}
