// Stand-in for the MQTT client library com.mqtt.client (not served by any registry): the connection is broken.
package com.mqtt.client;

public class MqttBrokenConnectionException extends MqttException {
    public MqttBrokenConnectionException(String message) {
        super(message);
    }
}
