// Stand-in for an obfuscated MQTT client (com.b.a, not served): makes clients.
package com.b.a;

public class k {
    public static a_2 a(String serverURI, Object persistence) throws o {
        if (serverURI == null) {
            throw new o("no server URI");
        }
        return new a_2(serverURI);
    }
}
