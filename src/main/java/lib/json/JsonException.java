package lib.json;

/** A text that is not the JSON its reader asks for. */
public class JsonException extends Exception {
    public JsonException(Throwable cause) {
        super(cause);
    }
}
