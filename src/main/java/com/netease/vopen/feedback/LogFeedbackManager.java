/*
 * Zips the app's log file and builds a multipart upload request for it, with results reported
 * through one shared listener group. Listeners go into a lazily created static
 * TransactionListenerGroup. The upload request, sendEvent and removeRequest all use that same
 * group, so a listener added once hears about every request built here until it is removed. The
 * singleton instance only makes sure the group exists.
 */
package com.netease.vopen.feedback;

import com.netease.vopen.beans.UiEventTransport;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.http.HttpRequest;
import com.netease.vopen.net.callback.CommentListener;
import com.netease.vopen.net.callback.TransactionListenerGroup;
import com.netease.vopen.upload.FilePart;
import com.netease.vopen.upload.MultipartBody;
import com.netease.vopen.upload.PartBase;
import com.netease.vopen.request.FileUploadRequest;
import com.netease.vopen.crash.Logger;

import java.io.File;
import java.io.FileNotFoundException;

public class LogFeedbackManager extends ApiUrls {
    private static TransactionListenerGroup requestManager;
    /**
     * Returned by sendEvent and passed to listeners as the result code; nothing here changes it.
     */
    private static int defaultCode = -1;
    private static LogFeedbackManager instance;

    /**
     * Null listeners are ignored; a non-null one joins the shared group that every upload request
     * reports to.
     */
    public static void addRequest(CommentListener commentListener) {
        if (commentListener != null) {
            getRequestManager().addListener(commentListener);
        }
    }

    public static void removeRequest(CommentListener commentListener) {
        getRequestManager().removeListener(commentListener);
    }

    private LogFeedbackManager() {
        requestManager = getRequestManager();
    }

    /**
     * Creates the shared group on first use; every other member reaches the group through this
     * method or after it has run.
     */
    public static TransactionListenerGroup getRequestManager() {
        if (requestManager == null) {
            requestManager = new TransactionListenerGroup();
        }
        return requestManager;
    }

    public static LogFeedbackManager getInstance() {
        if (instance == null) {
            instance = new LogFeedbackManager();
        }
        return instance;
    }

    public int sendEvent(UiEventTransport event) {
        if (event != null) {
            // Sends a non-null event to all registered listeners as an error callback with fixed
            // codes; the return is always defaultCode, which is -1.
            getRequestManager().onError(2097153, 11,
                    defaultCode, event);
        }
        return defaultCode;
    }

    public HttpRequest createPostLogRequest(CommentListener commentListener) {
        addRequest(commentListener);
        // Reading the field directly works because addRequest above called getRequestManager,
        // which guarantees the field is non-null.
        FileUploadRequest uplodRequest = new FileUploadRequest("http://feedback.example/ft/file.fb?op=up", requestManager);
        File zipFile = null;
        // If zipping fails, zipFile stays null and only a log line records the failure.
        if (Logger.zipLogFile("netease_vopen_log.zip")) {
            zipFile = Logger.getLogFile("netease_vopen_log.zip");
            Logger.log("createPostLogReqeust upload=", zipFile.toString());
        } else {
            Logger.log("createPostLogReqeust()", "zip fail");
        }
        FilePart fp = null;
        try {
            fp = new FilePart("Filedata", "netease_vopen_log.zip", zipFile, "application/zip", null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        MultipartBody multipart = new MultipartBody(new PartBase[]{fp});
        uplodRequest.setMultipartBody(multipart);
        return uplodRequest;
    }
}
