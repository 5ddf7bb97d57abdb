package com.netease.vopen.community;

import static com.netease.vopen.OnScreen.assertApart;
import static com.netease.vopen.OnScreen.assertOnScreen;
import static com.netease.vopen.OnScreen.assertUncovered;
import static com.netease.vopen.community.CommunityTab.above;
import static com.netease.vopen.community.CommunityTab.idleUntil;
import static com.netease.vopen.community.CommunityTab.next;
import static com.netease.vopen.community.CommunityTab.tap;
import static com.netease.vopen.community.CommunityTab.texts;
import static com.netease.vopen.community.CommunityTab.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.UserPath;
import com.netease.vopen.feature.classbreak.beans.ImageBean;
import com.netease.vopen.feature.classbreak.community.ideadtl.IdeaDtlActivity;
import com.netease.vopen.feature.classbreak.community.preview.PicturePreviewActivity;
import com.netease.vopen.feature.home.HomeActivity;
import com.netease.vopen.feature.login.LoginActivity;
import com.netease.vopen.feature.newcom.group.AllGroupActivity;
import com.netease.vopen.feature.newcom.group.GroupDetailActivity;
import com.netease.vopen.feature.newcom.group.GroupIntroduceActivity;
import com.netease.vopen.feature.newcom.group.item.BaseGroupFeedView;
import com.netease.vopen.feature.newcom.topic.CommunityTopicDetailActivity;
import com.netease.vopen.feature.newcom.topic.CreateTopicActivity;
import com.netease.vopen.server.StandInServer;
import com.netease.vopen.view.ShadowLinearLayout;
import com.netease.vopen.view.danmu.DanmuView;
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The Community tab shows the square's feed cards, the group strip, the danmaku and the hot topics
 * from the server; a tap on a post's words opens the post, its pictures load and a tap on one opens the picture
 * viewer at it; a hot topic opens its page with the topic's posts, a group (its cover in the strip) opens its page
 * with its posts and study plan, its introduction and from there topic creation; the Following tab asks a signed-out user to log in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class CommunityFeedTest {

    static View danmu(View v) {
        if (v instanceof DanmuView) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            if (danmu(((ViewGroup) v).getChildAt(i)) != null) return danmu(((ViewGroup) v).getChildAt(i));
        return null;
    }

    @Test
    public void squareFeedEndsAtItsLastPage() throws Exception {
        startServer(); // its feed is one page: the next cursor comes back empty
        HomeActivity home = CommunityTab.open();
        View tab = home.findViewById(R.id.frag_container);
        idleUntil(() -> texts(tab).contains("Finished chapter 3"), 20000);
        RecyclerView feed = above(withText(tab, "Finished chapter 3"), RecyclerView.class);
        idleUntil(() -> { feed.smoothScrollBy(0, 4000); return !feed.canScrollVertically(1); }, 8000); // flung to its end
        idleUntil(() -> false, 1000);
        assertNull("no loading footer under the last page: " + texts(feed), withText(feed, "正在加载..."));
    }

    @Test
    public void squareDanmakuDrawTheirShadow() throws Exception {
        startServer();
        View tab = CommunityTab.open().findViewById(R.id.frag_container);
        idleUntil(() -> withText(danmu(tab), "Lin") != null, 20000);
        assertFalse("the shadow behind a danmaku is drawn", above(withText(danmu(tab), "Lin"), ShadowLinearLayout.class).willNotDraw());
    }

    /** The stand-in server (once per run, whichever case comes first) with, last in the square's feed, a topic card. */
    static void startServer() throws Exception {
        JsonObject data = StandInServer.loadData();
        data.getAsJsonObject("answers").getAsJsonArray("/open/mob/square/community/getHomeFeed.do").add(JsonParser.parseString(
                "{\"dynamicType\": 99, \"topicId\": 33, \"topicName\": \"Morning pages\", \"score\": \"88\", \"groupId\": 11, \"description\": \"Three pages each morning\"}"));
        File file = File.createTempFile("server-data", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("vopen.server.data", file.getPath());
        StandInServer.start();
    }

    @Test
    public void squareFeedOpensTopicAndGroup() throws Exception {
        startServer();
        HomeActivity home = CommunityTab.open();
        View tab = home.findViewById(R.id.frag_container);
        idleUntil(() -> texts(tab).contains("Finished chapter 3"), 20000);
        String shown = texts(tab);
        assertTrue(shown, shown.contains("Lin|") && shown.contains("Finished chapter 3 of the memory course today."));
        TabHost host = home.findViewById(android.R.id.tabhost);
        for (String other : new String[] {HomeActivity.TAB_HOME, HomeActivity.TAB_ME}) { // left for another tab and back: the posts show again
            host.setCurrentTabByTag(other);
            idleUntil(() -> !texts(tab).contains("Finished chapter 3"), 5000);
            host.setCurrentTabByTag(HomeActivity.TAB_BREAK);
            idleUntil(() -> texts(tab).contains("Finished chapter 3"), 20000);
            assertTrue(other + " and back: " + texts(tab), texts(tab).contains("Finished chapter 3 of the memory course today."));
        }
        RecyclerView feed = above(withText(tab, "Finished chapter 3"), RecyclerView.class);
        View band = danmu(feed); // the header's danmaku band runs
        idleUntil(() -> texts(band).contains("Lin|"), 8000);
        assertTrue("the header's danmaku run: " + texts(band), texts(band).contains("Lin|"));
        feed.scrollBy(0, 2000); // the second card is made and bound on the way down; the header leaves
        idleUntil(() -> texts(tab).contains("Day 12"), 5000);
        assertTrue(texts(tab), texts(tab).contains("Day 12 of the morning study plan."));
        idleUntil(() -> { feed.scrollBy(0, 300); return withText(tab, home.getString(R.string.community_topic_join)) != null; }, 5000);
        View join = withText(tab, home.getString(R.string.community_topic_join)); // the topic card's join part: worded, finger-sized, tapped
        while (join.getId() != R.id.item_community_feed_topic_join_ll) join = (View) join.getParent();
        assertTrue("the join part: " + join.getHeight() + " px", assertUncovered(assertOnScreen(join)).getHeight() >= 40 * home.getResources().getDisplayMetrics().density
                && join.hasOnClickListeners());
        tap(join);
        while (shadowOf(home).getNextStartedActivity() != null) { }
        View corner = tab.findViewById(R.id.square_singledanmuview); // the danmaku go on in the top corner
        idleUntil(() -> texts(corner).contains("Lin|Psychology Readers|"), 8000);
        assertTrue(texts(tab), texts(corner).contains("Lin|Psychology Readers|"));
        feed.scrollBy(0, -4000);
        idleUntil(() -> withText(tab, "#My study corner#") != null, 5000);
        View card = above(withText(tab, "Finished chapter 3"), BaseGroupFeedView.class);
        feed.scrollBy(0, card.getTop() - 100); // the post's card on screen: a tap on its words opens the post
        idleUntil(() -> false, 200);
        UserPath.tap(assertOnScreen(withText(card, "Finished chapter 3")));
        next(home, IdeaDtlActivity.class);
        ViewGroup pictures = (ViewGroup) ((ViewGroup) card.findViewById(R.id.enclosure_layout)).getChildAt(0);
        SimpleDraweeView second = assertOnScreen((SimpleDraweeView) pictures.getChildAt(1));
        assertNotNull("the square loads the post's pictures", second.getController());
        UserPath.tap(second); // and a tap on the second opens the picture viewer at it
        Intent viewer = shadowOf(home).peekNextStartedActivity();
        assertEquals(1, viewer.getIntExtra("key_current_position", -1));
        assertTrue(viewer.getParcelableArrayListExtra("key_image_list").get(1).toString(),
                ((ImageBean) viewer.getParcelableArrayListExtra("key_image_list").get(1)).getImgUrl().endsWith("cover-green.png"));
        next(home, PicturePreviewActivity.class);
        idleUntil(() -> { feed.scrollBy(0, -4000); return !feed.canScrollVertically(-1) && withText(tab, "#My study corner#") != null; }, 5000);

        tap(assertOnScreen(withText(tab, "#My study corner#")));
        CommunityTopicDetailActivity topic = next(home, CommunityTopicDetailActivity.class);
        View topicPage = topic.getWindow().getDecorView();
        idleUntil(() -> texts(topicPage).contains("A desk by the window") && texts(topicPage).contains("Show where you study|"), 20000);
        assertTrue(texts(topicPage), texts(topicPage).contains("Show where you study|")
                && texts(topicPage).contains("A desk by the window and a cup of tea."));

        ViewGroup header = (ViewGroup) band.getParent(); // back at the top: the header's group strip shows each group's cover and name
        idleUntil(() -> { feed.scrollBy(0, -4000); return !feed.canScrollVertically(-1) && withText(header.getChildAt(1), "Early Risers") != null; }, 5000);
        View strip = withText(header.getChildAt(1), "Psychology Readers"); // first in the header's group strip, under the band
        assertTrue(texts(feed), strip != null && above(strip, RecyclerView.class) != feed);
        for (String name : new String[] {"Psychology Readers", "Early Risers"}) {
            View item = assertOnScreen(withText(header.getChildAt(1), name));
            while (item.findViewById(R.id.group_image_cover) == null) item = (View) item.getParent();
            assertNotNull(name + "'s cover", assertOnScreen((SimpleDraweeView) item.findViewById(R.id.group_image_cover)).getController());
        }
        // the strip ends with the All groups tile, which opens all groups: a row's cover, name and count beside its finger-sized join
        RecyclerView groups = above(strip, RecyclerView.class);
        groups.scrollToPosition(groups.getAdapter().getItemCount() - 1);
        idleUntil(() -> withText(groups, home.getString(R.string.square_all_groups)) != null, 5000);
        tap(assertOnScreen(withText(groups, home.getString(R.string.square_all_groups))));
        AllGroupActivity allGroups = next(home, AllGroupActivity.class);
        View all = allGroups.getWindow().getDecorView();
        idleUntil(() -> withText(all, "Study Buddies") != null, 20000);
        View groupRow = withText(all, "Study Buddies");
        while (groupRow.findViewById(R.id.add_group_btn) == null) groupRow = (View) groupRow.getParent();
        View joinGroup = groupRow.findViewById(R.id.add_group_btn), cover = groupRow.findViewById(R.id.group_image_cover), name = withText(groupRow, "Study Buddies");
        assertApart(cover, name, groupRow.findViewById(R.id.tv_group_content_num), joinGroup);
        int[] coverAt = new int[2], nameAt = new int[2], joinAt = new int[2];
        cover.getLocationOnScreen(coverAt);
        name.getLocationOnScreen(nameAt);
        joinGroup.getLocationOnScreen(joinAt);
        assertTrue("cover at " + coverAt[0] + ", name at " + nameAt[0] + "," + nameAt[1] + ", join at " + joinAt[0] + "," + joinAt[1] + " " + joinGroup.getHeight() + " px high",
                coverAt[0] + cover.getWidth() <= nameAt[0] && nameAt[0] + name.getWidth() <= joinAt[0] && joinAt[1] < nameAt[1] + name.getHeight()
                && joinGroup.getHeight() >= 40 * home.getResources().getDisplayMetrics().density);
        tap(joinGroup); // signed out, it asks for a log-in first
        assertEquals(LoginActivity.class.getName(), shadowOf(allGroups).getNextStartedActivity().getComponent().getClassName());
        groups.scrollToPosition(0);
        tap(assertOnScreen(strip));
        GroupDetailActivity group = next(home, GroupDetailActivity.class);
        View groupPage = group.getWindow().getDecorView();
        RecyclerView posts = ((PullToRefreshRecyclerView) groupPage.findViewById(R.id.refresh_view)).getRefreshableView();
        idleUntil(() -> { posts.scrollBy(0, 300); return texts(groupPage).contains("Notes on the attention lecture"); }, 20000);
        assertTrue(texts(groupPage),
                texts(posts).contains("Notes on the attention lecture, part 2."));
        idleUntil(() -> { posts.scrollBy(0, -4000); return !posts.canScrollVertically(-1) && withText(groupPage, "Sleep better in 21 days") != null; }, 20000); // back at the top, the group's study plan: its cover beside its name and audience
        View plan = withText(groupPage, "Sleep better in 21 days"), planCard = (View) plan.getParent();
        assertApart(planCard.findViewById(R.id.roup_header_plan_item_iv), plan, planCard.findViewById(R.id.roup_header_plan_item_subtitle_tv));
        tap(assertUncovered(groupPage.findViewById(R.id.group_desc_layout))); // the group's introduction
        View intro = next(group, GroupIntroduceActivity.class).getWindow().getDecorView();
        idleUntil(() -> withText(intro, "120 members") != null && !intro.findViewById(R.id.tv_loading).isShown(), 5000); // the topics loaded
        int[] backAt = new int[2]; // its back arrow below the status bar, as the group page's
        assertOnScreen(intro.findViewById(R.id.group_back)).getLocationOnScreen(backAt);
        assertTrue("the back arrow at y " + backAt[1], backAt[1] > 0 && backAt[1] >= com.netease.vopen.util.device.DeviceUtil.getStatusBarHeight(intro.getContext()));
        View newTopic = intro.findViewById(R.id.group_introduce_header_create_topic_ll);
        assertApart(intro.findViewById(R.id.group_introduce_header_avata_iv), withText(intro, "Psychology Readers"),
                withText(intro, "120 members"), withText(intro, "Reading notes on the psychology courses"), newTopic);
        tap(newTopic);
        assertEquals(CreateTopicActivity.class.getName(), shadowOf(group).getNextStartedActivity().getComponent().getClassName());

        ((ViewPager) tab.findViewById(R.id.square_view_pager)).setCurrentItem(1, false); // swiped to Following, signed out
        idleUntil(() -> withText(tab, "Log in") != null, 5000);
        assertNotNull(texts(tab), withText(tab, "Log in"));
        tap(assertOnScreen(withText(tab, "Log in")));
        next(home, LoginActivity.class);
    }
}
