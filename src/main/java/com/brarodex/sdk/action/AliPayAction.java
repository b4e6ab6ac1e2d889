/*
 * Requests a payment order string for the given trade from the server path palipay. It keeps the
 * returned order string and trade id for the caller to read after SUCCESS.
 */
package com.brarodex.sdk.action;

import android.util.Log;

import org.json.JSONObject;

public class AliPayAction extends ActionSupport{
	
	public String alipaystr;
	public String tradeCode;
	
	public AliPayAction(ActionService service) {
		super(service, ACTION_ID_ALIPAY);
		// alipaystr is still null at this point, because only onSuccess fills it.
		Log.d("ELVETOR_SDK", "alipaystr "+alipaystr);
	}


	@Override
	public void putReqData(Object... datas) {
		// Expects seven arguments in order: trade code, amount, title, description, notify URL,
		// uid and token. Amount and uid must parse as int, and any exception leaves content
		// unchanged.
		try {
            JSONObject obj = new JSONObject();
            obj.put("tradecode", String.valueOf(datas[0]));
            obj.put("payamount", Integer.parseInt(String.valueOf(datas[1])));
            obj.put("tradetitle", String.valueOf(datas[2]));
            obj.put("tradedesc", String.valueOf(datas[3]));
            obj.put("notifyurl", String.valueOf(datas[4]));
            obj.put("uid", Integer.parseInt(String.valueOf(datas[5])));
            obj.put("token", String.valueOf(datas[6]));
            // 不输出token
            Log.d("ELVETOR_SDK", "obj+,"+obj.optString("tradecode"));
            //赋值
            putBasicData(obj);
            this.content = obj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
		
	}

	@Override
	protected String getURL() {
		return "palipay";
	}

	@Override
	public void onSuccess(JSONObject json) throws Exception {
		alipaystr = json.getString("alipaystr");
		tradeCode = String.valueOf(json.getInt("tradeid"));
		Log.d("ELVETOR_SDK", "alipaystr: "+alipaystr+"tradeCode :"+tradeCode);
	}

}
