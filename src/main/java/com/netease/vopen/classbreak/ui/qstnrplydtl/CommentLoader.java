package com.netease.vopen.classbreak.ui.qstnrplydtl;

import com.netease.vopen.net.NetResponse;

/**
 * Loads the answer (a comment) the answer-detail screen shows; on success the response's data is
 * the parsed CommentBean. The request is ReplyDetailLoader's.
 */
public class CommentLoader extends ReplyDetailLoader {

    public interface LoadCallback {
        void onSuccess(NetResponse response);

        void onFailure(NetResponse response);
    }

    public void load(int replyId, final LoadCallback callback) {
        loadReply(replyId, new ReplyCallback() {
            @Override
            public void onReplySuccess(NetResponse response) {
                callback.onSuccess(response);
            }

            @Override
            public void onReplyError(NetResponse response) {
                callback.onFailure(response);
            }
        });
    }

    /** Late responses go nowhere after this. */
    public void cancel() {
        clearCallback();
    }
}
