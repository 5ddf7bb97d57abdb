package com.netease.vopen.event;

/**
 * A short video liked (EVENT_VOTE_ADD) or unliked (EVENT_VOTE_DEL); data is its mid.
 */
public class VoteEvent extends EventMessage {

    public VoteEvent(EventType type, Object data) {
        super(type, data);
    }
}
