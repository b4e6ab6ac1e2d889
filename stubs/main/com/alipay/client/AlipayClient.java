package com.alipay.client;

import android.app.Activity;

/**
 * Stand-in for the Alipay client app (a billing service that can't be had here): it takes the
 * order string and answers unpaid. Only a test's own call to setPaid makes it answer paid.
 */
public class AlipayClient {
    private static boolean paid;

    public AlipayClient(Activity activity) {
    }

    public static void setPaid(boolean paid) {
        AlipayClient.paid = paid;
    }

    /**
     * @return whether the order was paid
     */
    public boolean pay(String orderInfo) {
        return paid;
    }
}
