package com.netease.vopen.mymessage;

import static com.netease.vopen.community.CommunityTab.idleUntil;
import static com.netease.vopen.OnScreen.assertOnScreen;
import static com.netease.vopen.OnScreen.assertUncovered;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netease.vopen.R;
import com.netease.vopen.UserPath;
import com.netease.vopen.feature.cmt.scmt.CmtReplyActivity;
import com.netease.vopen.feature.home.HomeActivity;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.feature.mymessage.beans.MessageCommentListBean;
import com.netease.vopen.feature.mymessage.view.MessageCommentBaseView;
import com.netease.vopen.feature.mymessage.view.MessageCommentPicView;
import com.netease.vopen.mymessage.activity.MyMessageActivity;
import com.netease.vopen.pay.CourseDtlTest;
import com.netease.vopen.push.PushManager2;
import com.netease.vopen.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The home message icon opens the message centre on the tab of the newest unread kind (comments), listing the replies the server holds for the user;
 * a tap on one opens its menu, whose Reply opens the reply page. Letters that come by push are listed in the Letters tab; a
 * tap on one opens its chat, where a message held long opens its menu. The Likes tab lists a like of the user's comment;
 * a tap on it offers Delete, which takes it off the tab and the server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class MessageInboxTest {

    static void texts(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) out.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    static String shown(Activity a) {
        StringBuilder sb = new StringBuilder();
        texts(a.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    @Test
    public void commentsTabListsServerMessages() throws Exception {
        JsonObject data = StandInServer.loadData(); // a like of the user's comment, which a delete takes off the list
        data.getAsJsonObject("answers").add("/open/mob/profile/message/likeList.do", JsonParser.parseString("[{\"id\": 61, \"userId\": \"u5\", "
                + "\"userName\": \"Mei\", \"type\": 1, \"likeTime\": 1700000000000, \"comment\": {\"id\": 52, \"content\": \"Chapter 2 in one page\"}}]"));
        String delete = "/open/mob/profile/message/delete.do";
        data.getAsJsonObject("stores").addProperty(delete, "/open/mob/profile/message/likeList.do");
        data.getAsJsonObject("keys").addProperty(delete, "id");
        data.getAsJsonObject("drops").addProperty(delete, "");
        data.getAsJsonObject("answers").getAsJsonObject("/open/mob/profile/message/number.do").addProperty("likeNumber", 12); // twelve new likes: a two-figure count on the Likes tab
        File file = File.createTempFile("server-data", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("vopen.server.data", file.getPath());
        StandInServer.start();
        LoginUserInfo.setUserId("u1");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idleUntil(() -> home.findViewById(R.id.home_msg_rl) != null, 20000);
        while (shadowOf(home).getNextStartedActivity() != null) { }
        home.findViewById(R.id.home_msg_rl).performClick(); // the home message icon
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MyMessageActivity.class.getName(), next.getComponent().getClassName());
        MyMessageActivity inbox;
        // On a device the screen's first layout (where the pager makes its pages) comes before the main thread can
        // handle the counts' answer; Robolectric runs queued answers between the start's steps, so the server is held
        // until the screen stands, in a device's order.
        synchronized (StandInServer.start()) {
            inbox = Robolectric.buildActivity(MyMessageActivity.class, next).setup().get();
        }
        // the counts say the newest unread kind is a comment: that tab opens and lists the server's replies
        idleUntil(() -> shown(inbox).contains("Mei|"), 20000);
        String text = shown(inbox);
        assertTrue(text, text.contains("Mei|"));
        assertTrue(text, text.contains("Thanks, that helped a lot"));
        assertEquals("12", com.netease.vopen.OnScreen.assertReadable(assertOnScreen((TextView) inbox.findViewById(R.id.vote_point))).getText().toString());

        // a tap on the message opens its menu, whose reply opens the reply page
        View row = UserPath.waitForText(inbox.getWindow().getDecorView(), "Thanks, that helped a lot");
        while (!(row instanceof MessageCommentBaseView)) row = (View) row.getParent();
        SimpleDraweeView face = assertOnScreen(row.findViewById(R.id.message_comment_item_avatar)); // the sender's picture, asked at the size it shows
        String faceAsked = String.valueOf(face.getController()).replaceAll("(?s).*uri=([^,]*),.*", "$1");
        assertTrue(faceAsked, faceAsked.contains("thumbnail=" + face.getWidth() + "x" + face.getHeight() + "&"));
        UserPath.tap(assertOnScreen(row));
        TextView reply = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.message_comment_toolbar_reply);
        assertEquals("Reply", assertOnScreen(reply).getText().toString());
        UserPath.tap(reply);
        assertEquals(CmtReplyActivity.class.getName(), shadowOf(inbox).getNextStartedActivity().getComponent().getClassName());

        // the Likes tab lists the like; a tap on it offers Delete, which asks first, then takes it off the tab and the server
        UserPath.tap(assertOnScreen(inbox.findViewById(R.id.my_message_vote)));
        View liked = CourseDtlTest.shown(inbox.getWindow().getDecorView(), "liked your");
        while (!(liked instanceof MessageCommentBaseView)) liked = (View) liked.getParent();
        UserPath.tap(assertOnScreen(liked));
        TextView del = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.content_tv);
        assertEquals("Delete", assertOnScreen(del).getText().toString());
        UserPath.tap(del);
        Dialog ask = ShadowDialog.getLatestDialog(); // the question first, then two answers of a finger's size
        View question = assertOnScreen(ask.findViewById(R.id.tv_title)), sure = ask.findViewById(R.id.tv_confirm), keep = ask.findViewById(R.id.tv_cancle);
        assertNotNull("a panel behind the question", ((View) question.getParent()).getBackground());
        for (View answer : new View[]{sure, keep})
            assertTrue("an answer under the question, " + answer.getHeight() + " px", assertUncovered(assertOnScreen(answer)).getTop() >= question.getBottom()
                    && answer.getHeight() >= 40 * inbox.getResources().getDisplayMetrics().density && ((TextView) answer).length() > 0);
        UserPath.tap(sure);
        idleUntil(() -> !shown(inbox).contains("liked your"), 10000);
        assertFalse(shown(inbox), shown(inbox).contains("liked your"));
        try (InputStream in = new URL(StandInServer.start().baseUrl() + "/open/mob/profile/message/likeList.do").openStream()) {
            String held = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertFalse(held, held.contains("\"id\":61"));
        }

        // two letters come by push; in the Letters tab each conversation opens its own chat, the newest on top too
        for (String id : new String[]{"n1", "n2"})
            PushManager2.dealPushMsg("{\"content\":{\"push_id\":\"" + id + "\",\"push_type\":90,\"push_content\":{\"id\":\"" + id + "\"}}}", "GT");
        UserPath.tap(assertOnScreen(inbox.findViewById(R.id.my_message_personal)));
        ListView contacts = tapRow(CourseDtlTest.shown(inbox.getWindow().getDecorView(), "Mei Chen"));
        UserPath.waitForText(UserPath.opened(inbox).getWindow().getDecorView(), "Are you coming to the study group?");
        tapRow(UserPath.waitForText(contacts, "Omar Reyes"));
        View letter = rowOf(UserPath.waitForText(UserPath.opened(inbox).getWindow().getDecorView(), "Thanks for the notes on chapter 2."));
        ListView letters = (ListView) letter.getParent(); // held long, the message opens its menu
        letters.getOnItemLongClickListener().onItemLongClick(letters, letter, letters.getPositionForView(letter), 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        com.netease.vopen.OnScreen.assertOnPanel(assertOnScreen(ShadowDialog.getLatestDialog().findViewById(R.id.copy)),
                ShadowDialog.getLatestDialog().findViewById(android.R.id.content)); // on the dialogs' panel, not the dimmed page
    }

    /** A reply made of a picture alone (no text of its own) to the user's comment: its row shows no text block. */
    @Test
    public void pictureReplyWithoutTextShowsRow() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MessageCommentListBean reply = new Gson().fromJson("{\"id\": 71, \"userId\": \"u5\", \"userName\": \"Mei\", \"type\": 1, "
                + "\"comment\": {\"id\": 52, \"content\": \"Chapter 2 in one page\"}, \"msgComment\": {\"id\": 53}}", MessageCommentListBean.class);
        MessageCommentPicView row = new MessageCommentPicView(host);
        row.updateUI(reply, 0);
        assertEquals(View.GONE, row.expandableTextView.getVisibility());
    }

    static View rowOf(View v) {
        while (!(v.getParent() instanceof ListView)) v = (View) v.getParent();
        return v;
    }

    /** Taps the list's row that holds the view, as a finger does; gives the list. */
    static ListView tapRow(View v) {
        View row = assertOnScreen(rowOf(v));
        ListView list = (ListView) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), list.getItemIdAtPosition(list.getPositionForView(row)));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return list;
    }
}
