package com.netease.vopen.feature.classbreak.community.ideadtl;

import com.netease.vopen.event.EventMessage;

/**
 * Change of an idea (post, delete, like, comment count, follow, pin): type plus the idea id or the changed value.
 */
public class IdeaDetailEvent extends EventMessage {

    public IdeaDetailEvent(EventType type, Object data) {
        super(type, data);
    }
}
