/*
 * Shows msg in a short Toast from the given context, for one-line feedback.
 */
package com.brarodex.sdk.util;

import android.content.Context;
import android.widget.Toast;

public class UiUtil {

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
