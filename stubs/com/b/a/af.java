// Stand-in for an obfuscated MQTT client (com.b.a, not served): what the client reports to its owner.
package com.b.a;

public interface af {
    /** The connection was lost. */
    void a();

    /** A message arrived on topic. */
    void a(String topic, byte[] payload, int qos, boolean retained);
}
