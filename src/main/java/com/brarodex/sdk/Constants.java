/*
 * Holds the log tag used by SDK logging, such as Configuration's.
 */
package com.brarodex.sdk;

/**
 * 定义需要使用到的常量
 */
public class Constants {
    public static final String LOG_TAG="ELVETOR_SDK";
}
