// Stand-in for the MQTT client library com.mqtt.client (not served by any registry): its base exception.
package com.mqtt.client;

public class MqttException extends Exception {
    public MqttException(String message) {
        super(message);
    }
}
