/*
 * Builds one ack for a batch of messages on its own thread and sends it through whichever service
 * kind it was built with. Each public constructor fills one service reference and leaves the other
 * null. run reads each message's user, msgId and optional type, then hands them to
 * MessageUtil.buildJsonData.
 */
package com.netease.pushservice.core;

import com.netease.pushservice.util.Logger;
import com.netease.pushservice.util.MessageUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

/**
 * Acknowledges received messages to the server: their ids, their user and types, and the ack type given.
 */
class SpecifyAckThread extends Thread {
    private final PushLMessageService_V1 pushLService;
    private final PushMessageService_V2 serviceV2;
    private final String domain;
    private final JSONArray messages;
    private final String ackType;

    SpecifyAckThread(PushLMessageService_V1 service, String domain, JSONArray messages, String ackType) {
        this(service, null, domain, messages, ackType);
    }

    SpecifyAckThread(PushMessageService_V2 service, String domain, JSONArray messages, String ackType) {
        this(null, service, domain, messages, ackType);
    }

    /**
     * Exactly one of the two service references is non-null, and run relies on this to choose the
     * sender.
     */
    private SpecifyAckThread(PushLMessageService_V1 pushLService, PushMessageService_V2 serviceV2, String domain,
            JSONArray messages, String ackType) {
        this.pushLService = pushLService;
        this.serviceV2 = serviceV2;
        this.domain = domain;
        this.messages = messages;
        this.ackType = ackType;
    }

    @Override
    public void run() {
        // A null batch sends no ack at all.
        if (messages == null) {
            return;
        }
        Set<String> ids = new HashSet<String>();
        // user is overwritten on each readable message, so the ack carries the last one's user, or
        // null if none parsed.
        String user = null;
        String types = "";
        for (int i = 0; i < messages.length(); i++) {
            try {
                JSONObject message = messages.getJSONObject(i);
                user = message.getString("user");
                ids.add(message.getString("msgId"));
                // The separator is added by position, not by whether a type was present: types a,
                // none, c give "a;;c". An entry that throws before this point adds no separator.
                if (message.has("type")) types += message.getString("type");
                if (i != messages.length() - 1) types += ";";
            } catch (JSONException e) {
                // A malformed entry is logged and skipped; the ids set also collapses repeated
                // msgIds.
                Logger.info(PushLMessageService_V1.logTag, "resolve specify message failed --> JSON exception ", e);
            }
        }
        String ack = MessageUtil.buildJsonData(Command.ack, null, ids, user, types, ackType);
        if (pushLService != null) {
            pushLService.sendMessage(Command.ack, domain, ack);
        } else {
            serviceV2.send2(Command.ack, domain, ack);
        }
    }
}
