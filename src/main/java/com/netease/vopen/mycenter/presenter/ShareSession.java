package com.netease.vopen.mycenter.presenter;

import com.netease.vopen.mycenter.listener.SendNewsPresenter;
import com.netease.vopen.mycenter.view.ISendNewsView;

/**
 * One share from the share editor (share/ShareFragment): the shared content with the user's text,
 * posted as a timeline entry through SendNewsPresenter, whose result goes to the editor's view.
 */
public class ShareSession {

    /**
     * What is shared (its type, id and content type), carried to the editor in its arguments.
     */
    public static class ShareContent extends SendNewsPresenter.SendNewsRequest {
        public ShareContent(int type) {
            super(type);
        }
    }

    private final ShareContent shareContent;
    private final String content;
    private SendNewsPresenter presenter;

    public ShareSession(ShareContent shareContent, String content) {
        this.shareContent = shareContent;
        this.content = content;
    }

    public void dynamicShareSession(ISendNewsView view) {
        presenter = new SendNewsPresenter(view);
        shareContent.setContent(content);
        presenter.send(shareContent);
    }

    /**
     * Drops a send still in flight, so no result reaches a closed editor.
     */
    public void release() {
        if (presenter != null) {
            presenter.cancel();
        }
    }
}
