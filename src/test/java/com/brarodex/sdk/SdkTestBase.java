/*
 * Gives each Robolectric test a fresh SDK. startServer points HttpHelper at a new loopback
 * SdkServer, nulls the static state kept by LeyonSdk, Configuration, SdkImpl, AlipayClient and
 * ShadowSdkApi, and builds a plain Activity that acts as the game. The helpers find views by their
 * R.id name through getIdentifier, then type into them, click them or read them. waitFor pumps the
 * main looper until a condition holds. The Recorder is passed as every listener and turns each
 * callback into a short string that tests compare with assertEquals.
 */
package com.brarodex.sdk;

import static com.brarodex.sdk.util.ResourceHelper.getIdentifier;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alipay.client.AlipayClient;
import com.brarodex.sdk.action.HttpHelper;
import com.brarodex.sdk.base.SdkImpl;
import com.brarodex.sdk.ui.LoginView;
import com.brarodex.sdk.ui.SdkActivity;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubs.SdkServer;
import stubs.ShadowSdkApi;

/**
 * Starts the server stand-in for each test, clears the SDK's static state and drives its screens
 * as a game and a player would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected SdkServer server;
    protected Activity game;
    protected Context app;
    /**
     * JUnit builds a new instance for each test method, so each test gets its own Recorder
     * starting at null.
     */
    protected final Recorder result = new Recorder();

    @Before
    public void startServer() throws Exception {
        server = new SdkServer();
        // REQUEST_HOST is a static field, so each test's new server port has to be written into it
        // before the SDK sends any request.
        HttpHelper.REQUEST_HOST = server.url();
        // Static fields keep their values across tests run in the same sandbox. Setting these to
        // null through reflection stops an earlier test's SDK instance or preferences from
        // carrying over.
        for (Field field : new Field[] {LeyonSdk.class.getDeclaredField("sdkImpl"),
                Configuration.class.getDeclaredField("preferences")}) {
            field.setAccessible(true);
            field.set(null, null);
        }
        // These are static too. Clearing them makes each test start with no signed-in account, an
        // unpaid Alipay answer and no host callback seen.
        SdkImpl.account = null;
        AlipayClient.setPaid(false);
        ShadowSdkApi.lastLogin = ShadowSdkApi.lastCharge = null;
        app = RuntimeEnvironment.getApplication();
        // setup() takes the Activity through create, start and resume, so it can start other
        // activities the way a running game would.
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        // Frees the port. REQUEST_HOST still points at it until the next startServer writes a new
        // one.
        server.stop();
    }

    /** Opens SdkActivity from the intent that the last SDK call started. */
    protected SdkActivity openSdk() {
        // getNextStartedActivity takes the oldest intent off the game's queue of started intents.
        // Each openSdk call therefore pairs with one earlier SDK call that started SdkActivity,
        // and it returns null when none is queued.
        return Robolectric.buildActivity(SdkActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    protected SdkActivity openLogin() {
        // init has to come first: SdkApiTest shows that login before init answers failure 140.
        LeyonSdk.init(game);
        LeyonSdk.login(game, result);
        return openSdk();
    }

    /** Registers through the register screen, which also logs in; auto login is then turned off. */
    protected void register(String name, String password) {
        SdkActivity activity = openLogin();
        click(activity, "tv_regist");
        type(activity, "et_account", name);
        type(activity, "et_password", password);
        type(activity, "et_password_again", password);
        click(activity, "btn_regist");
        // The register request goes to the real loopback server, so the looper is pumped until the
        // screen finishes.
        waitFor(() -> activity.isFinishing());
        // This keeps the next login screen from signing in on its own with the saved account.
        // Clearing result.last means a later waitForResult sees only the next answer.
        Configuration.putBooleanConfig(app, LoginView.KEY_AUTO_LOGIN, false);
        result.last = null;
    }

    @SuppressWarnings("unchecked")
    protected static <T extends View> T view(Activity activity, String id) {
        // If the activity has no view with this id, findViewById gives null and the caller fails
        // when it uses the result. The unchecked cast lets callers assign the view to any View
        // type.
        return (T) activity.findViewById(getIdentifier(activity, "R.id." + id));
    }

    protected static void type(Activity activity, String id, String text) {
        ((TextView) view(activity, id)).setText(text);
    }

    protected static void click(Activity activity, String id) {
        view(activity, id).performClick();
    }

    protected static String text(Activity activity, String id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    /** Picks Alipay, the first of PayView's channels. */
    protected static void payWithAlipay(Activity activity) {
        GridView channels = view(activity, "payChannels");
        // performItemClick needs a view for the row. Building row 0 from the adapter and passing
        // position 0 fires the grid's item listener the way a tap would.
        channels.performItemClick(channels.getAdapter().getView(0, null, channels), 0, 0);
    }

    /** The input of the login screen's account box. */
    protected static EditText accountBox(Activity activity) {
        // Follows the layout inside select_account: its first child is a group whose second child
        // is the EditText. Changing that layout breaks this path.
        return (EditText) ((ViewGroup) ((ViewGroup) view(activity, "select_account")).getChildAt(0)).getChildAt(1);
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    protected static void waitFor(BooleanSupplier condition) {
        // The deadline uses real time because the server answers over real sockets, and idling the
        // looper does not speed those up.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs the tasks already posted to the main looper, then sleeps 10 ms so other threads
            // can make progress before the next check.
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected void waitForResult() {
        waitFor(() -> result.last != null);
    }

    /** Keeps the last answer of any SDK listener as text. */
    protected static class Recorder implements OnInitListener, OnLoginListener, OnPayListener, CheckPayCallback {
        /**
         * volatile because a listener may be called on a thread other than the test's, while
         * waitFor reads the field in a loop.
         */
        public volatile String last;

        @Override
        public void onSuccess() {
            last = "init";
        }

        @Override
        public void onSuccess(String uid, String userName, String token) {
            // For example, uid 10001, user player01 and a non-empty token give "login 10001
            // player01 token". The server makes a random UUID token on each login, so only its
            // presence is recorded and the expected strings stay fixed.
            last = "login " + uid + " " + userName + (token.isEmpty() ? "" : " token");
        }

        @Override
        public void onSuccess(Order order) {
            last = "paid " + order.getTradeNo();
        }

        @Override
        public void onSuccess(String extra, String unifiedOrderId, int status) {
            last = "checked " + extra + " " + unifiedOrderId + " " + status;
        }

        @Override
        public void onFailure(int code, String msg) {
            // Only the code is kept, so tests match strings such as "failure 140" whatever the
            // message says.
            last = "failure " + code;
        }
    }
}
