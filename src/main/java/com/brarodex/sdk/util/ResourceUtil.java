/*
 * Reads and writes whole UTF-8 strings in the app's private files, and reads any InputStream to
 * its end.
 */
package com.brarodex.sdk.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 读写应用私有文件
 */
public class ResourceUtil {

    /**
     * @return 文件内容，文件不存在或读取失败时为null
     */
    public static String readStringData(Context context, String fileName) {
        try {
            InputStream is = context.openFileInput(fileName);
            // The inner try closes the stream even when reading fails; that failure is then turned
            // into null by the outer catch.
            try {
                return readString(is);
            } finally {
                is.close();
            }
        } catch (FileNotFoundException e) {
            // A missing file is an expected case and returns null without a stack trace.
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * @return 是否写入成功
     */
    public static boolean writeStringData(Context context, String fileName, String content) {
        try {
            // MODE_PRIVATE replaces any earlier content of the file instead of appending to it.
            OutputStream os = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            try {
                os.write(content.getBytes("UTF-8"));
            } finally {
                os.close();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 以UTF-8读出整个流
     */
    public static String readString(InputStream is) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        // read gives -1 at the end of the stream, which ends the loop. The stream is not closed
        // here; the caller owns it.
        while ((len = is.read(buffer)) > 0) {
            bos.write(buffer, 0, len);
        }
        // The bytes are decoded only once they are all read, so a UTF-8 character split across two
        // 1024-byte chunks still decodes correctly.
        return bos.toString("UTF-8");
    }
}
