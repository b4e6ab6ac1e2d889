/*
 * Queries the server path pquery for the state of one order and reports the outcome to a
 * CheckPayCallback rather than an ActionObserver. It is built from a plain Context, supplies its
 * own HttpHelper and device fields, and fills its request body in the constructor. Replies are
 * handled on whatever thread delivers them, since onComplete and onError call run directly. update
 * takes effect only once the object has been added as an observer.
 */
package com.brarodex.sdk.action;

import android.content.Context;
import android.util.Log;

import com.brarodex.sdk.CheckPayCallback;
import com.brarodex.sdk.Configuration;
import com.brarodex.sdk.base.SdkImpl;
import com.brarodex.sdk.util.SystemUtil;

import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckPayAction extends ActionSupport implements Observer {
	
	//订单校验
	private Context context;
		private CheckPayCallback checkPayListener;
		
		public String tradeNo;
		public String uid;
		public int realamount;
		
		private static final String TAG = "CheckPayAction";

		/**
		 * SdkImpl.account must be set before construction, since its uid is read here.
		 */
		public CheckPayAction(Context context, String tradeno,CheckPayCallback checkPayListener) {
		    super(context);
		    this.context = context;
		    this.checkPayListener = checkPayListener;
		    httpHelper = new HttpHelper(context);
	        method = 2;
	        isDebug = Configuration.isDebug();
	        putReqData(tradeno,SdkImpl.account.getUid());
		}

		@Override
	    public void onComplete(String json) {
	        if (isDebug) {
	            Log.d(TAG, "action response json is " + json);
	        }
	        response = json;
	        // run executes on the thread that delivers the reply, as no activity is set to post it
	        // to.
	        run();
	    }

	    @Override
	    public void onError(int status, String msg) {
	        if (isDebug) {
	            Log.e(TAG, "do action response error");
	        }
	        // errorCode is left as it is, so for a fresh object run sees 0, which is not 600, and
	        // reports ERROR.
	        resMsg = msg;
	        response = null;
	        run();
	    }
	    
	    /**
	     * put相关数据，子类需要
	     * @param jsonObj data必须为JSONObject对象
	     * @throws JSONException
	     */
	    @Override
	    protected void putBasicData(JSONObject jsonObj) throws JSONException {
	        // Same fields as the base version, but the device details come from the stored Context
	        // because activity is null here.
	        jsonObj.put("ver", 1000);
	        jsonObj.put("appid", Configuration.getAppId());
	        jsonObj.put("channelid", Configuration.getChannelId());
	        jsonObj.put("imsi", SystemUtil.getImsi(context));
	        jsonObj.put("imei", SystemUtil.getImei(context));
	        jsonObj.put("model", SystemUtil.getModel(context));
	        jsonObj.put("osver", SystemUtil.getOsver(context));
	    }

	@Override
	public void putReqData(Object... datas) {
		
		try {
            JSONObject obj = new JSONObject();
            obj.put("tradecode", String.valueOf(datas[0]));
            obj.put("uid", String.valueOf(datas[1]));
            //赋值
            putBasicData(obj);
            this.content = obj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
		
	}

	@Override
	protected String getURL() {
		return "pquery";
	}

	@Override
	public void onSuccess(JSONObject json) throws Exception {
		tradeNo = String.valueOf(json.getInt("tradecode"));
		uid = String.valueOf(json.getInt("uid"));
		realamount =json.getInt("realamount");
	}
	
	@Override
	public void update(Observable observable, Object data) {
		switch ((Integer) data) {
		case SUCCESS:
			checkPayListener.onSuccess(uid, tradeNo, realamount);
			break;
		case FAILURE:
			// A server code equal to CODE_ORDER_UNFINISH or CODE_ORDER_UNEXIST is passed on with a
			// fixed message. Any other failure becomes CODE_SYSTEM_ERROR with the server or
			// transport message from getResMsg.
			if(errorCode == CheckPayCallback.CODE_ORDER_UNFINISH){
				checkPayListener.onFailure(CheckPayCallback.CODE_ORDER_UNFINISH, "订单未完成");
			}else if(errorCode == CheckPayCallback.CODE_ORDER_UNEXIST){
				checkPayListener.onFailure(CheckPayCallback.CODE_ORDER_UNEXIST, "订单不存在");
			}else{
				checkPayListener.onFailure(CheckPayCallback.CODE_SYSTEM_ERROR, getResMsg());
			}
			break;
		case ERROR:
			Log.d("ELVETOR_SDK", "checkPayListener ERROR");
			checkPayListener.onFailure(CheckPayCallback.CODE_SYSTEM_ERROR, "系统错误");
			break;
		}
	}

}
