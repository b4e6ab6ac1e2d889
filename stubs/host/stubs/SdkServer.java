/*
 * Runs a JDK HttpServer on a free loopback port. handle takes the action from the URL path,
 * decrypts the hex body into JSON and passes both to answer. answer works on in-memory accounts
 * and trades under the object's lock. Replies that handle builds come back with HTTP status 200,
 * carrying the result code inside the JSON.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the SDK's account-and-payment server, which can't be had here: an in-memory
 * server on a loopback port that answers the actions under HttpHelper.REQUEST_HOST (login, reg,
 * name, palipay, pyeepay, pquery) from its own records. It undoes SecurityUtil.mixEncrypt and the
 * URL encoding of each request body itself. A trade is paid only when a test calls setPaid.
 */
public class SdkServer {
    private static final String KEY = "YOUR_PASS_KEY_16";

    private final HttpServer server;
    /** user name -> {uid, username, password (md5), token, autoreg} */
    private final Map<String, JSONObject> accounts = new HashMap<String, JSONObject>();
    /** index + 1 is the trade id: {tradeid, tradecode, uid, amount, paid} */
    private final List<JSONObject> trades = new ArrayList<JSONObject>();
    private int guests;

    public SdkServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL for HttpHelper.REQUEST_HOST. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Marks every trade of the game's order id as paid. */
    public synchronized void setPaid(String tradeCode) throws JSONException {
        for (JSONObject trade : trades) {
            if (trade.getString("tradecode").equals(tradeCode)) {
                trade.put("paid", true);
            }
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body;
        try {
            String action = exchange.getRequestURI().getPath().substring(1);
            JSONObject request = new JSONObject(decrypt(exchange.getRequestBody().readAllBytes()));
            System.out.println("server " + action + ": " + request);
            body = answer(action, request).toString().getBytes("UTF-8");
        } catch (JSONException e) {
            body = ("{\"code\":400,\"msg\":\"" + e.getMessage() + "\"}").getBytes("UTF-8");
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream os = exchange.getResponseBody();
        os.write(body);
        os.close();
    }

    /** hex text -> bytes, each rotated right by 3 bits, XORed with the key, then URL-decoded. */
    private static String decrypt(byte[] hex) throws IOException {
        byte[] data = new byte[hex.length / 2];
        for (int i = 0; i < data.length; i++) {
            int b = Integer.parseInt(new String(hex, i * 2, 2, "US-ASCII"), 16);
            data[i] = (byte) (((b >>> 3) | (b << 5)) ^ KEY.charAt(i % KEY.length()));
        }
        return URLDecoder.decode(new String(data, "UTF-8"), "UTF-8");
    }

    private synchronized JSONObject answer(String action, JSONObject request) throws JSONException {
        String name = request.optString("username");
        JSONObject account = accounts.get(name);
        switch (action) {
            case "login":
                if (account == null || !account.getString("password").equals(request.getString("password"))) {
                    return failure(301, "用户名或密码错误");
                }
                account.put("token", UUID.randomUUID().toString());
                return user(account);
            case "reg":
                if (account != null) {
                    return failure(302, "用户名已存在");
                }
                account = new JSONObject().put("uid", 10001 + accounts.size()).put("username", name)
                        .put("password", request.getString("password")).put("autoreg", request.getInt("autoreg"))
                        .put("token", UUID.randomUUID().toString());
                accounts.put(name, account);
                return user(account);
            case "name":
                do {
                    name = "guest" + (100000 + ++guests);
                } while (accounts.containsKey(name));
                return success().put("username", name);
            case "palipay":
            case "pyeepay":
                if (!signedIn(request.getInt("uid"), request.getString("token"))) {
                    return failure(303, "登录已失效，请重新登录");
                }
                JSONObject trade = new JSONObject().put("tradeid", trades.size() + 1)
                        .put("tradecode", request.getString("tradecode")).put("uid", request.getInt("uid"))
                        .put("amount", request.getInt("payamount")).put("paid", false);
                trades.add(trade);
                return success().put("tradeid", trade.getInt("tradeid")).put("payamount", trade.getInt("amount"))
                        .put("alipaystr", "out_trade_no=\"" + trade.getInt("tradeid") + "\"&total_fee=\""
                                + trade.getInt("amount") / 100.0 + "\"&subject=\"" + request.getString("tradetitle") + "\"");
            case "pquery":
                for (int i = trades.size() - 1; i >= 0; i--) {
                    trade = trades.get(i);
                    if (trade.getString("tradecode").equals(request.getString("tradecode"))
                            && trade.getString("uid").equals(request.getString("uid"))) {
                        if (!trade.getBoolean("paid")) {
                            return failure(400, "订单未支付");
                        }
                        return success().put("tradecode", trade.getString("tradecode")).put("uid", trade.getInt("uid"))
                                .put("realamount", trade.getInt("amount"));
                    }
                }
                return failure(500, "订单不存在");
            default:
                return failure(404, "unknown action " + action);
        }
    }

    private boolean signedIn(int uid, String token) throws JSONException {
        for (JSONObject account : accounts.values()) {
            if (account.getInt("uid") == uid) {
                return account.getString("token").equals(token);
            }
        }
        return false;
    }

    private static JSONObject user(JSONObject account) throws JSONException {
        return success().put("uid", account.getInt("uid")).put("username", account.getString("username"))
                .put("token", account.getString("token"));
    }

    private static JSONObject success() throws JSONException {
        return new JSONObject().put("code", 200);
    }

    private static JSONObject failure(int code, String msg) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg);
    }
}
