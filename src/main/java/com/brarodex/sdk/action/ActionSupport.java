/*
 * Base for one request and response exchange with the server, reported to Observer objects as an
 * Integer result code. A caller fills content through putReqData, then calls actionStart, which
 * posts to HttpHelper.REQUEST_HOST plus the subclass path from getURL. HttpHelper answers through
 * onComplete or onError, which store the reply in response, errorCode and resMsg and hand run to
 * the activity's UI thread. run parses the reply, lets the subclass read a successful body through
 * onSuccess, and notifies observers with SUCCESS, FAILURE or ERROR.
 */
package com.brarodex.sdk.action;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.brarodex.sdk.Configuration;
import com.brarodex.sdk.util.SecurityUtil;
import com.brarodex.sdk.util.SystemUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Observable;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ActionSupport extends Observable implements HttpListener, Runnable {


    //action ids
	public static final int ACTION_ID_CHECK = 1006;
    public static final int ACTION_ID_ALIPAY= 1004;
    //charge
    public static final int ACTION_ID_YEEPAY = 1005;
    //auth
    public static final int ACTION_ID_LOGIN = 1001;
    public static final int ACTION_ID_REGIST = 1002;
    public static final int ACTION_ID_GENERATE_NAME = 1003;

    public static final int SUCCESS = 0;
    public static final int FAILURE = 1;
    public static final int ERROR = 2;

    private static final String TAG = "ActionSupport";
    protected Activity activity;
    protected HttpHelper httpHelper;
    protected ActionService service;
    protected int actionId;
    protected String response;
    protected int errorCode;
    protected String resMsg;
    protected int method;
    protected String content;


    boolean isDebug;

    public String getResMsg() {
        return resMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public Activity getActivity() {
        return activity;
    }

    public ActionService getActionService() {
        return service;
    }

    /**
     * Leaves activity, service, httpHelper and method unset. A subclass using it must set
     * httpHelper, method and isDebug itself and must not reach the base onComplete or onError,
     * which call activity.runOnUiThread.
     */
    public ActionSupport(Context context){

    }

    public ActionSupport(ActionService service, int actionId) {
        this.service = service;
        this.activity = service.getActivity();
        this.actionId = actionId;
        httpHelper = new HttpHelper(activity);
        // Passed to HttpHelper.createHttpRequest, and doRequest casts the result to HttpPost
        // whenever there is a body.
        method = 2;
        isDebug = Configuration.isDebug();
    }

    public void actionStart(){
        try {
        	Log.d("ELVETOR_SDK", "actionStart ok");
            // An exception thrown while building or sending the request is only logged here, and
            // no observer is notified for it.
            doRequest(HttpHelper.REQUEST_HOST + getURL(), content);
        } catch (Exception e) {
        	Log.d("ELVETOR_SDK", "actionStart error");
            e.printStackTrace();
        }
    }


    abstract protected String getURL();
    public abstract void putReqData(Object... data);

    /**
     * put相关数据，子类需要
     * @param jsonObj data必须为JSONObject对象
     * @throws JSONException
     */
    protected void putBasicData(JSONObject jsonObj) throws JSONException {
        jsonObj.put("ver", 1000);
        jsonObj.put("appid", Configuration.getAppId());
        jsonObj.put("channelid", Configuration.getChannelId());
        jsonObj.put("imsi", SystemUtil.getImsi(activity));
        jsonObj.put("imei", SystemUtil.getImei(activity));
        jsonObj.put("model", SystemUtil.getModel(activity));
        jsonObj.put("osver", SystemUtil.getOsver(activity));
    }

    /**
     * 执行请求
     * @param url 绝对路径
     * @param content 请求体
     * @throws UnsupportedEncodingException
     */
    public void doRequest(String url, String content) throws UnsupportedEncodingException {
    	
        if (isDebug) {
            Log.d(TAG, "action request url is " + url);
            Log.d(TAG, "action request content is " + content);
        }
        
        HttpUriRequest httpUriRequest = httpHelper.createHttpRequest(url, method);
        // With no body the request goes out empty. Otherwise the JSON text is URL-encoded as
        // UTF-8, passed through SecurityUtil.mixEncrypt with the fixed key, and set as the POST
        // entity.
        if(null != content) {
        	((HttpPost) httpUriRequest).setEntity(new StringEntity(SecurityUtil.mixEncrypt(URLEncoder.encode(content, "UTF-8"), "YOUR_PASS_KEY_16")));
        }
        
        
        httpHelper.request(url, httpUriRequest, this);
    }

    @Override
    public void onComplete(String json) {
        if (isDebug) {
            Log.d(TAG, "action response json is " + json);
        }
        response = json;
        activity.runOnUiThread(this);
    }

    @Override
    public void onError(int status, String msg) {
        if (isDebug) {
            Log.e(TAG, "do action response error");
        }
        response = null;
        errorCode = status;
        resMsg = msg;
        activity.runOnUiThread(this);
    }

    @Override
    public void run() {
    	Thread.dumpStack();
        try {
        	Log.d(TAG, "run!");
            // Observable ignores notifyObservers unless the changed flag is set, and each
            // notification clears it. So it is set once here, before whichever single notification
            // the branches below send.
            setChanged();
            if (response == null) {
                //网络异常
            	if(errorCode == 600){
            		notifyObservers(FAILURE);
            	}else{
            		notifyObservers(ERROR);
            	}
                return;
            }
            JSONObject json = new JSONObject(response);
            int resCode = json.getInt("code");
            // For a reply like {"code":403,"msg":"bad"}, errorCode becomes 403, resMsg becomes
            // "bad", and observers get FAILURE. Without a msg, resMsg keeps its earlier value.
            if (resCode == 200) {
                onSuccess(json);
                notifyObservers(SUCCESS);
            } else {
                errorCode = resCode;
                if (!json.isNull("msg")) {
                    resMsg = json.getString("msg");
                }
                notifyObservers(FAILURE);
            }
        } catch (Exception e) {
        	
            //数据解析失败
            if (isDebug)
                Log.e(TAG, "parse json error on action run method");
            e.printStackTrace();
            // Reached for unparsable JSON, a missing code and any exception thrown by a subclass
            // onSuccess, so a reply with code 200 can still end as ERROR.
            resMsg = "parse response json error";
            notifyObservers(ERROR);
        }
    }

    public abstract void onSuccess(JSONObject json) throws Exception;

}
