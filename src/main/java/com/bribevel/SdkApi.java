/*
 * Connects native code to a login and payment SDK, starting crash reporting and analytics along
 * the way. init stores the context that login and charge later pass to the SDK, so init must run
 * first. login and charge each start an asynchronous SDK call whose listener packs the outcome
 * into a JSON string, with "code" 0 on success or -1 on failure, and hands it to a native
 * callback. The lifecycle hooks do nothing.
 */
package com.bribevel;

import android.content.Context;
import android.util.Log;

import com.brarodex.sdk.LeyonSdk;
import com.brarodex.sdk.OnLoginListener;
import com.brarodex.sdk.OnPayListener;
import com.brarodex.sdk.Order;
import com.tencent.bugly.crashreport.CrashReport;
import com.tendcloud.tenddata.TalkingDataGA;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkApi {
    private static final String TAG = SdkApi.class.getSimpleName();
    /**
     * Set only by init and read by login and charge.
     */
    private static Context sContext = null;
	
	public static void init(Context aContext) {
        sContext = aContext;
        LeyonSdk.init(sContext);

        //BugLy
        Context context = aContext.getApplicationContext();
        boolean isDebug = false;
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", isDebug);

        TalkingDataGA.init(aContext, "YOUR_TALKINGDATA_APP_ID", "elvetor_i");

	}
	
	public static void onStop() {
	}

	public static void onDestroy() {
	}

	public static void onPause() {
	}

	public static void onResume() {
	}

	public static void onStart() {
	} 
	/**
	 * Returns at once; the result arrives later through onLogin.
	 */
	public static void login() {

        LeyonSdk.login(sContext, new OnLoginListener() {
            @Override
            public void onSuccess(String uid, String userName, String token) {
                // A success reply looks like {"code":0,"uid":...,"userName":...,"token":...}.
                JSONObject userInfo = new JSONObject();
                try {
                    userInfo.put("code", 0);
                    userInfo.put("uid", uid);
                    userInfo.put("userName", userName);
                    userInfo.put("token", token);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                onLogin(userInfo.toString());
            }

            @Override
            public void onFailure(int code, String message) {
                JSONObject userInfo = new JSONObject();

                // The switch has only a default branch, so every failure becomes {"code":-1}, and
                // the SDK's code and message are dropped.
                switch (code) {

                    default:
                        try {
                            userInfo.put("code", -1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        onLogin(userInfo.toString());
                        break;
                }
            }
        });
	}

	
	/**
	 * payInfoAll is expected to be JSON with keys cuuid, title, description, amount and notifyUrl.
	 */
	public static void charge(final String payInfoAll) {
        Log.i(TAG, "charge:" + payInfoAll);

        String csuuid = "";
        String title = "";
        String description = "";
        int amount = 1;
        String notifyUrl = "";

        // Keys are read in order, so a missing or mistyped key stops the parsing there. Later
        // fields keep the defaults above, and the order is still sent.
        try {
            JSONObject payInfo = new JSONObject(payInfoAll);
            csuuid = payInfo.getString("cuuid");
            title = payInfo.getString("title");
            description = payInfo.getString("description");
            // The amount is scaled by 100, so an amount of 6 is sent as 600.
            amount = payInfo.getInt("amount") * 100;
            notifyUrl = payInfo.getString("notifyUrl");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Order payOrder = new Order(csuuid, title, description, amount, notifyUrl);
        LeyonSdk.pay(sContext, payOrder, new OnPayListener() {
            @Override
            public void onSuccess(Order order) {
                JSONObject payInfo = new JSONObject();
                try {
                    payInfo.put("code", 0);
                    // The reply's cuuid holds the SDK's trade number from the returned order,
                    // while the caller's own request comes back whole under cpinfo.
                    payInfo.put("cuuid", order.getTradeNo());
                    payInfo.put("cpinfo", payInfoAll);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.i(TAG, "charge: onSuccess " + payInfo.toString());
                onCharge(payInfo.toString());
            }

            @Override
            public void onFailure(int code, String message) {
                Log.i(TAG, "charge: onFailure code:" + code + " msg:" + message);
                switch (code) {


                    default:
                        JSONObject payInfo = new JSONObject();
                        try {
                            payInfo.put("code", -1);
                            // Unlike login failures, the SDK's failure code is kept, under
                            // code_num.
                            payInfo.put("code_num", code);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        onCharge(payInfo.toString());
                        break;
                }
            }
        });

	}

	/**
	 * These are implemented on the native side, and only onLogin and onCharge are called in this
	 * class.
	 */
	private native static void onLoginOut();
	private native static void onCharge(String payInfo);
	private native static void onChangeAccount();
	private native static void onLogin(String userInfo);

}
