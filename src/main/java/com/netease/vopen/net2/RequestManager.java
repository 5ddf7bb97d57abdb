/*
 * Builds the app's HTTP requests and queues them on the core request queue. Each public entry
 * point fills in defaults and ends in doExecute. That method calls the callback's onPreExecute,
 * then builds a StringRequest, or an UploadRequest when a multipart body is given. The request is
 * tagged with callback.toString() plus the request code. Requests sent through dispatchRequest use
 * a ResponseListener and also get Cookie and mob-token entries. Those sent with an
 * OriginalResponseListener do not. The same tag lets cancelRequest and cancelAll find the requests
 * again.
 */
package com.netease.vopen.net2;

import android.os.Bundle;
import android.text.TextUtils;

import com.netease.vopen.app.VopenApp;
import com.netease.vopen.cache.LoginConfig;
import com.netease.vopen.config.FilePaths;
import com.android.volley.Request;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.net.callback.NoOpResponseListener;
import com.netease.vopen.net.callback.OriginalResponseListener;
import com.netease.vopen.net.callback.ResponseListener;
import com.netease.vopen.net.GsonHolder;
import com.netease.vopen.net.request.StringRequest;
import com.netease.vopen.upload.FilePart;
import com.netease.vopen.upload.MultipartBody;
import com.netease.vopen.upload.UploadRequest;
import com.netease.vopen.util.AppInfoUtils;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.text.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestManager {

    /**
     * Created lazily by the synchronized getInstance, so concurrent first calls still share one
     * instance.
     */
    private static RequestManager instance = null;

    public static synchronized RequestManager getInstance() {
        if(instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    private RequestManager(){

    }

    public void request(NetworkCallback callback, final int requestCode, final Bundle params, final String url) {
        requestWithParams(callback, requestCode, params, url, null);
    }

    public void requestWithParams(NetworkCallback callback, final int requestCode, final Bundle params, final String url, Map<String, String> requestParams) {
        if (requestParams == null) {
            requestParams = new HashMap<>();
        }
        // The caller's map fills the slot that doExecute passes to the StringRequest constructor,
        // so that same map object gains Cookie and mob-token entries. Method 0 is Volley's GET.
        dispatchRequest(callback, requestCode, params, requestParams, url, null, null, 0, null, null);
    }

    public void requestWithParamsAndHeaders(NetworkCallback callback, final int requestCode, final Bundle params, final String url, Map<String,String> requesParams, Map<String, String> headers){
        if (headers == null) {
            headers = new HashMap<String, String>();
        }

        // Logs the parameters as JSON before dispatch; a null map is logged as JSON null.
        Logger.log("params", GsonHolder.getGson().toJson(requesParams));
        // Arguments are placed by position. The headers map goes into the slot that receives
        // Cookie and mob-token and feeds the StringRequest constructor. requesParams is handed to
        // setParams. Method 1 is Volley's POST.
        dispatchRequest(callback, requestCode, params, headers, url, null, requesParams, 1, null, null);
    }

    public void requestWithHeadersAndTags(NetworkCallback callback, final int requestCode, final Bundle params, final String url, Map<String,String> requesParams, Map<String, String> headers, String tag, String body){
        if (headers == null) {
            headers = new HashMap<String, String>();
        }

        Logger.log("params", GsonHolder.getGson().toJson(requesParams));
        // Same routing as requestWithParamsAndHeaders. A non-empty tag becomes the body content
        // type, and a non-empty body becomes the raw request body.
        dispatchRequest(callback, requestCode, params, headers, url, null, requesParams, 1, tag, body);
    }

    /**
     * 上传
     */
    public void requestWithBody(NetworkCallback callback, final int requestCode, final Bundle params, final String url, MultipartBody body){
        // No parameter map is passed, so doExecute creates an empty one holding only the login
        // entries. UploadRequest then receives it as headers.
        dispatchRequest(callback, requestCode, params, null, url, body, null, 1, null, null);
    }

    public void requestWithCallback(NetworkCallback callback, final int requestCode, final Bundle params, final String url, Map<String,String> requesParams){
        if (requesParams == null) {
            requesParams = new HashMap<>();
        }
        // OriginalResponseListener is not a ResponseListener, so no login cookie or mob-token is
        // added. The params go to the StringRequest constructor, and setParams gets null.
        executeRequest(callback, requestCode, requesParams, url, null, null, 0, new OriginalResponseListener(requestCode, params, callback));
    }

    public void requestWithHeadersCallback(NetworkCallback callback, final int requestCode, final Bundle params, final String url, HashMap<String, String> headers, Map<String,String> requesParams){
        if (requesParams == null) {
            requesParams = new HashMap<>();
        }
        // A POST whose headers map reaches setParams unchanged, with no login entries added.
        executeRequest(callback, requestCode, requesParams, url, null, headers, 1, new OriginalResponseListener(requestCode, params, callback));
    }

    public void requestWithHeadersCallbackTag(NetworkCallback callback, final int requestCode, final Bundle params, final String url, HashMap<String, String> headers, Map<String,String> requesParams, String tag){
        if (requesParams == null) {
            requesParams = new HashMap<>();
        }
        executeRequestWithTag(callback, requestCode, requesParams, url, null, headers, 1, new OriginalResponseListener(requestCode, params, callback), tag);
    }

    /**
     * 上传多个文件
     */
    public void uploadFiles(NetworkCallback callback, final int requestCode, final Bundle params, final String url, List<File> files){
        // Each file becomes a part named "image_" plus its index. Its MIME type is picked from the
        // lowercased filename suffix. For example, "A.PNG" becomes "a.png" and gives image/png.
        // Anything not ending in jpg, jpeg, png or zip falls back to application/octet-stream.
        FilePart[] arrayFiles = new FilePart[files.size()];

        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i);

            String mim = file.getName().toLowerCase();

            String mimType;
            if (mim.endsWith("jpg") || mim.endsWith("jpeg")) {
                mimType = "image/jpeg";
            } else if (mim.endsWith("png")) {
                mimType = "image/png";
            }else  if(mim.endsWith("zip")){
                mimType = "application/zip";
            }else{
                mimType="application/octet-stream";
            }


            FilePart filePart;
            try {
                // When a file cannot be opened, its slot in arrayFiles stays null and the loop
                // goes on.
                filePart = new FilePart("image_" + i, file.getName(), file, mimType, null);
                arrayFiles[i] = filePart;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        MultipartBody multipartBody = new MultipartBody(arrayFiles);

        // Goes straight to executeRequest with an OriginalResponseListener, so the upload headers
        // hold none of the login cookie entries.
        executeRequest(callback, requestCode, null, url, multipartBody, null, 1, new OriginalResponseListener(requestCode, params, callback));
    }

    private void executeRequest(NetworkCallback callback, final int requestCode, Map<String, String> requestParams, final String url, MultipartBody multipartBody, HashMap<String, String> headers, int method, NoOpResponseListener listener){
        executeRequestWithTag(callback, requestCode,  requestParams, url, multipartBody, headers, method, listener, null);
    }

    private void executeRequestWithTag(NetworkCallback callback, final int requestCode, Map<String, String> requestParams, final String url, MultipartBody multipartBody, Map<String, String> headers, int method, NoOpResponseListener listener, String bodyTag){
        doExecute(callback, requestCode,  requestParams, url, multipartBody, headers, method, listener, bodyTag, null);
    }

    /**
     * The only path that wraps the callback in a ResponseListener, and that type is what triggers
     * the login cookie handling in doExecute.
     */
    private void dispatchRequest(NetworkCallback callback, final int requestCode, final Bundle params, Map<String, String> requestParams, String url, MultipartBody body, Map<String, String> headers, int method, String bodyTag, String bodyContent){
        doExecute(callback, requestCode, requestParams, url, body, headers, method, new ResponseListener(requestCode, params, callback), bodyTag, bodyContent);
    }

    private void doExecute(NetworkCallback callback, final int requestCode, Map<String, String> requestParams, String url, MultipartBody multipartBody, Map<String, String> headerMaps, int method, NoOpResponseListener listener, String bodyTag, String bodyContent){
        // onPreExecute runs on the caller's thread before the request is built or queued.
        if (callback != null) {
            callback.onPreExecute(requestCode);
        }

        if (requestParams == null) {
            requestParams = new HashMap<String, String>();
        }

        // Starts the cookie from the client info string. An exception while reading login data is
        // swallowed, so the cookie keeps whatever was appended before the failure.
        if (listener instanceof ResponseListener) {
            StringBuilder cookie = new StringBuilder(FilePaths.clientInfo);
            try {
                if (VopenApp.isLoggedIn()) {

                    // The encrypted token is computed once and stored in LoginConfig; later
                    // requests reuse the stored value.
                    if (TextUtils.isEmpty(LoginConfig.getEncryptUrsToken())) {
                        LoginConfig.setEncryptUrsToken(AppInfoUtils.buildTokenParams(LoginConfig.getUrsToken()));
                    }

                    // Example result:
                    // clientInfo;ntes_open_client_ursid=<id>;ntes_open_client_urstoken=<encrypted
                    // token>.
                    cookie.append(";").append("ntes_open_client_ursid=").append(LoginConfig.getId())
                            .append(";").append("ntes_open_client_urstoken=").append(
                                    LoginConfig.getEncryptUrsToken());
                }
            } catch (Exception e) {
                // ignore
            }
            requestParams.put("mob-token", LoginConfig.getMobileToken());
            requestParams.put("Cookie", cookie.toString());
        }

        Request request;
        // Without a multipart body a StringRequest is built; otherwise an UploadRequest is built.
        if (multipartBody == null) {
            StringRequest stringRequest = new StringRequest(method, url, requestParams, listener, listener);
            request = stringRequest;
            stringRequest.setShouldCache(false);
            stringRequest.setParams(headerMaps);
            if (!StringUtils.isEmpty(bodyTag)) {
                stringRequest.setBodyContentType(bodyTag);
            }
            if (!StringUtils.isEmpty(bodyContent)) {
                stringRequest.setBody(bodyContent);
            }
        }else {
            UploadRequest uploadRequest = new UploadRequest(url, listener, listener);
            request = uploadRequest;
            uploadRequest.setHeaders(requestParams);
            uploadRequest.setBody(multipartBody);
            if (!StringUtils.isEmpty(bodyTag)) {
                uploadRequest.setTag(bodyTag);
            }
        }
        // Caching is turned off for both kinds of request.
        request.setShouldCache(false);

        // The tag is the callback's toString followed by the request code. For example, "Cb@1f"
        // and 7 give "Cb@1f7". Without a callback, the boxed request code alone is the tag.
        com.netease.vopen.net.core.RequestManager.getInstance().addRequest(request, callback != null ? callback.toString() + requestCode : requestCode);
    }


    /**
     * Rebuilds the same tag string used at queueing. A null callback does nothing, so requests
     * queued without a callback cannot be cancelled here.
     */
    public void cancelRequest(NetworkCallback callback, final int requestCode){
        if (callback != null) {
            com.netease.vopen.net.core.RequestManager.getInstance().cancelAll(callback.toString() + requestCode);
        }
    }

    /**
     * Matches on the substring in RequestCancelFilter rather than an exact tag, so every request
     * code of the callback is cancelled.
     */
    public void cancelAll(final NetworkCallback callback) {
        if (callback != null) {
            com.netease.vopen.net.core.RequestManager.getInstance().cancelAll(new RequestCancelFilter(this, callback));
        }
    }
}
