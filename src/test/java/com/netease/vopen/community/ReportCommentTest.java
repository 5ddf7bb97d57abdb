/*
 * Opens Home's Community tab through the same start a user sees, then finds the post "Finished
 * chapter 3" by its text and opens its comment page. On that page, a like on the comment "Great
 * progress" must update its count and reach the server; a report with a chosen reason must reach
 * the server; and a reply written on the reply page must reach it too. The local server is checked
 * by fetching the same paths the app wrote to. Every step waits with idleUntil, because frames and
 * network replies arrive only as the main looper is advanced.
 */
package com.netease.vopen.community;

import static com.netease.vopen.OnScreen.assertOnScreen;
import static com.netease.vopen.community.CommunityTab.above;
import static com.netease.vopen.community.CommunityTab.idleUntil;
import static com.netease.vopen.community.CommunityTab.next;
import static com.netease.vopen.community.CommunityTab.tap;
import static com.netease.vopen.community.CommunityTab.texts;
import static com.netease.vopen.community.CommunityTab.withText;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.feature.classbreak.community.ideadtl.IdeaDtlActivity;
import com.netease.vopen.feature.cmt.scmt.CmtReplyActivity;
import com.netease.vopen.feature.home.HomeActivity;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.feature.newcom.group.item.BaseGroupFeedView;
import com.netease.vopen.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * A post's comments open from its card on the Community tab; a like counts on the comment's row,
 * and a report with its chosen reason reaches the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class ReportCommentTest {

    /** The view above v that holds a view of the given id: the row v sits in. */
    static View row(View v, int id) {
        while (v.findViewById(id) == null) v = (View) v.getParent();
        // The climb has no stop, so if no ancestor holds the id it ends in an exception instead of
        // returning null.
        return v;
    }

    /**
     * Reads a path on the local server as UTF-8 text, and the assertions look in it for the JSON
     * fields the app posted to that path.
     */
    static String held(StandInServer server, String path) throws Exception {
        try (InputStream in = new URL(server.baseUrl() + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void commentIsLikedAndReported() throws Exception {
        StandInServer server = StandInServer.start();
        LoginUserInfo.setUserId("u1");
        // open() pauses the Choreographer, so views only lay out and draw as idleUntil moves the
        // clock.
        HomeActivity home = CommunityTab.open();
        View tab = home.findViewById(R.id.frag_container);
        idleUntil(() -> withText(tab, "Finished chapter 3") != null, 20000);
        // From the post's text the code climbs to its feed card and then taps the card's comment
        // area. tap itself climbs to the nearest view that has a click listener.
        tap(assertOnScreen(above(withText(tab, "Finished chapter 3"), BaseGroupFeedView.class).findViewById(R.id.cmt_layout)));

        IdeaDtlActivity idea = next(home, IdeaDtlActivity.class);
        View page = idea.getWindow().getDecorView();
        idleUntil(() -> withText(page, "Great progress") != null, 20000);
        // The first child of the enclosure layout holds the pictures, and the check is made on the
        // second picture.
        ViewGroup pictures = (ViewGroup) ((ViewGroup) page.findViewById(R.id.enclosure_layout)).getChildAt(0);
        assertNotNull("the post's page loads its pictures",
                assertOnScreen((SimpleDraweeView) pictures.getChildAt(1)).getController());
        View comment = row(withText(page, "Great progress"), R.id.jubao_view);
        // Each TextView's text ends in "|" in texts(), so "Zhou|" matches a TextView whose text
        // ends in that name.
        assertTrue(texts(comment), texts(comment).contains("Zhou|"));
        tap(assertOnScreen(comment.findViewById(R.id.up_view)));
        // "|1|" matches only a TextView whose whole text is "1", with another TextView before it.
        idleUntil(() -> texts(row(withText(page, "Great progress"), R.id.up_view)).contains("|1|"), 10000);
        assertTrue(texts(page), texts(row(withText(page, "Great progress"), R.id.up_view)).contains("|1|"));
        assertTrue(held(server, "/open/mob/comment/v2/likes.do").contains("\"commentId\":\"701\""));

        // The report button is found again from the comment's text instead of reusing the earlier
        // row.
        tap(assertOnScreen(row(withText(page, "Great progress"), R.id.jubao_view).findViewById(R.id.jubao_view)));
        Dialog report = ShadowDialog.getLatestDialog();
        RecyclerView reasons = report.findViewById(R.id.jubao_list);
        // The reason list fills after the dialog opens, so the test waits for its first row before
        // looking up a reason by text.
        idleUntil(() -> reasons.getChildCount() > 0, 5000);
        tap(withText(reasons, "广告/欺诈类"));
        tap(assertOnScreen(report.findViewById(R.id.jubao_submit)));
        String path = "/open/mob/complain/addComplain.do";
        // Fetching can throw while nothing has been written yet; such a throw counts as "not yet"
        // so that polling continues.
        idleUntil(() -> { try { return held(server, path).contains("701"); } catch (Exception e) { return false; } }, 10000);
        String sent = held(server, path);
        assertTrue(sent, sent.contains("\"targetId\":\"701\"") && sent.contains("\"targetType\":\"2\"")
                && sent.contains("\"content\":\"广告/欺诈类\""));

        // a reply to the comment, from its row, sent from the reply page's bar
        tap(assertOnScreen(row(withText(page, "Great progress"), R.id.cmt_view).findViewById(R.id.cmt_view)));
        CmtReplyActivity reply = next(idea, CmtReplyActivity.class);
        // With frames paused, a send button height above zero shows the reply page has laid out.
        idleUntil(() -> reply.findViewById(R.id.send).getHeight() > 0, 3000); // its first frame
        ((EditText) assertOnScreen(reply.findViewById(R.id.reply_content))).setText("Thanks, chapter 4 next");
        tap(assertOnScreen(reply.findViewById(R.id.send)));
        String replies = "/open/mob/comment/replyList.do?commentId=701";
        idleUntil(() -> { try { return held(server, replies).contains("chapter 4"); } catch (Exception e) { return false; } }, 10000);
        String replied = held(server, replies);
        assertTrue(replied, replied.contains("\"content\":\"Thanks, chapter 4 next\""));
    }
}
