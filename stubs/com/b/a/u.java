// Stand-in for an obfuscated MQTT client (com.b.a, not served): the client's message store failed.
package com.b.a;

public class u extends o {
    public u(String message) {
        super(message);
    }
}
