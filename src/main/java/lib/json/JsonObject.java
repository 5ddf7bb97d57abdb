package lib.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** A JSON object read from its text, with typed reads that throw JsonException. */
public class JsonObject {
    private final JSONObject object;

    public JsonObject(String json) throws JsonException {
        try {
            object = new JSONObject(json);
        } catch (JSONException e) {
            throw new JsonException(e);
        }
    }

    public int readInt(String name) throws JsonException {
        try {
            return object.getInt(name);
        } catch (JSONException e) {
            throw new JsonException(e);
        }
    }

    public JSONArray readArray(String name) throws JsonException {
        try {
            return object.getJSONArray(name);
        } catch (JSONException e) {
            throw new JsonException(e);
        }
    }
}
