/*
 * Holds one decoded server reply and turns its data field into typed objects with the shared Gson
 * instance. Parse failures are printed and swallowed. A caller then gets null from parseData, or
 * an empty list from parseList, and must check for that.
 */
package com.netease.vopen.net2;

import com.google.gson.JsonSyntaxException;
import com.netease.vopen.net.GsonHolder;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ApiResponse implements Serializable {
    public int code = -1;

    public String message = null;
    
    public Object data = "";

    public String cursor = "";

    public String extra = "";

    public <T> T parseData(Class<T> cls) {
        T bean = null;
        try {
            // data is serialized with toString, so it must already hold JSON text. A null data
            // throws here, is caught, and yields null.
            bean =  GsonHolder.getGson().fromJson(data.toString(), cls);
        } catch (Exception e) {
            e.printStackTrace();;
        }
        return bean;
    }
    
    public <T> List<T> parseList(Type type){
        List<T> list = new ArrayList<T>();
        try {
            if (data == null) {
                // A null payload is replaced by the text of an empty JSON array, so the result is
                // an empty list. The field keeps that replacement afterwards.
                data = new JSONArray().toString();
            }
            list = (List<T>) GsonHolder.getGson().fromJson(data.toString(), type);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
    
    public String getCursor() {
        return cursor;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("code=").append(code).append("\n")
                .append("msg=").append(message).append("\n")
                .append("data=").append(data).append("\n")
                .append("cursor=").append(cursor);
        return sb.toString();
    }
}
