// Stand-in for an obfuscated MQTT client (com.b.a, not served). Like the com.mqtt.client stand-in it connects to no
// broker: connecting fails and the caller's own reconnect logic runs.
package com.b.a;

public class a_2 {
    private final String serverURI;
    private af callback;

    a_2(String serverURI) {
        this.serverURI = serverURI;
    }

    /** Sets the owner told of lost connections and arrived messages. */
    public void a(af callback) {
        this.callback = callback;
    }

    /** Whether the client is connected. */
    public boolean b() {
        return false;
    }

    /** Connects with the client id, clean start, keep-alive and will. */
    public void a(String clientId, boolean cleanStart, short keepAlive, String willTopic, int willQos,
            String willMessage, boolean willRetain) throws o {
        throw new r("no broker at " + serverURI);
    }

    /** Publishes payload on topic. */
    public void a(String topic, byte[] payload, int qos, boolean retained) throws o {
        throw new r("not connected to " + serverURI);
    }

    /** Disconnects. */
    public void a() throws u {
    }
}
