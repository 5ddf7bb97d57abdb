/*
 * Robolectric tests of the community publish flow, run against a StandInServer whose recorded
 * requests are read back over HTTP with held. signedInPostReachesServer sends one publish request
 * twice, first signed out and then with a user id set, and checks it goes to LoginActivity and
 * then to OpenPublishActivity. It then chooses a group in AddGroupActivity and a topic in
 * ChooseTopicActivity, handing each picker's result code and intent back to the page with
 * receiveResult. It posts, polls the server's feed until the text arrives, and finds the post on
 * the user's timeline. The second test drives PublishBarLayout directly with a progress report
 * followed by a failure for the same id.
 */
package com.netease.vopen.publish;

import static com.netease.vopen.UserPath.idleUntil;
import static com.netease.vopen.OnScreen.assertOnScreen;
import static com.netease.vopen.OnScreen.assertUncovered;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.R;
import com.netease.vopen.UserPath;
import com.netease.vopen.feature.newcom.addgroup.AddGroupActivity;
import com.netease.vopen.feature.newcom.topic.ChooseTopicActivity;
import com.netease.vopen.feature.timeline.ui.UserTimelineActivity;
import com.netease.vopen.feature.login.LoginActivity;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.publish.api.bean.GoPublishBean;
import com.netease.vopen.publish.service.Publish;
import com.netease.vopen.publish.view.PublishBarLayout;
import com.netease.vopen.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * The community's publish chain asks a signed-out user to log in, and a signed-in user's post, in the group
 * chosen in the group picker, reaches the server and shows on the user's own page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class PublishIdeaTest {

    static String held(StandInServer server, String path) throws Exception {
        try (InputStream in = new URL(server.baseUrl() + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void signedInPostReachesServer() throws Exception {
        StandInServer server = StandInServer.start();
        // A bare Activity serves as the launcher, so each intent the publish service starts can be
        // read from its shadow.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GoPublishBean.Builder builder = new GoPublishBean.Builder();
        builder.setFrom("2"); // as the community square's publish button
        builder.setContentText("");

        // No user id has been set yet, so this first call is expected to route to login rather
        // than to the publish page.
        Publish.service().goPublishPage(host, builder.build());
        // getNextStartedActivity removes the intent it returns, so the next read sees only what
        // the second goPublishPage starts.
        assertEquals(LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        LoginUserInfo.setUserId("u1");
        Publish.service().goPublishPage(host, builder.build());
        Intent open = shadowOf(host).getNextStartedActivity();
        assertNotNull(open);
        assertEquals(OpenPublishActivity.class.getName(), open.getComponent().getClassName());
        // The page is built from the exact intent the service started, so whatever extras the
        // built bean put there reach the activity.
        Activity page = Robolectric.buildActivity(OpenPublishActivity.class, open).setup().get();
        // the 44 dp group row opens the group picker; the group chosen there shows on the page and goes with the post
        View groupRow = (View) page.findViewById(R.id.tv_my_join_group_name).getParent();
        // 44 dp is converted with the display density and rounded. At a density of 2.0, for
        // example, the row must be 88 px tall.
        assertEquals(Math.round(44 * page.getResources().getDisplayMetrics().density), assertOnScreen(groupRow).getHeight());
        assertTrue("the row's mark that it opens more", ((TextView) assertOnScreen(groupRow.findViewById(R.id.tv_group_more))).length() > 0);
        UserPath.tap(assertUncovered(assertOnScreen(page.findViewById(R.id.tv_my_join_group_name))));
        // peek reads the picker intent without removing it, and this same intent object is later
        // passed to receiveResult so the result matches its request.
        Intent pick = shadowOf(page).peekNextStartedActivity();
        assertEquals(AddGroupActivity.class.getName(), pick.getComponent().getClassName());
        Activity picker = UserPath.opened(page);
        View group = UserPath.waitForText(picker.getWindow().getDecorView(), "Psychology Readers");
        while (!(group.getParent() instanceof RecyclerView)) group = (View) group.getParent();
        UserPath.tap(assertOnScreen(group.findViewById(R.id.tv_choose_group)));
        assertTrue(picker.isFinishing());
        // The picker's finishing result is forwarded to the page by hand, using the result code
        // and intent the picker set.
        shadowOf(page).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The condition is never true, so this simply idles for the full 200 ms and lets the page
        // apply the chosen group.
        idleUntil(() -> false, 200);
        assertEquals("Psychology Readers", ((TextView) assertOnScreen(page.findViewById(R.id.tv_my_join_group_name))).getText().toString());
        // the group's suggested topic shows in a 44 dp row; its count opens the topic list, and the topic chosen there
        // takes the row, its close inside it, and goes with the post
        idleUntil(() -> page.findViewById(R.id.topic_more_tv).isShown(), 5000);
        View row = (View) page.findViewById(R.id.publish_topic_layout_ll).getParent();
        assertEquals(Math.round(44 * page.getResources().getDisplayMetrics().density), assertOnScreen(row).getHeight());
        UserPath.tap(assertOnScreen(page.findViewById(R.id.topic_more_tv)));
        Intent choose = shadowOf(page).peekNextStartedActivity();
        assertEquals(ChooseTopicActivity.class.getName(), choose.getComponent().getClassName());
        Activity topics = UserPath.opened(page);
        Toolbar bar = topics.findViewById(R.id.toolbar_actionbar); // the list's bar: the group's name and a back arrow
        assertOnScreen(UserPath.waitForText(bar, "Psychology Readers"));
        ArrayList<View> back = new ArrayList<>();
        // The back arrow has no text, so it is found by its content description, which must match
        // the navigation content description. back.get(0) throws if none is found.
        bar.findViewsWithText(back, bar.getNavigationContentDescription(), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertOnScreen(back.get(0));
        View topic = UserPath.waitForText(topics.getWindow().getDecorView(), "#Morning routines#");
        // The cast to ListView requires the matched text view to be the list's item view itself.
        ListView list = (ListView) topic.getParent();
        // Clicks the item through the list, so the list's item-click listener gets the topic's
        // position (the id passed is 0).
        list.performItemClick(topic, list.getPositionForView(topic), 0);
        assertTrue(topics.isFinishing());
        shadowOf(page).receiveResult(choose, shadowOf(topics).getResultCode(), shadowOf(topics).getResultIntent());
        idleUntil(() -> false, 200);
        // The page shows the topic as "#Morning routines", without the trailing "#" that the list
        // shows.
        assertEquals("#Morning routines", ((TextView) assertOnScreen(page.findViewById(R.id.topic_name_tv))).getText().toString());
        View close = assertOnScreen(page.findViewById(R.id.close_topic_iv));
        int[] at = new int[2], closeAt = new int[2];
        row.getLocationOnScreen(at);
        close.getLocationOnScreen(closeAt);
        // Only vertical bounds are compared: the close icon's top and bottom must both fall within
        // the row's top and bottom.
        assertTrue("the close lies inside the row", closeAt[1] >= at[1] && closeAt[1] + close.getHeight() <= at[1] + row.getHeight());
        EditText edit = assertOnScreen(page.findViewById(R.id.publish_edit_view));
        edit.setText("Finished the statistics course today");
        assertOnScreen(page.findViewById(R.id.tv_publish)).performClick();
        // Polls the feed for up to 20 s. Any exception while reading counts as "not posted yet".
        idleUntil(() -> { try { return held(server, "/open/mob/square/community/getHomeFeed.do").contains("Finished the statistics"); } catch (Exception e) { return false; } }, 20000);
        String feed = held(server, "/open/mob/square/community/getHomeFeed.do");
        assertTrue(feed, feed.contains("\"content\":\"Finished the statistics course today\""));
        // These are checks on the raw JSON text, so they require these exact keys with quoted
        // string ids and no spaces around the colon.
        assertTrue("the post goes to the group chosen: " + feed, feed.contains("\"groupId\":\"11\""));
        assertTrue("and with the topic chosen: " + feed, feed.contains("\"topicId\":\"32\""));
        // A successful publish finishes the page.
        assertTrue(page.isFinishing());

        // the idea shows on the user's own page, as the user's own row (the one a Delete is offered on)
        UserTimelineActivity.gotoMyProfile(host);
        Activity own = UserPath.opened(host);
        View idea = UserPath.waitForText(own.getWindow().getDecorView(), "Finished the statistics course today");
        while (idea.findViewById(R.id.timeline_item_del_tv) == null) idea = (View) idea.getParent();
        assertTrue("an own row: " + UserPath.texts(idea), idea.findViewById(R.id.timeline_item_del_tv).isShown());
    }

    /** The upload went on, then the server refuses the post with 412: the bar shows its edit-again icon, not the progress too. */
    @Test
    public void refusedPostShowsOnlyTheEditAgainIcon() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PublishBarLayout bar = new PublishBarLayout(host);
        host.setContentView(bar);
        // Reports 512 of 2048 bytes, a quarter uploaded, for post "p1", so the progress chart is
        // showing before the failure arrives.
        bar.updateProgress("p1", 512, 2048, 1); // as ReaderPublishManager reports to its listeners
        // The failure carries the same id, "p1", as the progress report, so it applies to the bar
        // that is already showing progress.
        bar.onFailure("412", "p1", "refused", 1);
        assertTrue(bar.findViewById(R.id.iv_publish_result).isShown());
        assertFalse("the progress chart is gone", bar.findViewById(R.id.iv_publish_progress).isShown());
    }
}
