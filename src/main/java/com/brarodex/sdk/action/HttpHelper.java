/*
 * Sends one HTTP request per call to the SDK server on a new background thread. It takes the URL
 * and method from an Apache HttpUriRequest, opens an HttpURLConnection through the system proxy
 * when there is one, writes any request entity, and reports the body or an error code to an
 * HttpListener. The listener runs on that background thread, so callers must post UI work to the
 * main thread.
 */
package com.brarodex.sdk.action;

import android.content.Context;
import android.util.Log;

import com.brarodex.sdk.util.NetWorkUtil;
import com.brarodex.sdk.util.ResourceUtil;
import com.brarodex.sdk.util.SystemUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * 与sdk服务器的http通信，请求在子线程中执行
 */
public class HttpHelper {
    /**
     * sdk服务器地址，各action的url接在其后
     */
    public static String REQUEST_HOST = "http://127.0.0.1:8080/";

    private static final String TAG = "HttpHelper";

    private Context context;

    public HttpHelper(Context context) {
        this.context = context;
    }

    /**
     * @param method 2为POST，其它为GET
     */
    public HttpUriRequest createHttpRequest(String url, int method) {
        // Only 2 gives a POST; 0, 1 and any other value give a GET, and a GET never carries a
        // body.
        return method == 2 ? new HttpPost(url) : new HttpGet(url);
    }

    /**
     * 子线程中执行请求：状态200时回调onComplete，其它状态回调onError；无法连接时为600
     */
    public void request(final String url, final HttpUriRequest request, final HttpListener listener) {
        // Each call starts its own thread, so two calls can finish in either order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    // 与NetWorkUtil一样，有系统代理时经代理连接，超时也相同
                    Proxy proxy = SystemUtil.getProxy(context);
                    // The target comes only from request.getURI(); the url parameter is used only
                    // in the failure log.
                    URL target = request.getURI().toURL();
                    conn = (HttpURLConnection) (proxy != null ? target.openConnection(proxy) : target.openConnection());
                    conn.setConnectTimeout(NetWorkUtil.HTTP_REQ_LIMIT_TIME);
                    conn.setReadTimeout(NetWorkUtil.HTTP_RES_LIMIT_TIME);
                    conn.setRequestMethod(request.getMethod());
                    HttpEntity entity = request instanceof HttpEntityEnclosingRequest
                            ? ((HttpEntityEnclosingRequest) request).getEntity() : null;
                    // Only a POST built with an entity gets a body. Calling setDoOutput before
                    // getOutputStream is needed, or the write fails.
                    if (entity != null) {
                        conn.setDoOutput(true);
                        OutputStream os = conn.getOutputStream();
                        entity.writeTo(os);
                        os.close();
                    }
                    // Only exactly 200 counts as success; 201 or 204 go to onError with the
                    // server's status and message.
                    int status = conn.getResponseCode();
                    if (status == 200) {
                        listener.onComplete(ResourceUtil.readString(conn.getInputStream()));
                    } else {
                        listener.onError(status, conn.getResponseMessage());
                    }
                } catch (IOException e) {
                    Log.e(TAG, "request " + url + " failed", e);
                    listener.onError(600, "网络连接失败，请检查网络后重试");
                } finally {
                    // conn stays null if the proxy lookup or openConnection threw, so this check
                    // keeps the finally block from throwing a NullPointerException.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }
}
