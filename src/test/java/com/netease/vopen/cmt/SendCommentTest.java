package com.netease.vopen.cmt;

import static com.netease.vopen.UserPath.idleUntil;
import static com.netease.vopen.OnScreen.assertOnScreen;
import static com.netease.vopen.OnScreen.assertUncovered;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.netease.vopen.R;
import com.netease.vopen.UserPath;
import com.netease.vopen.feature.cmt.scmt.CmtReplyActivity;
import com.netease.vopen.feature.audio.newaudio.ui2.NewVopenAudioDetail2;
import com.netease.vopen.feature.home.HomeActivity;
import com.netease.vopen.feature.newcmt.beans.CmtType;
import com.netease.vopen.feature.newcmt.ui.HotCmtListActivity;
import com.netease.vopen.feature.newcmt.ui.NewCmtDetailActivity;
import com.netease.vopen.feature.classbreak.community.markdtl.TalkDetailActivity;
import com.netease.vopen.mycenter.MeEntriesTest;
import com.netease.vopen.feature.cmt.bcmt.SendCmtActivity;
import com.netease.vopen.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * A comment is sent to the server, which then lists it under its content; one letter is refused. A reply on a
 * comment's page, once the user has signed in there, shows under the user's name, and its writer deletes it through the
 * delete dialog. An audio talk's comment opens its page. A reply opened from the messages shows over its comment's replies.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class SendCommentTest {

    /** A text view showing the text whole on the screen, or null. */
    static View wholeOnScreen(View v, String text) {
        android.graphics.Rect shown = new android.graphics.Rect();
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().toString().contains(text))
            return v.getGlobalVisibleRect(shown) && shown.height() == v.getHeight() ? v : null;
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            View found = wholeOnScreen(((android.view.ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void sentCommentIsListedByServer() throws Exception {
        StandInServer server = StandInServer.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SendCmtActivity.startForResult(host, 1, "Q19", 2);
        SendCmtActivity send = Robolectric.buildActivity(SendCmtActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        EditText edit = assertOnScreen(send.findViewById(R.id.publish_edit_text));
        assertOnScreen(send.findViewById(R.id.publish_send_tv));

        edit.setText("a");
        send.findViewById(R.id.publish_send_tv).performClick();
        idleUntil(() -> false, 500);
        assertFalse("one letter is not sent", send.isFinishing());

        edit.setText("Clear and well paced, thanks");
        send.findViewById(R.id.publish_send_tv).performClick();
        idleUntil(send::isFinishing, 20000);
        assertTrue(send.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(send).getResultCode());

        try (InputStream in = new URL(server.baseUrl() + "/open/mob/comment/list.do?contentId=Q19").openStream()) {
            String listed = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(listed, listed.contains("\"content\":\"Clear and well paced, thanks\""));
            assertFalse(listed, listed.contains("\"content\":\"a\""));
        }
    }

    @Test
    public void hotCommentAndTalkPagesShowTheServersComment() throws Exception {
        StandInServer.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        HotCmtListActivity.start(host, "1", 2, CmtType.ASK);
        Activity hot = UserPath.opened(host);
        assertOnScreen(UserPath.waitForText(hot.getWindow().getDecorView(), "Put the phone in another room"));
        TalkDetailActivity.start(host, 1, 1, "Focus", "test");
        Activity talk = UserPath.opened(host);
        assertOnScreen(UserPath.waitForText(talk.getWindow().getDecorView(), "Put the phone in another room"));
        // an audio talk's comment, by its reply tapped in the comments tab, opens the comment's page with its reply button
        NewVopenAudioDetail2.Companion.startById(host, "A1");
        Activity audio = UserPath.opened(host);
        UserPath.tap(assertOnScreen(audio.findViewById(R.id.tab_cmt)));
        ViewPager pager = audio.findViewById(R.id.view_pager);
        for (int frame = 0; frame < 40; frame++) { // the frames of the pager's slide to the tapped tab
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            pager.computeScroll();
        }
        View[] reply = new View[1]; // its reply, under it, where the list shows it whole (the hot comments may be scrolled above)
        idleUntil(() -> (reply[0] = wholeOnScreen(audio.getWindow().getDecorView(), "Agreed, the cue part too.")) != null, 20000);
        UserPath.tap(assertOnScreen(reply[0]));
        assertOnScreen(UserPath.waitForText(audio.findViewById(R.id.audio_info_container), "回复TA"));
    }

    @Test
    public void replyDraftStaysWithTheReplyItWasWrittenFor() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CmtReplyActivity toReply = Robolectric.buildActivity(CmtReplyActivity.class, replyIntent(host, "702")).setup().get();
        ((EditText) toReply.findViewById(R.id.reply_content)).setText("About chapter 3, I agree");
        toReply.finish(); // closed unsent: the draft is kept for that reply
        CmtReplyActivity toComment = Robolectric.buildActivity(CmtReplyActivity.class, replyIntent(host, "0")).setup().get();
        assertEquals("the comment's own reply opens empty", "",
                ((EditText) toComment.findViewById(R.id.reply_content)).getText().toString());
    }

    /** A reply on comment 701, as CmtReplyActivity.start puts it: to its reply parentId, or to the comment itself with "0". */
    static android.content.Intent replyIntent(Activity host, String parentId) {
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putSerializable("type", CmtType.COMMUNITY_IDEA);
        return new android.content.Intent(host, CmtReplyActivity.class).putExtra("commentId", "701").putExtra("contentId", "1")
                .putExtra("parentId", parentId).putExtra("isReply", true).putExtra("bundle", bundle);
    }

    @Test
    public void replyFromMessagesShowsOverItsComment() throws Exception {
        Activity home = UserPath.home(HomeActivity.TAB_ME);
        NewCmtDetailActivity.start(home, 701, 702, 3); // as a reply in the messages inbox opens its comment's page
        Activity detail = UserPath.opened(home);
        View row = assertOnScreen(UserPath.waitForText(detail.getWindow().getDecorView(), "Chapter 4 is even better"));
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) row = (View) row.getParent();
        assertTrue(UserPath.texts(row), UserPath.texts(row).startsWith("|" + detail.getString(R.string.cmt_current) + "|Mei|"));
        assertOnScreen(row.findViewById(R.id.item_comment_vote_iv));
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void replyShowsTheSignedInUsersName() throws Exception {
        Activity home = UserPath.home(HomeActivity.TAB_ME);
        NewCmtDetailActivity.start(home, 701, 0, 1, CmtType.COMMUNITY_IDEA); // as a post's comment opens its page
        Activity detail = UserPath.opened(home);
        View page = detail.getWindow().getDecorView();
        UserPath.waitForText(page, "Great progress"); // the comment and its replies have loaded, as a user sees them
        TextView replyBar = assertUncovered(assertOnScreen((TextView) detail.findViewById(R.id.cmt_detail_free_style_tv)));
        assertTrue("a reply bar of a finger's height, worded", replyBar.getHeight() >= 48 * replyBar.getResources().getDisplayMetrics().density && replyBar.length() > 0);
        UserPath.tap(replyBar); // reply, signed out
        MeEntriesTest.signInBySms(detail);
        UserPath.tap(detail.findViewById(R.id.cmt_detail_free_style_tv));
        CmtReplyActivity reply = UserPath.opened(detail);
        ((EditText) reply.findViewById(R.id.reply_content)).setText("Thanks, on to chapter 4");
        UserPath.tap(reply.findViewById(R.id.send));
        idleUntil(reply::isFinishing, 20000);
        assertTrue("the reply is sent", reply.isFinishing());
        View row = UserPath.waitForText(page, "on to chapter 4");
        while (!(row.getParent() instanceof android.widget.AdapterView || row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) row = (View) row.getParent();
        assertTrue("the reply shows its writer: " + UserPath.texts(row), UserPath.texts(row).contains("|Lin"));

        // the writer deletes the reply: the dialog asks, its OK deletes it on the server and from the list
        UserPath.tap(assertOnScreen(row.findViewById(R.id.item_comment_detail_delete_tv)));
        android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertOnScreen(ask.findViewById(R.id.cmt_del_cancel_btn));
        assertEquals("the OK button's word", detail.getString(R.string.cmt_delete),
                ((android.widget.TextView) ask.findViewById(R.id.cmt_del_ok_btn)).getText().toString());
        UserPath.tap(com.netease.vopen.OnScreen.assertOnPanel(assertOnScreen(ask.findViewById(R.id.cmt_del_ok_btn)), ask.findViewById(android.R.id.content)));
        idleUntil(() -> !UserPath.texts(page).contains("on to chapter 4"), 10000);
        assertFalse("the reply is gone: " + UserPath.texts(page), UserPath.texts(page).contains("on to chapter 4"));
        try (InputStream in = new URL(StandInServer.start().baseUrl() + "/open/mob/comment/v2/delComment.do").openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("\"commentId\":\"701\""));
        }
        try (InputStream in = new URL(StandInServer.start().baseUrl() + "/open/mob/comment/replyList.do?commentId=701").openStream()) {
            String listed = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertFalse("the server lists the reply no more: " + listed, listed.contains("on to chapter 4"));
        }
    }
}
