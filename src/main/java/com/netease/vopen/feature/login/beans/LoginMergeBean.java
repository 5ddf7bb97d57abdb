package com.netease.vopen.feature.login.beans;

import java.io.Serializable;

/**
 * The server's answer to a bind or merge: merge is 1 when the bound account already belongs to
 * another user, and then current and conflict describe both accounts; the user keeps one of them
 * by sending its mergeRaw back.
 */
public class LoginMergeBean implements Serializable {
    private int merge;
    private String moToken;
    private MergeAccount current;
    private MergeAccount conflict;

    public int getMerge() {
        return merge;
    }

    public String getMoToken() {
        return moToken;
    }

    public MergeAccount getCurrent() {
        return current;
    }

    public MergeAccount getConflict() {
        return conflict;
    }

    public static class MergeAccount implements Serializable {
        private String nickName;
        private String avatar;
        private String passport;
        private String mergeRaw;

        public String getNickName() {
            return nickName;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getPassport() {
            return passport;
        }

        public String getMergeRaw() {
            return mergeRaw;
        }
    }
}
