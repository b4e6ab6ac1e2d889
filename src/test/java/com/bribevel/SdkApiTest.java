package com.bribevel;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import com.alipay.client.AlipayClient;
import com.brarodex.sdk.Configuration;
import com.brarodex.sdk.LeyonSdk;
import com.brarodex.sdk.SdkTestBase;
import com.brarodex.sdk.base.SdkImpl;
import com.brarodex.sdk.ui.SdkActivity;

import org.json.JSONObject;
import org.junit.Test;

import stubs.ShadowSdkApi;

/**
 * Drives the host-facing SdkApi and LeyonSdk entry points against the SdkServer set up by
 * SdkTestBase. ShadowSdkApi records the JSON text that SdkApi passes to onLogin and onCharge. The
 * tests cover calls made before init, a login followed by a cancelled one, and a charge refused
 * while logged out and then paid through an Alipay client set to answer paid.
 */
public class SdkApiTest extends SdkTestBase {

    @Test
    public void initReadsTheManifestAndEarlierCallsReportUninit() {
        LeyonSdk.login(game, result);
        assertEquals("failure 140", result.last);
        // pay is given a null order here, and the uninitialized check still answers failure 140.
        LeyonSdk.pay(game, null, result);
        assertEquals("failure 140", result.last);
        // Cleared so that the next assertion proves checkPayResult itself reported the failure,
        // not a value left from pay.
        result.last = null;
        LeyonSdk.checkPayResult(game, "1", result);
        assertEquals("failure 140", result.last);

        LeyonSdk.init(game, result);
        assertEquals("init", result.last);
        // 1001 and 1 are the app and channel ids that init reads, which the test name places in
        // the manifest.
        assertEquals(1001, Configuration.getAppId());
        assertEquals(1, Configuration.getChannelId());
    }

    @Test
    public void loginReportsTheUserToTheGame() throws Exception {
        register("player01", "secret1");
        SdkApi.init(game);
        SdkApi.login();
        SdkActivity activity = openSdk();
        accountBox(activity).setText("player01");
        type(activity, "et_password", "secret1");
        click(activity, "btn_login");
        waitFor(() -> ShadowSdkApi.lastLogin != null);

        JSONObject user = new JSONObject(ShadowSdkApi.lastLogin);
        assertEquals(0, user.getInt("code"));
        // The server gives the first registered account uid 10001 + 0, and register made player01
        // the only account.
        assertEquals("10001", user.getString("uid"));
        assertEquals("player01", user.getString("userName"));
        assertEquals(SdkImpl.account.token, user.getString("token"));

        // Turned off so that the next login shows the screen, where the back key cancels and the
        // host gets code -1.
        Configuration.putBooleanConfig(app, "auto_login", false);
        SdkApi.login();
        openSdk().onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("{\"code\":-1}", ShadowSdkApi.lastLogin);
    }

    @Test
    public void chargeReportsThePaidOrderToTheGame() throws Exception {
        String payInfo = "{\"cuuid\":\"3001\",\"title\":\"元宝\",\"description\":\"60元宝\",\"amount\":6,\"notifyUrl\":\"n\"}";
        SdkApi.init(game);
        SdkApi.charge(payInfo);
        openSdk();
        // No one is logged in yet, so the host gets code -1 with code_num 120.
        assertEquals("{\"code\":-1,\"code_num\":120}", ShadowSdkApi.lastCharge);

        register("player01", "secret1");
        // Makes the Alipay client answer paid for the order that PayView hands it.
        AlipayClient.setPaid(true);
        SdkApi.charge(payInfo);
        SdkActivity activity = openSdk();
        payWithAlipay(activity);
        // Waits until btn_check_pay appears in the activity after the Alipay step, pumping the
        // looper while the trade request runs.
        waitFor(() -> view(activity, "btn_check_pay") != null);
        click(activity, "btn_check_pay");

        JSONObject charge = new JSONObject(ShadowSdkApi.lastCharge);
        assertEquals(0, charge.getInt("code"));
        assertEquals("3001", charge.getString("cuuid"));
        // cpinfo carries the game's payInfo text back unchanged.
        assertEquals(payInfo, charge.getString("cpinfo"));
    }
}
