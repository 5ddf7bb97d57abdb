// Stand-in for the MQTT client library com.mqtt.client (not served by any registry): a persistence failure.
package com.mqtt.client;

public class MqttPersistenceException extends MqttException {
    public MqttPersistenceException(String message) {
        super(message);
    }
}
