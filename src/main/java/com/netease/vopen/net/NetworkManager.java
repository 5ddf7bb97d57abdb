/*
 * Sends every request through a single path and turns each outcome into a NetworkCallback call.
 * The many public methods are aliases that end in send, upload, uploadFile or drop. A request
 * starts in begin, which calls onPreExecute and adds a Task to running. send or uploadFile then
 * builds an OkHttp Request, with session headers and the server rewrite applied in newRequest, and
 * enqueue hands it to the client. The response or failure becomes a NetResponse, and deliver posts
 * it to the main looper. There, whichever of deliver or drop first takes the Task out of running
 * decides whether the callback gets the answer or is treated as cancelled.
 */
package com.netease.vopen.net;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.net.handler.NetErrorHandler;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends the app's requests and hands each answer to the caller's NetworkCallback on the main
 * thread. Every request is (callback, requestId, userData Bundle, url, ...): onPreExecute(id)
 * runs at once on the calling thread, the request runs on OkHttp's threads, and
 * networkCallBack(id, userData, NetResponse) follows on the main looper. A request that gets no
 * answer (no connection, dropped connection, HTTP error status) reaches the callback with code -1.
 * <p>
 * GET forms: request/startRequest/sendRequest/... with (url) or (url, params); get/getRequest/...
 * with (url, params[, headers]). The (url, params, headers) forms of the request family and every
 * post form send a POST form, as the older RequestManager did.
 * <p>
 * Server setting: when {@link #setServer(String)} or the system property "vopen.server" holds a
 * base URL (http://127.0.0.1:PORT), every request goes to that server, keeping its path and query.
 */
public class NetworkManager {
    /**
     * Read by getServer only while no server has been set through setServer (null or empty).
     */
    public static final String SERVER_PROPERTY = "vopen.server";

    private static final String GET = "GET";
    private static final String POST = "POST";
    /**
     * Used only for a raw-body POST whose contentType is null or empty.
     */
    private static final String DEFAULT_BODY_TYPE = "application/json; charset=utf-8";

    /**
     * Created lazily inside the class-locked getInstance.
     */
    private static NetworkManager instance;
    /**
     * Volatile because the value set on one thread is read by the interceptor on OkHttp's threads.
     */
    private static volatile String server;

    /**
     * Synchronized so two threads calling it first cannot build two managers, each with its own
     * running list and client.
     */
    public static synchronized NetworkManager getInstance() {
        if (instance == null) {
            instance = new NetworkManager();
        }
        return instance;
    }

    public static NetworkManager get() {
        return getInstance();
    }

    /**
     * Points every request at this base URL (null: back to the system property, then to the
     * hosts the URLs name).
     */
    public static void setServer(String baseUrl) {
        server = baseUrl;
    }

    /**
     * An empty string in server counts as unset, so the system property is used instead; when both
     * are missing the result is null and toServer leaves URLs unchanged.
     */
    public static String getServer() {
        String s = server;
        return !TextUtils.isEmpty(s) ? s : System.getProperty(SERVER_PROPERTY);
    }

    /**
     * The URL as it is sent: with a server set, its scheme, host and port are the server's.
     */
    public static String serverUrl(String url) {
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        return parsed == null ? url : toServer(parsed).toString();
    }

    /**
     * Only the scheme, host and port are replaced; path, query and fragment stay as they were. A
     * server string that HttpUrl cannot parse leaves every URL untouched. When the base names no
     * port, base.port() gives the scheme's default, so 80 for http.
     */
    private static HttpUrl toServer(HttpUrl url) {
        String s = getServer();
        HttpUrl base = TextUtils.isEmpty(s) ? null : HttpUrl.parse(s);
        if (base == null) {
            return url;
        }
        return url.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
    }

    /**
     * One pending request. It stays in running from begin until deliver or drop removes it.
     */
    private static final class Task {
        final NetworkCallback callback;
        final int id;
        final Bundle userData;
        /**
         * Set in enqueue and null before that, which is why drop checks it before cancelling.
         */
        Call call;
        /**
         * True only for requestOriginal. It is passed to NetResponse.fromBody so the body text
         * comes back as it arrived.
         */
        boolean original;
        /**
         * Written by drop under the running lock and read by enqueue on the caller's thread and by
         * deliver on the main thread, so it must be volatile.
         */
        volatile boolean cancelled;

        Task(NetworkCallback callback, int id, Bundle userData) {
            this.callback = callback;
            this.id = id;
            this.userData = userData;
        }
    }

    /**
     * Bound to the main looper explicitly, so it works whichever thread first calls getInstance.
     * deliver posts every answer through it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Guarded by synchronizing on the list itself. drop and deliver both remove from it under that
     * lock, so only one of them can claim a given Task.
     */
    private final List<Task> running = new ArrayList<>();
    /**
     * Ids recorded per callback by registerCallback and cleared by removeCallback, under this
     * map's own lock.
     */
    private final Map<NetworkCallback, Set<Integer>> registered = new HashMap<>();
    /**
     * The interceptor runs when a call executes. URLs already rewritten in newRequest therefore
     * pass through toServer a second time, which gives the same result. A connect timeout of 15 s
     * or a read timeout of 20 s ends in onFailure and so becomes an error response.
     */
    private OkHttpClient client = new OkHttpClient.Builder()
            // with a server set, calls made straight through getClient() (the image pipeline's) go there too
            .addInterceptor(chain -> chain.proceed(chain.request().newBuilder().url(toServer(chain.request().url())).build()))
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();

    /**
     * Each non-empty session value becomes a header on every request built after it is set. A null
     * or empty value leaves that header out.
     */
    private String cookie;
    private String moToken;
    private String account;
    private String clientTag;
    private String userId;
    private NetErrorHandler errorHandler;

    private NetworkManager() {
    }

    /**
     * Gives the client a small HTTP cache in the app's cache folder.
     */
    public void init(Context context) {
        // A null context, or one with no cache folder, leaves the client without a cache.
        if (context != null && context.getCacheDir() != null) {
            // newBuilder copies the interceptor and timeouts into the new client. 10L * 1024 *
            // 1024 is 10,485,760 bytes, and the L keeps the product a long. Calls made earlier
            // keep using the old client.
            client = client.newBuilder().cache(new Cache(new File(context.getCacheDir(), "http"), 10L * 1024 * 1024)).build();
        }
    }

    /**
     * A client fetched before init has no cache, because init replaces this field.
     */
    public OkHttpClient getClient() {
        return client;
    }

    // ---- session values sent with every request ----

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public void setMoToken(String moToken) {
        this.moToken = moToken;
    }

    /**
     * Same effect as setMoToken.
     */
    public void updateMoToken(String moToken) {
        this.moToken = moToken;
    }

    /** Drops the token only when it is the one in use. */
    public void removeToken(String token) {
        // Comparing first keeps a token that a newer login has already set. A null argument never
        // matches.
        if (moToken != null && moToken.equals(token)) {
            moToken = null;
        }
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setClientTag(String clientTag) {
        this.clientTag = clientTag;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /** Forgets the user only when it is the one in use. */
    public void clearUser(String uid) {
        // Once cleared, newRequest falls back to LoginUserInfo.getUserId() for the user-id header.
        if (userId != null && userId.equals(uid)) {
            userId = null;
        }
    }

    public void setErrorHandler(NetErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

    // ---- the request family: GET, or POST when headers are passed along ----

    public void request(NetworkCallback callback, int id, Bundle userData, String url) {
        send(callback, id, userData, GET, url, null, null, null, null, null, null);
    }

    /**
     * paramsOrFiles is a Map of query params (GET) or a List of files to upload (multipart POST).
     */
    public void request(NetworkCallback callback, int id, Bundle userData, String url, Object paramsOrFiles) {
        // paramsOrFiles must be null, a Map or a List. Any other type fails the Map cast here on
        // the caller's thread, before begin, so onPreExecute is not called.
        if (paramsOrFiles instanceof List) {
            upload(callback, id, userData, url, (List<File>) paramsOrFiles);
        } else {
            send(callback, id, userData, GET, url, (Map<String, ?>) paramsOrFiles, null, null, null, null, null);
        }
    }

    /**
     * The params go into the form body, not the query string.
     */
    public void request(NetworkCallback callback, int id, Bundle userData, String url, Map<String, ?> params, Map<String, ?> headers) {
        send(callback, id, userData, POST, url, params, headers, null, null, null, null);
    }

    /** A POST form encoded in the given charset (UTF-8 when null). */
    public void request(NetworkCallback callback, int id, Bundle userData, String url, Map<String, ?> params, Map<String, ?> headers, String charset) {
        send(callback, id, userData, POST, url, params, headers, charset, null, null, null);
    }

    /** POSTs body as it is (contentType defaults to JSON); params go into the query. */
    public void request(NetworkCallback callback, int id, Bundle userData, String url, Map<String, ?> params, Map<String, ?> headers, String contentType, String body) {
        // Unlike the form POSTs, params here stay in the query and the body is sent as given.
        send(callback, id, userData, POST, url, params, headers, null, contentType, body, null);
    }

    public void request(NetworkCallback callback, int id, Bundle userData, String url, Map<String, ?> params, Map<String, ?> headers,
                        String contentType, String charset, List<File> files, String body) {
        // send checks in a fixed order: non-null files win over body, and body wins over the form.
        // So files plus body gives a multipart upload and the body is ignored.
        send(callback, id, userData, POST, url, params, headers, charset, contentType, body, files);
    }

    public void startRequest(NetworkCallback callback, int id, Bundle userData, String url) {
        request(callback, id, userData, url);
    }

    public void startRequest(NetworkCallback callback, int id, Bundle userData, String url, Map<String, ?> params) {
        // The cast routes through the Object overload, so a Map goes out as GET query parameters.
        request(callback, id, userData, url, (Object) params);
    }

    public void startRequest(NetworkCallback callback, int id, Bundle userData, String url, Map<String, ?> params, Map<String, ?> headers) {
        // Passing headers makes this a POST form, not a GET.
        request(callback, id, userData, url, params, headers);
    }

    public void sendRequest(NetworkCallback callback, int id, Bundle userData, String url) {
        request(callback, id, userData, url);
    }

    public void sendRequest(NetworkCallback callback, int id, Bundle userData, String url, Map<String, ?> params) {
        request(callback, id, userData, url, (Object) params);
    }

    public void sendRequest(NetworkCallback callback, int id, Bundle userData, String url, Map<String, ?> params, Map<String, ?> headers) {
        request(callback, id, userData, url, params, headers);
    }

    public void startTask(NetworkCallback callback, int id, Bundle userData, String url) {
        request(callback, id, userData, url);
    }

    public void startTask(NetworkCallback callback, int id, Bundle userData, String url, Map<String, ?> params, Map<String, ?> headers) {
        request(callback, id, userData, url, params, headers);
    }

    public void requestWithParams(NetworkCallback callback, int id, Bundle userData, String url, Map<String, ?> params) {
        request(callback, id, userData, url, (Object) params);
    }

    public void requestWithParams(NetworkCallback callback, int id, Bundle userData, String url, Map<String, ?> params, Map<String, ?> headers) {
        request(callback, id, userData, url, params, headers);
    }

    public void startRequestWithParams(NetworkCallback callback, int id, Bundle userData, String url, Map<String, ?> params) {
        request(callback, id, userData, url, (Object) params);
    }

    public void startRequestWithParams(NetworkCallback callback, int id, Bundle userData, String url, Map<String, ?> params, Map<String, ?> headers) {
        request(callback, id, userData, url, params, headers);
    }

    /**
     * Sends a POST form, like the other forms of the request family that take headers.
     */
    public void requestWithOptions(NetworkCallback callback, int id, Bundle userData, String url, Map<String, ?> params, Map<String, ?> headers) {
        request(callback, id, userData, url, params, headers);
    }

    // names of the older request manager (net2)

    public void requestWithParamsAndHeaders(NetworkCallback callback, int id, Bundle userData, String url, Map<String, ?> params, Map<String, ?> headers) {
        request(callback, id, userData, url, params, headers);
    }

    public void requestWithHeadersAndTags(NetworkCallback callback, int id, Bundle userData, String url, Map<String, ?> params, Map<String, ?> headers, String contentType, String body) {
        // A raw-body POST. contentType defaults to JSON, and params are added to the query.
        request(callback, id, userData, url, params, headers, contentType, body);
    }

    public void requestWithCallback(NetworkCallback callback, int id, Bundle userData, String url, Map<String, ?> params) {
        request(callback, id, userData, url, (Object) params);
    }

    public void requestWithHeadersCallback(NetworkCallback callback, int id, Bundle userData, String url, Map<String, ?> headers, Map<String, ?> params) {
        // Takes headers before params and passes them on in the usual order.
        request(callback, id, userData, url, params, headers);
    }

    public void startBasicRequest(NetworkCallback callback, int id, Bundle userData, String url, Map<String, ?> params) {
        request(callback, id, userData, url, (Object) params);
    }

    public void startCommentRequest(NetworkCallback callback, int id, Bundle userData, String url, Map<String, ?> params) {
        request(callback, id, userData, url, (Object) params);
    }

    public void startUrlRequest(NetworkCallback callback, int id, Bundle userData, String url) {
        request(callback, id, userData, url);
    }

    /**
     * A page's own request (the JS bridge's requestByClient): a GET, or a POST of body; headers go as headers, and the
     * answer comes back as it came (its text as data and body, code 200), as net2's OriginalResponseListener hands it over.
     */
    public void requestOriginal(NetworkCallback callback, int id, Bundle userData, String url, Map<String, ?> headers, String body) {
        // Only a null body picks GET, so an empty string still POSTs. No params are passed, so the
        // URL's own query is kept as it is.
        send(callback, id, userData, body == null ? GET : POST, url, null, headers, null, null, body, null, true);
    }

    // ---- GET forms ----

    public void get(NetworkCallback callback, int id, Bundle userData, String url) {
        // params always go into the query, never into a body.
        send(callback, id, userData, GET, url, null, null, null, null, null, null);
    }

    public void get(NetworkCallback callback, int id, Bundle userData, String url, Map<String, ?> params) {
        send(callback, id, userData, GET, url, params, null, null, null, null, null);
    }

    public void get(NetworkCallback callback, int id, Bundle userData, String url, Map<String, ?> params, Map<String, ?> headers) {
        // Stays a GET even with headers, unlike the request family.
        send(callback, id, userData, GET, url, params, headers, null, null, null, null);
    }

    public void getRequest(NetworkCallback callback, int id, Bundle userData, String url) {
        get(callback, id, userData, url);
    }

    public void getRequest(NetworkCallback callback, int id, Bundle userData, String url, Map<String, ?> params) {
        get(callback, id, userData, url, params);
    }

    public void getRequest(NetworkCallback callback, int id, Bundle userData, String url, Map<String, ?> params, Map<String, ?> headers) {
        get(callback, id, userData, url, params, headers);
    }

    public void sendGetRequest(NetworkCallback callback, int id, Bundle userData, String url, Map<String, ?> params) {
        get(callback, id, userData, url, params);
    }

    public void sendGetRequest(NetworkCallback callback, int id, Bundle userData, String url, Map<String, ?> params, Map<String, ?> headers) {
        get(callback, id, userData, url, params, headers);
    }

    public void startGetRequest(NetworkCallback callback, int id, Bundle userData, String url) {
        get(callback, id, userData, url);
    }

    public void startGetRequest(NetworkCallback callback, int id, Bundle userData, String url, Map<String, ?> params) {
        get(callback, id, userData, url, params);
    }

    public void requestGet(NetworkCallback callback, int id, Bundle userData, String url, Map<String, ?> params) {
        get(callback, id, userData, url, params);
    }

    public void requestGet(NetworkCallback callback, int id, Bundle userData, String url, Map<String, ?> params, Map<String, ?> headers) {
        get(callback, id, userData, url, params, headers);
    }

    public void startGet(NetworkCallback callback, int id, Bundle userData, String url) {
        get(callback, id, userData, url);
    }

    public void sendSimpleGetRequest(NetworkCallback callback, int id, Bundle userData, String url, Map<String, ?> params) {
        get(callback, id, userData, url, params);
    }

    /**
     * Sends only the URL's own query, with headers.
     */
    public void getWithHeaders(NetworkCallback callback, int id, Bundle userData, String url, Map<String, ?> headers) {
        get(callback, id, userData, url, null, headers);
    }

    // ---- POST forms ----

    public void post(NetworkCallback callback, int id, Bundle userData, String url, Map<String, ?> params, Map<String, ?> headers) {
        // A url-encoded form in the body. Null params give an empty body, still posted with the
        // form content type.
        send(callback, id, userData, POST, url, params, headers, null, null, null, null);
    }

    public void startPostRequest(NetworkCallback callback, int id, Bundle userData, String url, Map<String, ?> params, Map<String, ?> headers) {
        post(callback, id, userData, url, params, headers);
    }

    public void postRequest(NetworkCallback callback, int id, Bundle userData, String url, Map<String, ?> params) {
        // No caller headers, only the session headers from newRequest.
        post(callback, id, userData, url, params, null);
    }

    public void postRequest(NetworkCallback callback, int id, Bundle userData, String url, Map<String, ?> params, Map<String, ?> headers) {
        post(callback, id, userData, url, params, headers);
    }

    public void sendPostRequest(NetworkCallback callback, int id, Bundle userData, String url, Map<String, ?> params, Map<String, ?> headers) {
        post(callback, id, userData, url, params, headers);
    }

    public void requestPost(NetworkCallback callback, int id, Bundle userData, String url, Map<String, ?> params, Map<String, ?> headers) {
        post(callback, id, userData, url, params, headers);
    }

    public void startPost(NetworkCallback callback, int id, Bundle userData, String url, Map<String, ?> params, Map<String, ?> headers) {
        post(callback, id, userData, url, params, headers);
    }

    public void startParamRequest(NetworkCallback callback, int id, Bundle userData, String url, Map<String, ?> params, Map<String, ?> headers) {
        post(callback, id, userData, url, params, headers);
    }

    public void startFormRequest(NetworkCallback callback, int id, Bundle userData, String url, Map<String, ?> params, Map<String, ?> headers) {
        post(callback, id, userData, url, params, headers);
    }

    public void startRequestWithHeaders(NetworkCallback callback, int id, Bundle userData, String url, Map<String, ?> params, Map<String, ?> headers) {
        post(callback, id, userData, url, params, headers);
    }

    public void startPostRequest(NetworkCallback callback, int id, Bundle userData, String url, Map<String, ?> params, Map<String, ?> headers, String charset) {
        // With a charset this becomes a form encoded in that charset.
        postForm(callback, id, userData, url, params, headers, charset);
    }

    public void postForm(NetworkCallback callback, int id, Bundle userData, String url, Map<String, ?> params, Map<String, ?> headers, String charset) {
        // The charset is used both in the Content-Type and for encoding the bytes.
        send(callback, id, userData, POST, url, params, headers, charset, null, null, null);
    }

    public void startBodyRequest(NetworkCallback callback, int id, Bundle userData, String url, Map<String, ?> params, Map<String, ?> headers,
                                 String contentType, String charset, List<File> files, String body) {
        // Reaches send through the ten-argument request.
        request(callback, id, userData, url, params, headers, contentType, charset, files, body);
    }

    // ---- uploads: multipart POST, files as image_0, image_1, ... ----

    public void upload(NetworkCallback callback, int id, Bundle userData, String url, List<File> files) {
        // A null list becomes an empty one so send still takes the multipart branch, where the
        // "empty" part is added.
        send(callback, id, userData, POST, url, null, null, null, null, null, files == null ? new ArrayList<File>() : files);
    }

    public void startUploadRequest(NetworkCallback callback, int id, Bundle userData, String url, String fileName, File file) {
        // fileName comes before file here, in the same order uploadFile takes them.
        uploadFile(callback, id, userData, url, fileName, file);
    }

    public void uploadFiles(NetworkCallback callback, int id, Bundle userData, String url, List<File> files) {
        upload(callback, id, userData, url, files);
    }

    /** One file, sent as the part "file" under fileName. */
    public void uploadFile(NetworkCallback callback, int id, Bundle userData, String url, String fileName, File file) {
        // Builds its own request instead of going through send. begin has already run, so a build
        // failure is answered through fail rather than thrown to the caller.
        Task task = begin(callback, id, userData);
        try {
            MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
            // The MIME type comes from fileName, not from the file's own name on disk.
            body.addFormDataPart("file", fileName, RequestBody.create(MediaType.parse(mimeOf(fileName)), file));
            // Only the URL's query and the session headers are sent; no caller params or headers.
            enqueue(task, newRequest(url, null, null).post(body.build()).build());
        } catch (RuntimeException e) {
            fail(task, e.getMessage());
        }
    }

    // ---- registration and cancelling ----

    public void registerCallback(NetworkCallback callback, int id) {
        // The set is created on first use. Registering the same id twice stores it once.
        synchronized (registered) {
            Set<Integer> ids = registered.get(callback);
            if (ids == null) {
                ids = new HashSet<>();
                registered.put(callback, ids);
            }
            ids.add(id);
        }
    }

    public void addCallback(NetworkCallback callback, int id) {
        registerCallback(callback, id);
    }

    public void register(NetworkCallback callback, int id) {
        registerCallback(callback, id);
    }

    public void setRequestTag(NetworkCallback callback, int id) {
        registerCallback(callback, id);
    }

    /**
     * Forgets the callback: its pending requests are dropped and nothing more reaches it (no
     * onCancelled either).
     */
    public void removeCallback(NetworkCallback callback) {
        // Removes the registration before dropping, and nothing is notified.
        synchronized (registered) {
            registered.remove(callback);
        }
        // The dropped tasks are marked cancelled, so any answer already posted to the main looper
        // is thrown away in deliver.
        drop(callback, null, false);
    }

    public void removeCallback(NetworkCallback callback, int id) {
        // The callback's entry stays in the map even when its set becomes empty.
        synchronized (registered) {
            Set<Integer> ids = registered.get(callback);
            if (ids != null) {
                ids.remove(id);
            }
        }
        drop(callback, id, false);
    }

    public void unregisterCallback(NetworkCallback callback) {
        removeCallback(callback);
    }

    public void unregister(NetworkCallback callback) {
        removeCallback(callback);
    }

    /**
     * Cancels the callback's pending requests with this id (a null callback: every pending request
     * with this id); each cancelled one gets onCancelled(id) and no answer.
     */
    public void cancel(NetworkCallback callback, int id) {
        // drop treats a null callback as matching all callbacks.
        drop(callback, id, true);
    }

    /** Cancels every pending request of the callback. */
    public void cancel(NetworkCallback callback) {
        // A null callback is ignored here, because drop(null, null, true) would cancel every
        // pending request of every callback.
        if (callback != null) {
            drop(callback, null, true);
        }
    }

    public void cancelRequest(NetworkCallback callback, int id) {
        cancel(callback, id);
    }

    public void cancelRequest(NetworkCallback callback) {
        cancel(callback);
    }

    public void cancelTask(NetworkCallback callback, int id) {
        cancel(callback, id);
    }

    public void cancelRequests(NetworkCallback callback) {
        cancel(callback);
    }

    public void cancelRequests(NetworkCallback callback, int id) {
        cancel(callback, id);
    }

    public void cancelAll(NetworkCallback callback) {
        cancel(callback);
    }

    public void cancelAllRequests(NetworkCallback callback) {
        cancel(callback);
    }

    /**
     * Matching tasks are collected under the lock, then their calls are cancelled and the
     * callbacks notified after the lock is released. onCancelled runs on the thread that called
     * cancel, not necessarily the main one.
     */
    private void drop(NetworkCallback callback, Integer id, boolean notify) {
        List<Task> dropped = new ArrayList<>();
        synchronized (running) {
            Iterator<Task> it = running.iterator();
            while (it.hasNext()) {
                Task task = it.next();
                // task.id is an int, so id is unboxed and compared by value.
                if ((callback == null || task.callback == callback) && (id == null || task.id == id)) {
                    task.cancelled = true;
                    it.remove();
                    dropped.add(task);
                }
            }
        }
        for (Task task : dropped) {
            // The call is still null for a task dropped before enqueue; enqueue then sees
            // cancelled and sends nothing.
            if (task.call != null) {
                // OkHttp then fails the call. onFailure stays silent for a cancelled call, and
                // deliver ignores any result because cancelled is set.
                task.call.cancel();
            }
            if (notify && task.callback != null) {
                task.callback.onCancelled(task.id);
            }
        }
    }

    // ---- the engine ----

    private Task begin(NetworkCallback callback, int id, Bundle userData) {
        // onPreExecute runs before the task joins running, synchronously on the caller's thread.
        Task task = new Task(callback, id, userData);
        if (callback != null) {
            callback.onPreExecute(id);
        }
        synchronized (running) {
            running.add(task);
        }
        return task;
    }

    private void send(NetworkCallback callback, int id, Bundle userData, String method, String url, Map<String, ?> params,
                      Map<String, ?> headers, String charset, String contentType, String body, List<File> files) {
        // Every request except requestOriginal's goes out with original set to false.
        send(callback, id, userData, method, url, params, headers, charset, contentType, body, files, false);
    }

    private void send(NetworkCallback callback, int id, Bundle userData, String method, String url, Map<String, ?> params,
                      Map<String, ?> headers, String charset, String contentType, String body, List<File> files, boolean original) {
        // begin runs before anything is built, so a bad URL or charset still ends with an answer
        // through fail.
        Task task = begin(callback, id, userData);
        // Set before enqueue, so the response handler reads the final value.
        task.original = original;
        try {
            Request.Builder builder;
            // For GET, any body, files and charset are ignored.
            if (GET.equals(method)) {
                builder = newRequest(url, params, headers).get();
            } else if (files != null) {
                // params become text parts of the multipart body. newRequest gets null params, so
                // they are not added to the query.
                MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
                if (params != null) {
                    for (Map.Entry<String, ?> e : params.entrySet()) {
                        multipart.addFormDataPart(e.getKey(), String.valueOf(e.getValue()));
                    }
                }
                // Parts are named by position. For example, [a.jpg, b.png] gives image_0 "a.jpg"
                // as image/jpeg and image_1 "b.png" as image/png.
                for (int i = 0; i < files.size(); i++) {
                    File file = files.get(i);
                    multipart.addFormDataPart("image_" + i, file.getName(),
                            RequestBody.create(MediaType.parse(mimeOf(file.getName())), file));
                }
                // OkHttp's MultipartBody.Builder refuses to build with no parts, so a request with
                // no files and no params gets this placeholder part.
                if (files.isEmpty() && params == null) {
                    multipart.addFormDataPart("empty", "");
                }
                builder = newRequest(url, null, headers).post(multipart.build());
            } else if (body != null) {
                // A null or empty contentType falls back to the JSON type.
                MediaType type = MediaType.parse(TextUtils.isEmpty(contentType) ? DEFAULT_BODY_TYPE : contentType);
                builder = newRequest(url, params, headers).post(RequestBody.create(type, body));
            } else {
                // An unknown charset fails in URLEncoder.encode (an IOException) when params has
                // entries, or in Charset.forName otherwise. Both are caught below and answered as
                // an error.
                String cs = TextUtils.isEmpty(charset) ? "UTF-8" : charset;
                MediaType type = MediaType.parse("application/x-www-form-urlencoded; charset=" + cs);
                builder = newRequest(url, null, headers).post(RequestBody.create(type, encodeForm(params, cs).getBytes(Charset.forName(cs))));
            }
            enqueue(task, builder.build());
        } catch (RuntimeException | IOException e) {
            fail(task, e.getMessage());
        }
    }

    private Request.Builder newRequest(String url, Map<String, ?> params, Map<String, ?> headers) {
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        if (parsed == null) {
            throw new IllegalArgumentException("bad url: " + url);
        }
        // the query's values go out encoded (a caller may have put raw JSON into the URL); a server decodes them the same
        HttpUrl.Builder urlBuilder = toServer(parsed).newBuilder().query(null);
        for (int i = 0; i < parsed.querySize(); i++) {
            urlBuilder.addQueryParameter(parsed.queryParameterName(i), parsed.queryParameterValue(i));
        }
        if (params != null) {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    urlBuilder.addQueryParameter(e.getKey(), String.valueOf(e.getValue()));
                }
            }
        }
        // header() replaces any earlier value, so a caller header set later wins over a session
        // header of the same name. For example, headers {User-Agent=x} override clientTag.
        Request.Builder builder = new Request.Builder().url(urlBuilder.build());
        if (!TextUtils.isEmpty(cookie)) {
            builder.header("Cookie", cookie);
        }
        if (!TextUtils.isEmpty(moToken)) {
            builder.header("mob-token", moToken);
        }
        if (!TextUtils.isEmpty(account)) {
            builder.header("urs-id", account);
        }
        // the signed-in user, where no caller has named one
        String user = TextUtils.isEmpty(userId) ? LoginUserInfo.getUserId() : userId;
        if (!TextUtils.isEmpty(user)) {
            builder.header("user-id", user);
        }
        if (!TextUtils.isEmpty(clientTag)) {
            builder.header("User-Agent", clientTag);
        }
        if (headers != null) {
            for (Map.Entry<String, ?> e : headers.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    builder.header(e.getKey(), String.valueOf(e.getValue()));
                }
            }
        }
        return builder;
    }

    /**
     * Pairs are joined in the map's iteration order. URLEncoder turns a space into '+', so {q="a
     * b", n=1} gives "q=a+b&n=1". Null params, or only null entries, give "".
     */
    private static String encodeForm(Map<String, ?> params, String charset) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                if (e.getKey() == null || e.getValue() == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), charset)).append('=')
                        .append(URLEncoder.encode(String.valueOf(e.getValue()), charset));
            }
        }
        return sb.toString();
    }

    /**
     * Matches on the suffix with no dot and ignores case, so "PHOTO.JPG" is image/jpeg. Any other
     * ending gives application/octet-stream.
     */
    private static String mimeOf(String name) {
        String n = name == null ? "" : name.toLowerCase();
        if (n.endsWith("jpg") || n.endsWith("jpeg")) {
            return "image/jpeg";
        } else if (n.endsWith("png")) {
            return "image/png";
        } else if (n.endsWith("zip")) {
            return "application/zip";
        }
        return "application/octet-stream";
    }

    private void enqueue(final Task task, Request request) {
        // Covers a drop that happened between begin and this point.
        if (task.cancelled) {
            return;
        }
        task.call = client.newCall(request);
        task.call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A cancelled call stays silent here; drop has already removed its task.
                if (!call.isCanceled()) {
                    fail(task, e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                NetResponse result;
                try {
                    // The whole body is read as text on OkHttp's thread, and a missing body reads
                    // as "".
                    String text = response.body() != null ? response.body().string() : "";
                    // isSuccessful means a status from 200 to 299. Any other status, such as 404,
                    // gives the message "HTTP 404" and the body text is dropped.
                    if (response.isSuccessful()) {
                        result = NetResponse.fromBody(text, task.original);
                    } else {
                        result = new NetResponse(NetResponse.ERROR, "HTTP " + response.code());
                    }
                } catch (IOException e) {
                    result = new NetResponse(NetResponse.ERROR, e.getMessage());
                } finally {
                    // Closing in finally releases the connection even when reading the body
                    // failed.
                    response.close();
                }
                // Called once per response, after the try, whichever branch produced the result.
                deliver(task, result);
            }
        });
    }

    /**
     * The message may be null when the exception carries none.
     */
    private void fail(Task task, String message) {
        deliver(task, new NetResponse(NetResponse.ERROR, message));
    }

    /**
     * Runs on the main looper. The cancelled check and the removal happen in one locked step, so a
     * task that drop has claimed never gets an answer.
     */
    private void deliver(final Task task, final NetResponse result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (running) {
                    if (task.cancelled) {
                        return;
                    }
                    running.remove(task);
                }
                // errorHandler is read when the runnable runs, and it sees every non-success
                // result before the callback does.
                if (result.code != NetResponse.SUCCESS && errorHandler != null) {
                    errorHandler.onError(result);
                }
                if (task.callback != null) {
                    task.callback.networkCallBack(task.id, task.userData, result);
                }
            }
        });
    }
}
