/*
 * Keeps a static registry of NEConfig by product, together with the app context and the debug
 * flag, and runs each request method on its own thread. A request goes through post, which sends
 * the HTTP form and reads the {code, message, data} answer, then through handle, which checks for
 * the token or the app id and key and writes them into the config. The result is then posted to
 * the callback on the main looper. A failure at any step becomes a URSException and reaches
 * onError. If createAPI has not run for the product, requests are still sent, but nothing is
 * stored.
 */
package com.netease.loginapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.netease.loginapi.expose.MethodReserved;
import com.netease.loginapi.expose.URSAPI;
import com.netease.loginapi.expose.URSAPIBuilder;
import com.netease.loginapi.expose.URSAPICallback;
import com.netease.loginapi.expose.URSException;
import com.netease.loginapi.expose.vo.SmsUnlockCode;
import com.netease.loginapi.expose.vo.URSAccount;
import com.netease.loginapi.expose.vo.URSErrorInfo;
import com.netease.loginapi.expose.vo.URSMailAccount;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Entry of the sign-in SDK. createAPI registers a product's NEConfig; attach / customize give the
 * object whose requests go to the sign-in server and report to the callback on the main thread.
 * The sign-in server is the one the host setting (system property vopen.server) names; without
 * it every request fails as not signed in. Only an answer carrying a token signs an account in.
 */
public class URSdk implements MethodReserved {

    private static final String TAG = "URSdk";
    /**
     * The map is keyed by product, so a second createAPI with the same product replaces the
     * earlier config.
     */
    private static final Map<String, NEConfig> configs = new HashMap<>();
    /**
     * Every createAPI call overwrites this static context and the debug flag, whatever product it
     * registers.
     */
    private static Context context;
    private static boolean debug;
    /**
     * The handler is bound to the main looper when the class loads, so callbacks run on the main
     * thread whichever thread sent the request.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final String product;
    private final URSAPICallback callback;

    private URSdk(String product, URSAPICallback callback) {
        this.product = product;
        this.callback = callback;
    }

    public static synchronized void createAPI(Context ctx, boolean debugEnabled, NEConfig config) {
        // The code falls back to the given context when getApplicationContext returns null.
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        debug = debugEnabled;
        // attach runs before the config is put into the map, so getConfig never returns a config
        // whose preferences are still missing.
        config.attach(context);
        configs.put(config.getProduct(), config);
    }

    /** Null while no config is registered for the product. */
    public static synchronized NEConfig getConfig(String product) {
        return configs.get(product);
    }

    public static Context getContext() {
        return context;
    }

    /**
     * No check is made that a config was registered for the product; handle copes with a null
     * config.
     */
    public static URSdk attach(String product, URSAPICallback callback) {
        return new URSdk(product, callback);
    }

    public static URSAPIBuilder customize(String product, URSAPICallback callback) {
        return new URSAPIBuilder(product, callback);
    }

    /** Asks the server for the product's app id and key; both are kept in the config. */
    public void requestInitMobApp() {
        Map<String, String> params = new LinkedHashMap<>();
        request(URSAPI.INIT_MOB_APP, params, null);
    }

