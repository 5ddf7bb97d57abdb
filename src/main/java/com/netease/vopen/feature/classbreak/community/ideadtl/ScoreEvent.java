package com.netease.vopen.feature.classbreak.community.ideadtl;

import com.netease.vopen.event.EventMessage;

/**
 * Score or follow change seen on a timeline: type plus the new score or the user id.
 */
public class ScoreEvent extends EventMessage {

    public ScoreEvent(EventType type, Object data) {
        super(type, data);
    }
}
