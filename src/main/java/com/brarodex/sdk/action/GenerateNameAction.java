/*
 * Asks the server path name for a generated username, sending only the common device fields. It
 * stores the reply's username for the caller to read after SUCCESS.
 */
package com.brarodex.sdk.action;

import org.json.JSONObject;

public class GenerateNameAction extends ActionSupport{
	
	//生成游客帐号
	public String userName;
	
	public GenerateNameAction(ActionService service) {
		super(service, ACTION_ID_GENERATE_NAME);
	}

	@Override
	public void putReqData(Object... datas) {
		try {
            JSONObject obj = new JSONObject();

            //赋值
            putBasicData(obj);
            this.content = obj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
		
	}

	@Override
	protected String getURL() {
		return "name";
	}

	@Override
	public void onSuccess(JSONObject json) throws Exception {
		userName = json.getString("username");
	}
}
