package com.netease.mint.platform.cache;

import com.netease.mint.platform.control.UserSession;
import com.netease.mint.platform.data.bean.common.User;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The anchors followed in the live room (a red packet's follow, say), per signed-in token, so a room that
 * shows again shows the anchor followed before the server says so.
 */
public final class FollowStateCache {
    private static final Map<String, Set<String>> FOLLOWED = new HashMap<>();

    private FollowStateCache() {
    }

    public static synchronized void markFollowed(User anchor) {
        if (anchor == null || anchor.getUserId() == null) {
            return;
        }
        anchor.setFollowing(true);
        String token = String.valueOf(UserSession.getInstance().getToken());
        Set<String> followed = FOLLOWED.get(token);
        if (followed == null) {
            followed = new HashSet<>();
            FOLLOWED.put(token, followed);
        }
        followed.add(anchor.getUserId());
    }

    public static synchronized User applyFollowState(User anchor, String token) {
        Set<String> followed = FOLLOWED.get(String.valueOf(token));
        if (anchor != null && followed != null && followed.contains(anchor.getUserId())) {
            anchor.setFollowing(true);
        }
        return anchor;
    }
}
