package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the TalkingData game analytics SDK (not served by any registry): init only logs.
 */
public class TalkingDataGA {

    public static void init(Context context, String appId, String channelId) {
        Log.i("TalkingDataGA", "init appId=" + appId + " channelId=" + channelId);
    }
}
