package com.netease.pushservice.event;

/**
 * Kinds of events the push service reports: request answers and service state changes.
 * The service state names match the Command names they come from, ignoring case.
 */
public enum EventType {
    REGISTER,
    BIND_ACCOUNT,
    CANCEL_BIND_ACCOUNT,
    REPORT_INFORMATION,
    SEND_MESSAGE,
    OFFLINE_MESSAGE,
    SERVICE_BIND,
    SERVICE_UNBOUND,
    SERVICE_CONNECT,
    SERVICE_DISCONNECT,
    SERVICE_CONNECT_FAILED,
    SERVICE_SEND_FAILED,
    SERVICE_HEARTBEAT_FAILED
}
