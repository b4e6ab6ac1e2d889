package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bribevel.SdkApi;
import com.brarodex.sdk.action.HttpHelper;
import com.brarodex.sdk.ui.SdkActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.SdkServer;

/**
 * The start: does the host's part under Robolectric. It starts the server stand-in, gives
 * SdkApi.init a plain Activity as the game's activity, calls SdkApi.login() as the native game
 * would, opens SdkActivity from the intent that call started and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Start.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        SdkServer server = new SdkServer();
        HttpHelper.REQUEST_HOST = server.url();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        SdkApi.init(game);
        SdkApi.login();
        Intent intent = shadowOf(game).getNextStartedActivity();
        SdkActivity sdk = Robolectric.buildActivity(SdkActivity.class, intent).setup().get();
        System.out.println("SdkActivity shows:");
        print(sdk.findViewById(android.R.id.content), "  ");
        server.stop();
    }

    /** Prints each visible view with its text, or the hint of an empty input. */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = "";
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            CharSequence shown = tv.length() > 0 ? tv.getText() : tv.getHint();
            text = shown == null ? "" : " \"" + shown + "\"";
        }
        System.out.println(indent + view.getClass().getSimpleName() + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
