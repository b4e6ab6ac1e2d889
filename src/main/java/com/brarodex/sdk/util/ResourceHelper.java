/*
 * Finds resource ids by their "R.type.name" string in the host package, with no link to any R
 * class.
 */
package com.brarodex.sdk.util;

import android.content.Context;

/**
 * 按名称查找资源id，使sdk不依赖宿主应用的R类
 */
public class ResourceHelper {

    /**
     * @param name 形如"R.layout.elvetor_view_login"的资源名
     * @return 资源id，找不到时为0
     */
    public static int getIdentifier(Context context, String name) {
        String[] parts = name.split("\\.");
        // "R.layout.x" splits into "R", "layout" and "x"; a name with fewer than two dots throws
        // ArrayIndexOutOfBoundsException.
        return context.getResources().getIdentifier(parts[2], parts[1], context.getPackageName());
    }
}
