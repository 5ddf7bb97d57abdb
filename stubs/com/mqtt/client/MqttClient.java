// Stand-in for the MQTT client library com.mqtt.client (not served by any registry). It connects to no
// broker: connect() fails and reports the connection lost, so the caller's own retry logic runs.
package com.mqtt.client;

public class MqttClient {
    private final String serverURI;
    private MqttCallback callback;

    MqttClient(String serverURI) {
        this.serverURI = serverURI;
    }

    public void setCallback(MqttCallback callback) {
        this.callback = callback;
    }

    public boolean isConnected() {
        return false;
    }

    public void connect(String clientId, boolean cleanStart, short keepAlive, String willTopic, int willQos,
            String willMessage, boolean willRetain) throws MqttException {
        throw new MqttBrokenConnectionException("no broker at " + serverURI);
    }

    public void publish(String topic, byte[] payload, int qos, boolean retained) throws MqttException {
        throw new MqttBrokenConnectionException("not connected to " + serverURI);
    }

    public void disconnect() throws MqttPersistenceException {
    }
}
