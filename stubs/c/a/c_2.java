// Stand-in for an obfuscated JSON library (c.a, not served; its callers use it as org.json is used): a JSON object, handed on to org.json.
package c.a;

import org.json.JSONException;
import org.json.JSONObject;

public class c_2 {
    final JSONObject json;

    c_2(JSONObject json) {
        this.json = json;
    }

    public c_2(String text) throws b_2 {
        try {
            json = new JSONObject(text);
        } catch (JSONException e) {
            throw b_2.of(e);
        }
    }

    /** The int under key. */
    public int d(String key) throws b_2 {
        try {
            return json.getInt(key);
        } catch (JSONException e) {
            throw b_2.of(e);
        }
    }

    /** The long under key. */
    public long g(String key) throws b_2 {
        try {
            return json.getLong(key);
        } catch (JSONException e) {
            throw b_2.of(e);
        }
    }

    /** The string under key. */
    public String h(String key) throws b_2 {
        try {
            return json.getString(key);
        } catch (JSONException e) {
            throw b_2.of(e);
        }
    }

    /** Whether key is present. */
    public boolean i(String key) {
        return json.has(key);
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
