/*
 * Drives three of the app's request callers (HomePresenter.load, CmtReplyModel.postCmtComment and
 * PlanJoinRequester.joinPlans) against the server set through NetworkManager.setServer, then
 * checks what reaches their callbacks. Every callback writes into the shared got array, with
 * successes in slot 0 and errors in slot 1. await polls until either slot is filled. A test must
 * clear the slots between calls, or the next await returns at once with the old value. badServer
 * repoints NetworkManager at a local socket that answers HTTP 500 or hangs up, and the @After
 * method points it back at StandInServer.
 */
package com.netease.vopen.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.netease.vopen.feature.cmt.scmt.m.CmtCommentBean;
import com.netease.vopen.feature.cmt.scmt.m.CmtReplyBean;
import com.netease.vopen.feature.cmt.scmt.m.CmtReplyModel;
import com.netease.vopen.feature.home.beans.HomeHeaderBean;
import com.netease.vopen.feature.home.mvp.HomeListView;
import com.netease.vopen.feature.home.mvp.HomePresenter;
import com.netease.vopen.feature.newplan.api.PlanJoinRequester;
import com.netease.vopen.feature.newplan.presenter.JoinPlanPresenter;
import com.netease.vopen.server.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * The app's own callers (HomeRecommendFragment's HomePresenter list, the comment POST of CmtReplyModel, the plan join
 * warning's GET with JSON in its URL)
 * reach the stand-in server, and answers, server errors and dropped connections land in their callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkManagerTest {
    /**
     * Slot 0 holds the success value and slot 1 the error text. JUnit makes a new instance per
     * test, so each test starts with both slots null.
     */
    final Object[] got = new Object[2]; // success value, or the error code/message

    /**
     * Errors are stored as "code message", for example "500 HTTP 500";
     * serverErrorAndDroppedConnectionReachErrorPaths splits on the first space to read the code
     * back.
     */
    final HomeListView homeView = new HomeListView() {
        public void onHomeHeaderLoaded(HomeHeaderBean bean) { got[0] = bean; }
        public void showError(int code, String message) { got[1] = code + " " + message; }
    };
    /**
     * Only the comment callbacks record anything; the reply callbacks are left empty because these
     * tests post comments only.
     */
    final CmtReplyModel.CmtReplyListener cmtListener = new CmtReplyModel.CmtReplyListener() {
        public void onCmtReplySu(String msg, CmtReplyBean bean) { }
        public void onCmtReplyError(int reqCode, String errMsg) { }
        public void onCmtCommentSu(String msg, CmtCommentBean bean) { got[0] = bean; }
        public void onCmtCommentError(int reqCode, String errMsg) { got[1] = errMsg; }
    };

    /**
     * Waits at most 200 rounds of 25 ms, about 5 s, idling the main looper each round so that
     * callbacks posted to it run. On timeout it returns quietly and the caller's assertions report
     * the empty slots.
     */
    void await() throws InterruptedException {
        for (int i = 0; i < 200 && got[0] == null && got[1] == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * badServer leaves NetworkManager pointing at a socket the test has closed, so the server is
     * reset after every test.
     */
    @After
    public void backToStandIn() throws Exception {
        NetworkManager.setServer(StandInServer.start().baseUrl());
    }

    @Test
    public void homeListAndCommentPostReachTheirCallers() throws Exception {
        NetworkManager.setServer(StandInServer.start().baseUrl());
        new HomePresenter(homeView).load();
        await();
        HomeHeaderBean header = (HomeHeaderBean) got[0];
        assertNotNull("home list answer reached the presenter's view: " + got[1], header);
        assertEquals("Free courses", header.getHeaderFuncBeans().get(0).getTitle());

        // Without this reset, await would see the home header still in slot 0 and return before
        // the comment answer arrives.
        got[0] = null;
        new CmtReplyModel(cmtListener).postCmtComment("P0001", "2", "Clear lecture, thanks", "", false);
        await();
        CmtCommentBean posted = (CmtCommentBean) got[0];
        assertNotNull("comment answer reached the listener: " + got[1], posted);
        assertNotNull(posted.commentId);

        got[0] = null; // the plan-making page's join warning: a GET whose URL holds the picked plans as JSON
        new PlanJoinRequester(new JoinPlanPresenter.JoinPlanCallback() {
            public void onJoinSuccess(String msg, long duration) { }
            public void onJoinError(int code, String errMsg) { }
            public void onJoinWarningSuccess(String message, String plans, long duration) { got[0] = message; }
            public void onJoinWarningError(int code, String errMsg) { got[1] = code + " " + errMsg; }
        }).joinPlans("[{\"refId\":\"R5\",\"planType\":0},{\"refId\":\"L1\",\"planType\":1}]", 30);
        await();
        assertEquals("the warning reached the requester: " + got[1], "Your plans will take longer at 20 minutes a day", got[0]);
    }

    /** A server that answers every connection with HTTP 500, or closes it without a word. */
    static ServerSocket badServer(boolean drop) throws Exception {
        // Port 0 takes any free port; the listener has a backlog of 5 and is bound to loopback
        // only.
        ServerSocket socket = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        new Thread(() -> {
            try {
                // The loop ends when accept throws because the test's try-with-resources has
                // closed the socket; that exception is swallowed and the thread exits.
                while (true) {
                    try (Socket s = socket.accept(); OutputStream out = s.getOutputStream()) {
                        // With drop set, the connection closes without a byte, which the client
                        // sees as a dropped connection rather than an HTTP status.
                        if (!drop) out.write("HTTP/1.1 500 Server Error\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                    }
                }
            } catch (Exception closed) {
            }
        }).start();
        NetworkManager.setServer("http://127.0.0.1:" + socket.getLocalPort());
        return socket;
    }

    @Test
    public void serverErrorAndDroppedConnectionReachErrorPaths() throws Exception {
        try (ServerSocket failing = badServer(false)) {
            new CmtReplyModel(cmtListener).postCmtComment("P0001", "2", "again", "", false);
            await();
            assertNull(got[0]);
            // postCmtComment reports the status as the text "HTTP 500" through onCmtCommentError.
            assertEquals("HTTP 500", got[1]);
        }
        // Only slot 1 needs clearing here, because the assertion above has just shown that slot 0
        // is still null.
        got[1] = null;
        try (ServerSocket dropping = badServer(true)) {
            new HomePresenter(homeView).load();
            await();
            assertNull(got[0]);
            assertNotNull("a dropped connection reached showError", got[1]);
            // The code before the first space must be NetResponse.ERROR, whatever message the
            // dropped connection produced.
            assertEquals(String.valueOf(NetResponse.ERROR), ((String) got[1]).split(" ")[0]);
        }
    }
}
