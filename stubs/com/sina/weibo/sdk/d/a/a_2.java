// Stand-in for the Sina Weibo SDK (obfuscated, not served by Maven Central): the error of a failed Weibo call, read from its JSON text.
package com.sina.weibo.sdk.d.a;

import org.json.JSONObject;

public class a_2 {
    /** The Weibo error code, e.g. "21332" for an expired token. */
    public String b;

    /** The error in the text, or null when the text is no Weibo error. */
    public static a_2 a(String text) {
        try {
            JSONObject json = new JSONObject(text);
            if (!json.has("error_code")) {
                return null;
            }
            a_2 info = new a_2();
            info.b = json.optString("error_code");
            return info;
        } catch (Exception e) {
            return null;
        }
    }
}
