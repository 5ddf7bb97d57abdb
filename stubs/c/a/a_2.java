// Stand-in for an obfuscated JSON library (c.a, not served; its callers use it as org.json is used): a JSON array, handed on to org.json.
package c.a;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class a_2 {
    private final JSONArray json;

    public a_2() {
        json = new JSONArray();
    }

    public a_2(String text) throws b_2 {
        try {
            json = new JSONArray(text);
        } catch (JSONException e) {
            throw b_2.of(e);
        }
    }

    /** The number of entries. */
    public int a() {
        return json.length();
    }

    /** The entry at index (an object comes as this library's object). */
    public Object a(int index) throws b_2 {
        try {
            Object value = json.get(index);
            return value instanceof JSONObject ? new c_2((JSONObject) value) : value;
        } catch (JSONException e) {
            throw b_2.of(e);
        }
    }

    /** The object at index. */
    public c_2 b(int index) throws b_2 {
        try {
            return new c_2(json.getJSONObject(index));
        } catch (JSONException e) {
            throw b_2.of(e);
        }
    }

    /** Appends value (an object of this library goes in as its JSON). */
    public a_2 a(Object value) {
        json.put(value instanceof c_2 ? ((c_2) value).json : value);
        return this;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
