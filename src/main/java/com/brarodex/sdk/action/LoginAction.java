/*
 * Logs in with a username and password digest at the server path login. On success it builds an
 * Account from the reply, makes it the current SdkImpl.account, and saves it through AccountHelper
 * with position POS_BEGIN.
 */
package com.brarodex.sdk.action;

import com.brarodex.sdk.base.Account;
import com.brarodex.sdk.base.AccountHelper;
import com.brarodex.sdk.base.SdkImpl;
import com.brarodex.sdk.util.SecurityUtil;

import org.json.JSONObject;

/**
 * 跟服务器通信实现登录功能的Action类
 * @see LoginAction
 */
public class LoginAction extends ActionSupport {

    public String userName, password, uid, token;

    public LoginAction(ActionService service) {
        super(service, ACTION_ID_LOGIN);
    }



	@Override
	public void putReqData(Object... datas) {
		try {
            JSONObject obj = new JSONObject();
            String userName = String.valueOf(datas[0]);
            // 只保留密码摘要；datas[2]为true时datas[1]已是本地所存账号的摘要
            password = datas.length > 2 && Boolean.TRUE.equals(datas[2]) ? String.valueOf(datas[1])
                    : SecurityUtil.md5(String.valueOf(datas[1]), 0);
            // The local userName shadows the field, which is only set from the server reply in
            // onSuccess.
            obj.put("username", userName);
            obj.put("password", password);
            //赋值
            putBasicData(obj);
            this.content = obj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
		
	}

	@Override
	protected String getURL() {
		return "login";
	}

	@Override
	public void onSuccess(JSONObject json) throws Exception {
		uid =  String.valueOf(json.getInt("uid"));
        userName = json.getString("username");
        token = json.getString("token");

        // The stored password is the digest kept by putReqData, so putReqData must run on this
        // object before the reply arrives.
        Account account = new Account(uid, userName, password);
        account.token = token;
        SdkImpl.account = account;
        AccountHelper.saveAccount(activity,account, AccountHelper.Position.POS_BEGIN);

	}

}
