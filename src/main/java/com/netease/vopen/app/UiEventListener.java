/*
 * Listens for UI events. When an event's type is 5, which its log labels as shutdown, it stops
 * DownloadService and then calls startSaveTask on the app. A null event or any other type is only
 * logged.
 */
package com.netease.vopen.app;

import android.content.Intent;

import com.netease.vopen.beans.UiEventTransport;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.net.callback.CommentListener;
import com.netease.vopen.service.DownloadService;

class UiEventListener extends CommentListener {

    final VopenApp app;

    UiEventListener(VopenApp vopenapp) {
        super();
        app = vopenapp;
    }


    @Override
    public void onUiEvent(int eventType, UiEventTransport eventData) {
        //监听关机事件
        Logger.info("VopenApp", "onUiEvent");
        if (null != eventData && 5 == eventData.getEventType()) {
            Logger.info("VopenApp", "onUiEvent UIEVENT_TYPE_BOOT_SHUTDOWN");
            Intent intent = new Intent(app, DownloadService.class);
            app.stopService(intent);
            app.startSaveTask();
        }
    }
}
