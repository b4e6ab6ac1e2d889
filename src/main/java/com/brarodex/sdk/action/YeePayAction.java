/*
 * Submits a prepaid card payment to the server path pyeepay, sending the same order fields as
 * AliPayAction plus card data. It keeps the trade id and paid amount from the reply.
 */
package com.brarodex.sdk.action;

import org.json.JSONObject;

public class YeePayAction extends ActionSupport{
	
	public String tradeCode;
		public int payAmount;
		
		/**
		 * Card channel codes. putReqData sends its tenth argument as pd_FrpId without checking it
		 * against this list.
		 */
		public static final String[] PAY_CHANNELS = {
	        "JIUYOU", "JUNNET", "NETEASE", "QQCARD", "SNDACARD", "SOHU",
	        "TELECOM","TIANHONG","TIANXIA", "WANMEI", "YPCARD", "ZHENGTU",
	        "ZONGYOU", "SZX", "UNICOM"
	    };
	public YeePayAction(ActionService service) {
		super(service, ACTION_ID_YEEPAY);
	}

	@Override
	public void putReqData(Object... datas) {
		
		try {
            JSONObject obj = new JSONObject();
            obj.put("tradecode", String.valueOf(datas[0]));
            obj.put("payamount", Integer.parseInt(String.valueOf(datas[1])));
            obj.put("tradetitle", String.valueOf(datas[2]));
            obj.put("tradedesc", String.valueOf(datas[3]));
            obj.put("notifyurl", String.valueOf(datas[4]));
            obj.put("uid", Integer.parseInt(String.valueOf(datas[5])));
            obj.put("token", String.valueOf(datas[6]));

            obj.put("p4_verifyAmt","false");
            // The card amount repeats the second argument, so the order amount and card amount
            // sent are always equal.
            obj.put("pa7_cardAmt", Integer.parseInt(String.valueOf(datas[1])));
            obj.put("pa8_cardNo", String.valueOf(datas[7]));
            obj.put("pa9_cardPwd", String.valueOf(datas[8]));
            obj.put("pd_FrpId", String.valueOf(datas[9]));
            //赋值
            putBasicData(obj);
            this.content = obj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
		
	}

	@Override
	protected String getURL() {
		return "pyeepay";
	}

	@Override
	public void onSuccess(JSONObject json) throws Exception {
		// tradeCode keeps its previous value when tradeid is null or absent. A missing payamount
		// throws, which run reports as ERROR.
		if(!json.isNull("tradeid")){
			tradeCode = String.valueOf(json.getInt("tradeid"));
		}
		payAmount =json.getInt("payamount");
	}

}
