/*
 * Fires a single tracking request through the inherited HttpRequest machinery: sendUrl sets
 * baseUrl and paramsInUrl and starts with no listener, and buildBody assembles the payload.
 * Subclasses shape that payload by overriding createBody and needEncrypt. buildBody then adds the
 * Android id and serial number and encrypts the result when asked.
 */
package com.netease.newad.tracker;

import android.text.TextUtils;

import com.netease.newad.request2.HttpRequest;
import com.netease.newad.listener.IAdResponseListener;
import com.netease.newad.tool.DeviceInfo;
import com.netease.newad.tool.PostCrypto;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseTracker extends HttpRequest
{
    public void sendUrl(String url)
    {
        if (TextUtils.isEmpty(url))
            return;
        this.baseUrl = url;
        paramsInUrl = true;
        start((IAdResponseListener) null);
    }

    @Override
    public byte[] buildBody()
    {
        JSONObject jsonObject = createBody();
        // A null body from a subclass still yields a payload carrying the device fields.
        if (jsonObject == null)
            jsonObject = new JSONObject();
        try
        {
            jsonObject.put("android_id", DeviceInfo.getAndroidId());
            jsonObject.put("serial", DeviceInfo.getSerialNumber());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        if (needEncrypt())
        {
            String postData = PostCrypto.getPostData(jsonObject.toString());
            // When encryption yields null, the body is null rather than falling back to the plain
            // JSON.
            return postData != null ? postData.getBytes() : null;
        }
        else
        {
            return jsonObject.toString().getBytes();
        }
    }

    protected JSONObject createBody()
    {
        return new JSONObject();
    }

    protected boolean needEncrypt()
    {
        return false;
    }
}
