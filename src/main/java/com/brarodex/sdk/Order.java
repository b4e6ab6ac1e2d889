/*
 * Holds one game order as it travels through the payment flow; the amount is in cents, and it is
 * Serializable so it can be put into an Intent or a Bundle as an extra.
 */
package com.brarodex.sdk;

import java.io.Serializable;

/**
 * 订单信息，金额以分为单位
 */
public class Order implements Serializable {
    private static final long serialVersionUID = 1L;

    private String tradeNo;
    private String title;
    private String description;
    private int amount;
    private String notifyUrl;
    /**
     * sdk服务器返回的订单id
     */
    private String tradeCode;

    /**
     * tradeCode starts as null here and is only filled in through setTradeCode.
     */
    public Order(String tradeNo, String title, String description, int amount, String notifyUrl) {
        this.tradeNo = tradeNo;
        this.title = title;
        this.description = description;
        this.amount = amount;
        this.notifyUrl = notifyUrl;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    /**
     * @return 以元为单位的金额，用于显示
     */
    public int getMoney() {
        // Integer division drops the cents: amount 600 gives 6, and 650 also gives 6, so this is
        // only fit for display.
        return amount / 100;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public String getTradeCode() {
        return tradeCode;
    }

    public void setTradeCode(String tradeCode) {
        this.tradeCode = tradeCode;
    }
}
