/*
 * Covers the payment screens: Alipay success and failure, card recharge, cancelling and logged-out
 * paths, and checkPayResult against the server's trade state. Each test first registers player01.
 * It then opens the pay screen with LeyonSdk.pay for a 600-cent order and checks the string the
 * game receives in result.last. AlipayClient.setPaid and server.setPaid decide whether a payment
 * counts as done.
 */
package com.brarodex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.alipay.client.AlipayClient;
import com.brarodex.sdk.action.ActionService;
import com.brarodex.sdk.action.HttpHelper;
import com.brarodex.sdk.base.SdkImpl;
import com.brarodex.sdk.ui.RechargeView;
import com.brarodex.sdk.ui.SdkActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PaymentJobsTest extends SdkTestBase {
    /**
     * 600 cents is shown as 6元 through Order.getMoney, and the trade number 2024 shows up in the
     * reports.
     */
    private final Order order = new Order("2024", "元宝", "60元宝", 600, "http://game/notify");

    @Before
    public void logIn() {
        register("player01", "secret1");
    }

    private SdkActivity openPay() {
        // Cleared so that each test sees only what this payment reports.
        result.last = null;
        LeyonSdk.pay(game, order, result);
        return openSdk();
    }

    private static void waitForFailureDialog() {
        // ProgressDialog extends AlertDialog, so the wait ends only when a different alert, the
        // failure dialog, has replaced the progress one.
        waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
    }

    @Test
    public void alipayPaidShowsCheckPayThenReportsTheOrder() {
        // Without this call the tests treat the Alipay payment as not completed.
        AlipayClient.setPaid(true);
        SdkActivity activity = openPay();
        assertEquals("账号：player01", text(activity, "tv_pay_user"));

        payWithAlipay(activity);
        // AliPayLauncher replaces the whole content with CheckPayView after a successful payment.
        waitFor(() -> view(activity, "btn_check_pay") != null);
        assertEquals("支付金额：6元", text(activity, "tv_amount"));
        click(activity, "btn_check_pay");
        // Confirming reports the game's own trade number and closes the activity.
        assertEquals("paid 2024", result.last);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void alipayUnpaidShowsAFailureDialogOnPayView() {
        SdkActivity activity = openPay();
        payWithAlipay(activity);
        waitForFailureDialog();

        assertEquals("支付未完成，请重试",
                org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // After a failed payment the channel list is still there, because the failure dialog does
        // not replace the pay view.
        assertTrue(view(activity, "payChannels") != null);
    }

    @Test
    public void payFailsWhenLoggedOutOrCancelled() {
        // Back on the pay screen reports failure 401.
        openPay().onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("failure 401", result.last);

        // With no logged-in account, pay fails at once with 120, so no waiting is needed.
        SdkImpl.account = null;
        openPay();
        assertEquals("failure 120", result.last);
    }

    @Test
    public void cardRechargeShowsTheChannelAndSubmitsTheCard() {
        SdkActivity activity = openPay();
        ViewGroup payView = (ViewGroup) activity.findViewById(android.R.id.content);
        // RechargeView is built directly on the current pay view; with these arguments it shows
        // the unicom-card channel, as the next assertions check.
        RechargeView recharge = new RechargeView(new ActionService(activity), payView.getChildAt(0), 2, 1, order);
        activity.setContentView(recharge.create());
        String[] info = activity.getResources().getStringArray(
                com.brarodex.sdk.util.ResourceHelper.getIdentifier(activity, "R.array.elvetor_card_info"));
        String[] amounts = activity.getResources().getStringArray(
                com.brarodex.sdk.util.ResourceHelper.getIdentifier(activity, "R.array.elvetor_card_amount"));

        assertEquals("充值方式：联通卡", text(activity, "tv_pay_way"));
        assertEquals("充值金额：6元", text(activity, "tv_pay_amount"));
        // The card text starts as entry 14 of elvetor_card_info, and the amount button switches it
        // to entry 14 of elvetor_card_amount.
        assertEquals(info[14], text(activity, "tv_yeepay_card_info"));
        click(activity, "btn_pay_card_amount");
        assertEquals(amounts[14], text(activity, "tv_yeepay_card_info"));

        Dialog lastDialog = ShadowDialog.getLatestDialog();
        click(activity, "btn_pay_recharge");
        // An empty card number or password stops at a toast, and the unchanged latest dialog shows
        // that no request was sent.
        assertEquals("请输入充值卡卡号", ShadowToast.getTextOfLatestToast());
        type(activity, "et_pay_cardnum", "1234567890");
        click(activity, "btn_pay_recharge");
        assertEquals("请输入充值卡密码", ShadowToast.getTextOfLatestToast());
        assertSame("no request is sent", lastDialog, ShadowDialog.getLatestDialog());

        type(activity, "et_pay_cardpassword", "0987654321");
        click(activity, "btn_pay_recharge");
        waitFor(() -> view(activity, "btn_check_pay") != null);
        assertEquals("支付金额：6元", text(activity, "tv_amount"));
    }

    @Test
    public void checkPayResultFollowsTheTrade() throws Exception {
        payWithAlipay(openPay());
        waitForFailureDialog();
        // Each case gives a trade number and its expected report: an unpaid trade gives 400, an
        // unknown one gives 500, and an empty one gives 150.
        String[][] cases = {{"2024", "failure 400"}, {"2025", "failure 500"}, {"", "failure 150"}};
        for (String[] check : cases) {
            result.last = null;
            LeyonSdk.checkPayResult(game, check[0], result);
            waitForResult();
            assertEquals(check[1], result.last);
        }

        server.setPaid("2024");
        result.last = null;
        LeyonSdk.checkPayResult(game, "2024", result);
        waitForResult();
        // After the server marks 2024 as paid, the check reports uid, trade number and amount in
        // cents.
        assertEquals("checked 10001 2024 600", result.last);

        server.stop();
        result.last = null;
        LeyonSdk.checkPayResult(game, "2024", result);
        waitForResult();
        // With the server stopped, the check also reports 150.
        assertEquals("failure 150", result.last);

        SdkImpl.account = null;
        LeyonSdk.checkPayResult(game, "2024", result);
        // Without an account the check fails at once with 120, before any request, so it is
        // asserted without waiting.
        assertEquals("failure 120", result.last);
    }
}
