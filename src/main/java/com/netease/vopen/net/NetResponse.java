package com.netease.vopen.net;

import com.google.gson.JsonParseException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * One server answer. The server wraps every answer as {"code":200,"message":"...","data":...,
 * "cursor":"...","version":"..."}; code 200 is success. A request that never got an answer (no
 * connection, dropped connection, HTTP error status) carries code -1. data holds what org.json
 * read from the envelope (JSONObject, JSONArray, String, Integer, Boolean, ...); the parse
 * methods read it with Gson.
 */
public class NetResponse implements Serializable {
    public static final int SUCCESS = 200;
    public static final int ERROR = -1;

    public int code = ERROR;

    public String message = null;

    public Object data = "";

    public String cursor = "";

    /** The envelope's "version" value. */
    public String extra = "";

    /** Callers also read code and message under these names; they mirror the envelope. */
    public int status = ERROR;
    public int statusCode = ERROR;
    public String msg = null;
    /** The answer's data as it came (what callers cache and parse again later). */
    public Object body = "";
    public Object result = "";
    public Object content = "";
    /** The cursor of the next page, as the paging callers read it. */
    public String nextCursor = "";
    /** The answer's "pageTime", which time-paged lists send back with the next page; 0 without one. */
    public long pageTime;
    /** A tag a caller may set on the answer (where it came from); the server sends none. */
    public String source;

    public NetResponse() {
    }

    public NetResponse(int code, String message) {
        setCode(code);
        setMessage(message);
    }

    public static NetResponse fromBody(String body) {
        return fromBody(body, false);
    }

    /**
     * Reads a reply body. A JSON object with a "code" key is the envelope; any other body (plain
     * text, HTML, a bare JSON value), or any body when whole, comes back whole as data with code 200.
     */
    public static NetResponse fromBody(String body, boolean whole) {
        NetResponse response = new NetResponse();
        JSONObject json = null;
        try {
            json = new JSONObject(body);
        } catch (Exception e) {
            // not an envelope
        }
        if (whole || json == null || !json.has("code")) {
            response.setCode(SUCCESS);
            response.data = body;
            response.body = body;
            response.result = body;
            response.content = body;
            return response;
        }
        response.setCode(json.optInt("code", ERROR));
        response.setMessage(json.has("message") ? json.optString("message") : json.optString("msg", null));
        // Without a "data" key, data keeps its "" default.
        if (json.opt("data") != null) {
            response.data = json.opt("data");
        }
        response.body = response.data;
        response.result = response.data;
        response.content = response.data;
        response.cursor = json.optString("cursor");
        response.nextCursor = response.cursor;
        response.pageTime = json.optLong("pageTime");
        response.extra = json.optString("version");
        return response;
    }

    public void setCode(int code) {
        this.code = code;
        this.status = code;
        this.statusCode = code;
    }

    public void setMessage(String message) {
        this.message = message;
        this.msg = message;
    }

    public boolean isSuccess() {
        return code == SUCCESS;
    }

    public long getPageTime() {
        return pageTime;
    }

    public String getCursor() {
        return cursor;
    }

    public Object getData() {
        return data;
    }

    public String getNextCursor() {
        return cursor;
    }

    public String nextCursor() {
        return cursor;
    }

    public String getPageKey() {
        return cursor;
    }

    /**
     * Returns null when data is missing or does not parse into cls.
     */
    public <T> T parseData(Class<T> cls) {
        if (data == null) {
            return null;
        }
        try {
            if (cls == String.class) {
                return cls.cast(data.toString());
            }
            return GsonHolder.getGson().fromJson(data.toString(), cls);
        } catch (JsonParseException | IllegalStateException | ClassCastException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads data as the given type (usually a TypeToken's List type). Null when it does not parse.
     */
    public <T> T parseData(Type type) {
        if (type instanceof Class) {
            return (T) parseData((Class<?>) type);
        }
        if (data == null) {
            return null;
        }
        try {
            return GsonHolder.getGson().fromJson(data.toString(), type);
        } catch (JsonParseException | IllegalStateException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Null data reads as an empty list; data that does not parse gives an empty list too.
     */
    public <T> List<T> parseList(Type type) {
        Object source = data == null ? new JSONArray() : data;
        try {
            List<T> list = GsonHolder.getGson().fromJson(source.toString(), type);
            return list == null ? new ArrayList<T>() : list;
        } catch (JsonParseException | IllegalStateException | ClassCastException e) {
            e.printStackTrace();
            return new ArrayList<T>();
        }
    }

    public <T> T parse(Class<T> cls) {
        return parseData(cls);
    }

    public <T> T parse(Type type) {
        return parseData(type);
    }

    public <T> T parseObject(Class<T> cls) {
        return parseData(cls);
    }

    public <T> T parseObject(Type type) {
        return parseData(type);
    }

    public <T> T parseBean(Class<T> cls) {
        return parseData(cls);
    }

    public <T> T parseBody(Class<T> cls) {
        return parseData(cls);
    }

    public <T> T parseDataByType(Type type) {
        return parseData(type);
    }

    public <T> T parseByType(Type type) {
        return parseData(type);
    }

    public <T> T parseByClass(Class<T> cls) {
        return parseData(cls);
    }

    public <T> T getData(Class<T> cls) {
        return parseData(cls);
    }

    public <T> T getData(Type type) {
        return parseData(type);
    }

    public <T> T parseResult(Class<T> cls) {
        return parseData(cls);
    }

    public <T> T parseType(Type type) {
        return parseData(type);
    }

    public <T> T parseBody(Type type) {
        return parseData(type);
    }

    public <T> List<T> getList(Type type) {
        return parseList(type);
    }

    public <T> List<T> getResultList(Type type) {
        return parseList(type);
    }

    @Override
    public String toString() {
        return "code=" + code + "\nmsg=" + message + "\ndata=" + data + "\ncursor=" + cursor;
    }
}
