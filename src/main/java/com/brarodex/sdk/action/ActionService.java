/*
 * Maps an action id to a new action bound to this service and, through it, to the service's
 * activity. Each call builds a fresh instance, which the caller then fills and starts.
 */
package com.brarodex.sdk.action;

import android.app.Activity;

/**
 * 事务与界面的桥连接器.
 * @see ActionService
 */
public class ActionService {
    private Activity activity;

    public Activity getActivity() {
        return activity;
    }

    public ActionService(Activity activity) {
        this.activity = activity;
    }

	/**
	 * Returns null for any id without a case here, including ACTION_ID_CHECK.
	 */
	public ActionSupport getAction(int actionId) {
        ActionSupport res = null;

        switch (actionId) {
        case ActionSupport.ACTION_ID_ALIPAY:
        	res = new AliPayAction(this);
        	break;
            //charge
            case ActionSupport.ACTION_ID_YEEPAY:
                res = new YeePayAction(this);
                break;
            //auth
            case ActionSupport.ACTION_ID_LOGIN:
                res = new LoginAction(this);
                break;
            case ActionSupport.ACTION_ID_REGIST:
                res = new RegistAction(this);
                break;
            case ActionSupport.ACTION_ID_GENERATE_NAME:
                res = new GenerateNameAction(this);
                break;
        }
        return res;
    }
}
