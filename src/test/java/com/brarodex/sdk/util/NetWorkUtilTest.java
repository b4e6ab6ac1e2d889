/*
 * Runs a JDK HttpServer on a loopback port that echoes any request body, or sends "file content"
 * when the body is empty, and checks NetWorkUtil against it. A form post comes back as its
 * URL-encoded body. A download writes the text to a file. A download after the server has stopped
 * reports false.
 */
package com.brarodex.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetWorkUtilTest {

    @Test
    public void postsAFormAndDownloadsToAFile() throws Exception {
        // Port 0 lets the system pick a free port, which the url line then reads back.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            // The download sends an empty body, which tells it apart from the form post and gets
            // the fixed file text instead of an echo.
            if (body.length == 0) {
                body = "file content".getBytes("UTF-8");
            }
            exchange.sendResponseHeaders(200, body.length);
            OutputStream os = exchange.getResponseBody();
            os.write(body);
            os.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        try {
            ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("name", "玩家 1"));
            params.add(new BasicNameValuePair("id", "7"));
            String echo = NetWorkUtil.doHttpURLConnection((HttpURLConnection) new URL(url).openConnection(), params);
            // The expected text shows the form encoding: 玩家 becomes its UTF-8 bytes in %XX form,
            // the space becomes +, and pairs are joined by & in list order.
            assertEquals("name=%E7%8E%A9%E5%AE%B6+1&id=7", echo);

            File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "download.txt");
            assertTrue(NetWorkUtil.urlDownloadToFile(RuntimeEnvironment.getApplication(), url, file.getPath()));
            assertEquals("file content", ResourceUtil.readString(new FileInputStream(file)));
        } finally {
            server.stop(0);
        }
        // This runs after finally has stopped the server, so the connection fails and
        // urlDownloadToFile answers false.
        assertFalse(NetWorkUtil.urlDownloadToFile(RuntimeEnvironment.getApplication(), url, "unused"));
    }
}
