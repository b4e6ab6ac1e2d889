/*
 * Loads the debug flag, app id and channel id from the application's manifest meta-data into
 * static fields, and keeps boolean settings in a private SharedPreferences file. readConfig has to
 * run before the three getters give real values; until then they return false and 0. The
 * preferences handle is created on the first put or get call and reused after that.
 */
package com.brarodex.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * 从application节点下多组node属性中，读取sdk配置参数
 */
public class Configuration {
    public static final String KEY_DEUBG="SHY_DEBUG";
    public static final String KEY_APPID="SHY_APPID";
    public static final String KEY_CHANNELID="SHY_CHANNELID";

    private static boolean debug=false;
    private static int appId;
    private static int channelId;
    private static SharedPreferences preferences;

    /**
     * 从AndroidManifest.xml中读取配置数据
     * @param context
     */
    public static void readConfig(Context context){
        try {
            PackageManager pm=context.getPackageManager();
            // GET_META_DATA is the flag that makes applicationInfo.metaData get filled in; without
            // it the block below is skipped.
            PackageInfo packageInfo=pm.getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA | PackageManager.GET_CONFIGURATIONS);
            ApplicationInfo applicationInfo=packageInfo.applicationInfo;
            if(applicationInfo!=null && applicationInfo.metaData!=null){
                // Bundle lookups fall back to defaults, so a missing or wrongly typed entry gives
                // false here and 0 for the two ints.
                debug=applicationInfo.metaData.getBoolean(KEY_DEUBG);

                appId=applicationInfo.metaData.getInt(KEY_APPID);

                channelId =applicationInfo.metaData.getInt(KEY_CHANNELID);

                Log.d(Constants.LOG_TAG, String.format("load config complete, debug:%b,appid:%d,channelid:%d", debug, appId, channelId));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static boolean isDebug(){
        return debug;
    }

    public static int getAppId(){
        return appId;
    }

    public static int getChannelId(){
        return channelId;
    }


    public static void putBooleanConfig(Context context, String key,boolean value){
        loadPreferences(context);
        // commit writes synchronously on the calling thread.
        preferences.edit().putBoolean(key, value).commit();
    }

    public static boolean getBooleanConfig(Context context,String key){
        loadPreferences(context);
        return preferences.getBoolean(key,false);
    }

    private static void loadPreferences(Context context){
        // Only the Context from the first call is used; later contexts are ignored.
        if(preferences==null) preferences = context.getSharedPreferences("leyonsdk_cfg", Context.MODE_PRIVATE);
    }
}