    /** Signs in with account name and password. */
    public void requestURSLogin(String account, String password, Object tag) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("username", account);
        params.put("password", password);
        request(URSAPI.LOGIN, params, tag);
    }

    /** Has the server send a sign-in code to the mobile number. */
    public void aquireSmsCode(String mobile, Object tag) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("mobile", mobile);
        request(URSAPI.AQUIRE_SMS_CODE, params, tag);
    }

    /** Signs in with the mobile number and the code sent to it. */
    public void vertifySmsCode(String mobile, String smsCode, Object tag) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("mobile", mobile);
        params.put("code", smsCode);
        request(URSAPI.VERTIFY_SMS_CODE, params, tag);
    }

    private void request(final URSAPI api, final Map<String, String> params, final Object tag) {
        // product is added last to the insertion-ordered map, so a login form reads
        // username=a&password=b&product=p.
        params.put("product", product);
        // A new thread, named for example "urs-LOGIN", is started for every request; nothing
        // limits how many run at once.
        new Thread(() -> {
            try {
                final Object result = handle(api, params, post(api, params));
                mainHandler.post(() -> {
                    if (callback != null) {
                        // A success always reports code 200. The result is null for init and for
                        // requests that handle does not read.
                        callback.onSuccess(api, 200, result, tag);
                    }
                });
            } catch (final URSException e) {
                if (debug) {
                    Log.d(TAG, api + " failed: " + e.getType() + "/" + e.getCode() + " " + e.getMessage());
                }
                mainHandler.post(() -> {
                    if (callback != null) {
                        // Failures that carry no server data (I/O, no server, missing token) still
                        // give onError a URSErrorInfo whose cnMsg is the exception message.
                        Object data = e.getData() != null ? e.getData() : new URSErrorInfo(e.getMessage(), "", "");
                        callback.onError(api, e.getType(), e.getCode(), e.getMessage(), data, tag);
                    }
                });
            }
        }, "urs-" + api).start();
    }

    /**
     * Reads what a successful answer holds for the request; an answer without the token (or the
     * app id and key for init) signs nobody in.
     */
    private Object handle(URSAPI api, Map<String, String> params, JSONObject data) throws URSException {
        // The config is looked up on the worker thread when the answer arrives, not when the
        // request was made.
        NEConfig config = getConfig(product);
        switch (api) {
            case INIT_MOB_APP: {
                String id = data == null ? "" : data.optString("id");
                String key = data == null ? "" : data.optString("key");
                if (TextUtils.isEmpty(id) || TextUtils.isEmpty(key)) {
                    // A missing id or key is reported as BUSINESS_EXCEPTION with code 401.
                    throw new URSException(URSException.BUSINESS_EXCEPTION, URSException.CODE_NOT_SIGNED_IN, "no app id and key");
                }
                if (config != null) {
                    config.setAppIdAndKey(id, key);
                }
                return null;
            }
            case LOGIN:
            case VERTIFY_SMS_CODE: {
                String token = data == null ? "" : data.optString("token");
                if (TextUtils.isEmpty(token)) {
                    // Without a token, a password login reports NOT_SIGNED_IN/401 and an SMS check
                    // reports NOT_SIGNED_IN/413.
                    throw new URSException(URSException.NOT_SIGNED_IN, api == URSAPI.VERTIFY_SMS_CODE
                            ? URSException.CODE_WRONG_SMS_CODE : URSException.CODE_NOT_SIGNED_IN, "not signed in");
                }
                // data is not null here, because a non-empty token came from it. For an SMS
                // sign-in with mobile "m" and an answer of only {token:"t"}, both account and
                // mobile become "m". For a password login the mobile defaults to "" and the
                // account to the username.
                String mobile = data.optString("mobile", api == URSAPI.LOGIN ? "" : params.get("mobile"));
                String account = data.optString("account",
                        api == URSAPI.LOGIN ? params.get("username") : params.get("mobile"));
                if (config != null) {
                    config.setSignedIn(account, mobile, token);
                }
                // The result's type tells the host which way the user signed in.
                return api == URSAPI.LOGIN ? new URSMailAccount(account, mobile, token)
                        : new URSAccount(account, mobile, token);
            }
            // Other requests, for example AQUIRE_SMS_CODE, succeed with a null result once the
            // server's code is 200.
            default:
                return null;
        }
    }

    /**
     * Posts the params (form) to the sign-in server and returns the answer's data (the first
     * element when it is a list). The server answers {code, message, data}; a code other than
     * 200 is the server's refusal.
     */
    private static JSONObject post(URSAPI api, Map<String, String> params) throws URSException {
        // The property is read on every call, so setting it later takes effect from the next
        // request on.
        String server = System.getProperty("vopen.server");
        if (TextUtils.isEmpty(server)) {
            throw new URSException(URSException.NOT_SIGNED_IN, URSException.CODE_NOT_SIGNED_IN, "not signed in: no sign-in server");
        }
        HttpURLConnection connection = null;
        JSONObject answer;
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                // A null value is sent as empty. URLEncoder turns a space into '+', so the
                // username "a b" is sent as username=a+b.
                form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
            // The server value and the API path are joined with no separator added.
            connection = (HttpURLConnection) new URL(server + api.getPath()).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            out.close();
            int status = connection.getResponseCode();
            // A status outside 2xx, for example 503, is reported as IO_EXCEPTION with that status
            // as its code, and the body is not read.
            if (status < 200 || status >= 300) {
                throw new URSException(URSException.IO_EXCEPTION, status, "HTTP " + status);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            answer = new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
        } catch (URSException e) {
            throw e;
        } catch (Exception e) {
            // Every other failure, such as a timeout, an unreadable URL or a body that is not
            // JSON, becomes IO_EXCEPTION with code -1.
            throw new URSException(URSException.IO_EXCEPTION, -1, String.valueOf(e));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // An answer without a code gets -1 and is treated as a refusal.
        int code = answer.optInt("code", -1);
        String message = answer.optString("message");
        Object data = answer.opt("data");
        if (data instanceof JSONArray) {
            // Only the first element of a list is kept; an empty list, or a first element that is
            // not an object, leaves json null.
            data = ((JSONArray) data).optJSONObject(0);
        }
        JSONObject json = data instanceof JSONObject ? (JSONObject) data : null;
        if (code != 200) {
            // Both builders accept a null json, so a refusal always carries info.
            Object info = code == 411 ? SmsUnlockCode.from(json, message) : URSErrorInfo.from(json, message);
            throw new URSException(URSException.BUSINESS_EXCEPTION, code, message, info);
        }
        return json;
    }
}
