/*
 * Lists the commands the push code sends, acknowledges or broadcasts; a constant's name also
 * serves as text, so platform "news" plus "/" plus registerack gives the topic "news/registerack".
 */
package com.netease.pushservice.core;

public enum Command {
    register,
    reg_bind,
    bind,
    cancel_bind,
    ordinary,
    reportInfo,
    reconnect,
    reconnect2,
    reconnect2_ack,
    uninstall,
    verify,
    ack,
    registerack,
    bindack,
    cancel_bindack,
    uninstallack,
    reportInfoack,
    ordinaryack,
    broadcast,
    specify,
    ping,
    pong,
    attachment,
    offline,
    // Commands used to pass the service state.
    service_connect,
    service_connect_failed,
    service_disconnect,
    service_send_failed,
    service_heartbeat_failed;
}
