package stubs;

import com.bribevel.SdkApi;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native game engine (the host): a Robolectric shadow of SdkApi's native
 * callbacks that prints each JSON text it receives and keeps the last of each.
 */
@Implements(SdkApi.class)
public class ShadowSdkApi {
    public static String lastLogin;
    public static String lastCharge;

    @Implementation
    protected static void onLogin(String userInfo) {
        System.out.println("game onLogin: " + userInfo);
        lastLogin = userInfo;
    }

    @Implementation
    protected static void onCharge(String payInfo) {
        System.out.println("game onCharge: " + payInfo);
        lastCharge = payInfo;
    }
}
