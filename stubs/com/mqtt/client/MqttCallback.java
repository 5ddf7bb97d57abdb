// Stand-in for the MQTT client library com.mqtt.client (not served by any registry): what the client reports.
package com.mqtt.client;

public interface MqttCallback {
    void connectionLost() throws Exception;

    void publishArrived(String topic, byte[] payload, int qos, boolean retained) throws Exception;
}
