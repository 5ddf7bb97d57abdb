// Stand-in for an obfuscated MQTT client (com.b.a, not served; used as the com.mqtt.client stand-in is): an MQTT failure.
package com.b.a;

public class o extends Exception {
    public o(String message) {
        super(message);
    }
}
