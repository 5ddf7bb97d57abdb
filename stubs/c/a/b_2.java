// Stand-in for an obfuscated JSON library (c.a, not served; its callers use it as org.json is used): a JSON text could not be read.
package c.a;

public class b_2 extends Exception {
    public b_2(String message) {
        super(message);
    }

    static b_2 of(org.json.JSONException e) {
        b_2 wrapped = new b_2(e.getMessage());
        wrapped.initCause(e);
        return wrapped;
    }
}
