/*
 * Parses a body as a JSON object holding code, message, data, cursor and version. A body that is
 * not a JSON object, or that has no integer code, throws JSONException, which is caught here, so
 * the fields keep their defaults; for example, {"message":"x"} leaves code at -1 and message null.
 */
package com.netease.vopen.net.request;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonResponse {
    public int code = -1;
    public String message = null;
    public Object data = "";
    public String cursor = "";
    public String version = "";

    public JsonResponse(String origin) {
        try {
            JSONObject json = new JSONObject(origin);
            code = json.getInt("code");
            message = json.optString("message");
            data = json.opt("data");
            cursor = json.optString("cursor");
            version = json.optString("version");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
