// Stand-in for an obfuscated MQTT client (com.b.a, not served): the connection to the broker is broken.
package com.b.a;

public class r extends o {
    public r(String message) {
        super(message);
    }
}
