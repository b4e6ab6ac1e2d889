/*
 * Registers a new account at the server path reg. On success it handles the account like a login:
 * an Account with the reply's uid, username and token and the MD5 digest of the entered password
 * becomes SdkImpl.account and is saved with POS_BEGIN.
 */
package com.brarodex.sdk.action;

import com.brarodex.sdk.base.Account;
import com.brarodex.sdk.base.AccountHelper;
import com.brarodex.sdk.base.SdkImpl;
import com.brarodex.sdk.util.SecurityUtil;

import org.json.JSONObject;

public class RegistAction extends ActionSupport {

    public String userName, password, uid, token;

    public RegistAction(ActionService service) {
        super(service, ACTION_ID_REGIST);
    }
    @Override
	protected String getURL() {
		return "reg";
	}
	@Override
	public void putReqData(Object... datas) {
		 try {
	            JSONObject obj = new JSONObject();
	            String username = String.valueOf(datas[0]);
	            // The digest is kept in the field because onSuccess stores it in the saved
	            // Account.
	            password = SecurityUtil.md5(String.valueOf(datas[1]), 0);
	            obj.put("username", username);
	            obj.put("password", password);
	            // The third argument must parse as an int, or the exception leaves content
	            // unchanged.
	            obj.put("autoreg", Integer.parseInt(String.valueOf(datas[2])));
	            //赋值
	            putBasicData(obj);
	            this.content = obj.toString();
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	}

	@Override
	public void onSuccess(JSONObject json) throws Exception {
		 uid =  String.valueOf(json.getInt("uid"));
	        userName = json.getString("username");
	        token = json.getString("token");
	        Account account = new Account(uid, userName, password);
	        account.token = token;
	        SdkImpl.account = account;
	        AccountHelper.saveAccount(activity,account, AccountHelper.Position.POS_BEGIN);
        
	}
}
