// Stand-in for the MQTT client library com.mqtt.client (not served by any registry): makes clients.
package com.mqtt.client;

public class MqttClientFactory {
    public static MqttClient createClient(String serverURI, Object persistence) throws MqttException {
        if (serverURI == null) {
            throw new MqttException("no server URI");
        }
        return new MqttClient(serverURI);
    }
}
