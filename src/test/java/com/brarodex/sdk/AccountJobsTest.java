/*
 * Runs the login, register and customer-service screens of SdkActivity through SdkTestBase
 * helpers. These helpers fill fields and click views by resource name, and they wait for server
 * replies that arrive on background threads. Each test registers its accounts first and then opens
 * the login screen. It checks what reached the game through result.last, plus toasts, dialogs and
 * the saved account list. Replies come from HttpHelper threads, so assertions that depend on the
 * server come after waitForResult or waitFor.
 */
package com.brarodex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.brarodex.sdk.base.Account;
import com.brarodex.sdk.base.AccountHelper;
import com.brarodex.sdk.ui.SdkActivity;
import com.brarodex.sdk.util.ResourceUtil;
import com.brarodex.sdk.util.SecurityUtil;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountJobsTest extends SdkTestBase {

    /**
     * Fills the account box and the password field, then presses login. Callers wait afterwards
     * for the result.
     */
    private void logIn(SdkActivity activity, String name, String password) {
        accountBox(activity).setText(name);
        type(activity, "et_password", password);
        click(activity, "btn_login");
    }

    @Test
    public void logInStoresTheAccountAndReportsIt() {
        register("player01", "secret1");
        // The saved list is cleared after registering so that only the login below can add the
        // account that is checked.
        AccountHelper.clearAccounts(app);

        logIn(openLogin(), "player01", "secret1");
        waitForResult();

        // The report reads as event, uid, name and token; uid 10001 belongs to the first account
        // registered in the test.
        assertEquals("login 10001 player01 token", result.last);
        List<Account> saved = AccountHelper.getAccounts(app, 0, 5);
        assertEquals("player01", saved.get(0).getUserName());
        // The file holds hex text of mixByte-rotated bytes, so the test reverses both steps before
        // it searches the text.
        byte[] stored = SecurityUtil.hexStringToBytes(ResourceUtil.readStringData(app, "accounts.lc"));
        SecurityUtil.resolveByte(stored);
        assertFalse("no plain password on disk", new String(stored).contains("secret1"));
    }

    @Test
    public void logInErrorPaths() {
        register("player01", "secret1");
        SdkActivity activity = openLogin();
        // Kept so the test can prove later that no progress dialog opened: the same dialog must
        // still be the latest one.
        Dialog lastDialog = ShadowDialog.getLatestDialog();

        logIn(activity, "", "secret1");
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        logIn(activity, "player01", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertSame("no request is sent", lastDialog, ShadowDialog.getLatestDialog());

        // A wrong password shows a toast after the server replies, but it reports nothing to the
        // game, so result.last stays null.
        logIn(activity, "player01", "wrong1");
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(result.last);

        // Back on the login screen reports failure 301 and finishes the activity.
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("failure 301", result.last);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void savedAccountsCanBePickedAndDeleted() {
        register("player01", "secret1");
        register("player02", "secret2");
        SdkActivity activity = openLogin();
        // The indices follow SelectView's layout: child 1 is the list, and in row 0, index 2 is
        // the drop icon.
        ViewGroup select = view(activity, "select_account");
        ViewGroup list = (ViewGroup) select.getChildAt(1);

        ((ViewGroup) select.getChildAt(0)).getChildAt(2).performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        // player02 was registered last and appears on the first row.
        assertEquals("newest first", "player02", rowText(list, 0));
        ((ViewGroup) list.getChildAt(1)).getChildAt(0).performClick();
        assertEquals("player01", accountBox(activity).getText().toString());
        // A picked account fills the password field with the 32-character MD5 hex of its password.
        assertEquals(SecurityUtil.md5("secret1", 0), text(activity, "et_password"));

        ((ViewGroup) list.getChildAt(0)).getChildAt(1).performClick();
        assertEquals(1, list.getChildCount());
        assertEquals("player01", AccountHelper.getAccounts(app, 0, 5).get(0).getUserName());
        assertEquals(1, AccountHelper.getAccounts(app, 0, 5).size());
        ((ViewGroup) list.getChildAt(0)).getChildAt(1).performClick();
        // With the last account deleted, getAccounts gives null instead of an empty list.
        assertNull(AccountHelper.getAccounts(app, 0, 5));

        // The fields picked earlier still hold player01, so login succeeds even though the saved
        // list is now empty.
        click(activity, "btn_login");
        waitForResult();
        assertEquals("the picked account logs in", "login 10001 player01 token", result.last);
    }

    private static String rowText(ViewGroup list, int row) {
        return ((android.widget.TextView) ((ViewGroup) list.getChildAt(row)).getChildAt(0)).getText().toString();
    }

    @Test
    public void autoLoginCountsDownThenLogsInAndCanBeCancelled() {
        register("player01", "secret1");
        logIn(openLogin(), "player01", "secret1");
        waitForResult();
        // Reset so that the next waitForResult and assertion see only what the automatic login
        // reports.
        result.last = null;

        SdkActivity activity = openLogin();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("账号：player01", ((android.widget.TextView) dialog.findViewById(
                com.brarodex.sdk.util.ResourceHelper.getIdentifier(app, "R.id.tv_user"))).getText().toString());
        // No click happens here: the countdown dialog logs in by itself and is dismissed
        // afterwards.
        waitForResult();
        assertEquals("login 10001 player01 token", result.last);
        assertFalse(dialog.isShowing());

        activity = openLogin();
        View form = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Child 0 of the content is the login form, which stays INVISIBLE while the countdown
        // dialog is shown.
        assertEquals(View.INVISIBLE, form.getVisibility());
        ShadowDialog.getLatestDialog().findViewById(
                com.brarodex.sdk.util.ResourceHelper.getIdentifier(app, "R.id.btn_dlg_cancel")).performClick();
        assertEquals(View.VISIBLE, form.getVisibility());
    }

    @Test
    public void registerChecksItsInputThenLogsIn() {
        register("player01", "secret1");
        SdkActivity activity = openLogin();
        View login = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        click(activity, "tv_regist");
        // Each row lists name, password, repeated password and the expected toast. "short" has 5
        // characters, below the 6-to-12 range.
        String[][] cases = {
                {"short", "secret1", "secret1", "用户名为6~12位"},
                {"player02", "short", "short", "密码为6~12位"},
                {"player02", "secret2", "secret3", "两次输入密码不一致"},
        };
        for (String[] input : cases) {
            type(activity, "et_account", input[0]);
            type(activity, "et_password", input[1]);
            type(activity, "et_password_again", input[2]);
            click(activity, "btn_regist");
            assertEquals(input[3], ShadowToast.getTextOfLatestToast());
        }
        // Ticking the checkbox shows the password as plain text.
        click(activity, "cb_password_show");
        assertTrue(((EditText) view(activity, "et_password")).getTransformationMethod()
                instanceof HideReturnsTransformationMethod);

        // After the loop, et_password still holds "secret2" from the last case, so with the repeat
        // also "secret2" the request reaches the server and fails only because the name is taken.
        type(activity, "et_account", "player01");
        type(activity, "et_password_again", "secret2");
        click(activity, "btn_regist");
        waitFor(() -> "用户名已存在".equals(ShadowToast.getTextOfLatestToast()));

        click(activity, "iv_back");
        // Back returns the same login view instance, not a new one.
        assertEquals(login, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        click(activity, "tv_regist");
        type(activity, "et_account", "player02");
        type(activity, "et_password", "secret2");
        type(activity, "et_password_again", "secret2");
        click(activity, "btn_regist");
        waitForResult();
        // A second account gets uid 10002.
        assertEquals("login 10002 player02 token", result.last);
    }

    @Test
    public void quickRegisterFillsALockedNameAndLogsIn() {
        SdkActivity activity = openLogin();
        click(activity, "tv_quick_regist");
        EditText name = view(activity, "et_account");
        // The name arrives from the server asynchronously, and the field is then locked against
        // editing.
        waitFor(() -> name.length() > 0);
        assertFalse(name.isEnabled());

        type(activity, "et_password", "secret1");
        click(activity, "btn_regist");
        waitForResult();
        // No account was registered before, so the quick account gets uid 10001.
        assertEquals("login 10001 " + name.getText() + " token", result.last);
    }

    @Test
    public void customerServiceDialsTheHotline() {
        SdkActivity activity = openLogin();
        click(activity, "tv_retake_password");
        click(activity, "btn_call");

        // The hotline button starts an ACTION_CALL intent with a tel: URI.
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-123-4567", call.getDataString());
        click(activity, "iv_back");
        // After back, select_account is again attached to the window's decor view, so the login
        // screen is showing again.
        assertEquals(view(activity, "select_account").getRootView(), activity.getWindow().getDecorView());
    }
}
