package com.netease.vopen.subscribe;

import static com.netease.vopen.OnScreen.assertOnScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.netease.vopen.R;
import com.netease.vopen.StartAppTest;
import com.netease.vopen.UserPath;
import com.netease.vopen.feature.home.HomeActivity;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.beans.ActionBean;
import com.netease.vopen.feature.subscribe.SubscribeDetailActivity;
import com.netease.vopen.feature.video.free.VActionManager;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.server.StandInServer;
import com.netease.vopen.util.subscribe.BookTipActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Job 22: a source card (type 88) opens the source page with the server's info; following through the reminder prompt
 * reaches the server and marks the button. The Me tab's follows page lists the user's subscriptions, or, with none, offers
 * the add page without asking a signed-in user to log in; its Following tab lists the users the server says the user follows. The add page
 * (action 222) lists the server's categories beside their sources; a source's add button follows it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class SubscribeDetailTest {

    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        StringBuilder sb = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "|" : "");
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    @Test
    public void sourcePageShowsItsInfoAndFollowReachesServer() throws Exception {
        StandInServer server = StandInServer.start();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ActionBean card = new ActionBean();
        card.setType(88);
        HashMap<String, String> param = new HashMap<>();
        param.put("contentId", "5");
        card.setParam(param);
        VActionManager.dispatchAction(home, card);
        SubscribeDetailActivity page = Robolectric.buildActivity(SubscribeDetailActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        View root = page.getWindow().getDecorView();
        idleUntil(() -> texts(root).contains("Science Weekly"));
        assertTrue(texts(root), texts(root).contains("Science Weekly"));
        assertTrue(texts(root), texts(root).contains("A new science story every week."));

        TextView follow = ((View) root.findViewById(R.id.tv_header_view_title).getParent()).findViewById(R.id.btn_subscribe);
        assertOnScreen(follow).performClick();
        Intent ask = shadowOf(page).getNextStartedActivity();
        assertEquals(BookTipActivity.class.getName(), ask.getComponent().getClassName());
        assertEquals("5", ask.getStringExtra("subscribeId"));
        assertOnScreen(Robolectric.buildActivity(BookTipActivity.class, ask).setup().get().findViewById(R.id.ok_tv)).performClick();
        idleUntil(() -> follow.getText().toString().equals(page.getString(R.string.friends_follow_already)));
        assertEquals(page.getString(R.string.friends_follow_already), follow.getText().toString());
        String held = new String(new URL(server.baseUrl() + "/open/mob/common/subscribe/submitted.do?subscribeIds=5")
                .openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(held, held.contains("\"optType\":\"1\""));
    }

    @Test
    public void meTabListsTheSubscriptionsAndSwitchesToFollows() throws Exception {
        StandInServer.start();
        LoginUserInfo.setUserId("u1");
        HomeActivity home = StartAppTest.launchToHome();
        View me = StartAppTest.openTab(home, HomeActivity.TAB_ME, null);
        while (shadowOf(home).getNextStartedActivity() != null) { }
        assertOnScreen(me.findViewById(R.id.pc_my_follow_layout)).performClick();
        Activity mine = UserPath.opened(home);
        assertOnScreen(UserPath.waitForText(mine.getWindow().getDecorView(), "History Notes"));
        UserPath.tap(assertOnScreen(mine.findViewById(R.id.tv_my_follow)));
        ViewPager pager = mine.findViewById(R.id.my_follow_view_pager);
        assertEquals(1, pager.getCurrentItem());
        idleUntil(() -> { pager.computeScroll(); return pager.getScrollX() == pager.getWidth(); }); // the frames of the slide to Following
        View friend = assertOnScreen(UserPath.waitForText(mine.getWindow().getDecorView(), "Mei Chen")); // a user the server says u1 follows
        View avatar = assertOnScreen(((View) friend.getParent()).findViewById(R.id.friends_avatar));
        assertTrue("the avatar shows: " + avatar.getHeight() + "px", avatar.getHeight() >= friend.getHeight());
    }

    @Test
    public void followsPageWithoutSubscriptionsOffersTheAddPage() throws Exception {
        StandInServer.start();
        JsonObject data = StandInServer.loadData(); // a server holding no subscriptions of this user
        data.getAsJsonObject("answers").add("/open/mob/subscribe/mySubscribe/list.do", new JsonArray());
        StandInServer none = new StandInServer(data);
        none.listen();
        LoginUserInfo.setUserId("u1");
        HomeActivity home = StartAppTest.launchToHome();
        View me = StartAppTest.openTab(home, HomeActivity.TAB_ME, null);
        while (shadowOf(home).getNextStartedActivity() != null) { }
        NetworkManager.setServer(none.baseUrl());
        try {
            assertOnScreen(me.findViewById(R.id.pc_my_follow_layout)).performClick();
            Activity mine = UserPath.opened(home);
            View root = mine.getWindow().getDecorView();
            idleUntil(() -> texts(root).contains("Star Notes"));
            assertOnScreen(UserPath.waitForText(root, "Star Notes")); // the add page's first category's source
            assertFalse("a signed-in user is not asked to log in: " + texts(root), root.findViewById(R.id.msg_un_login).isShown());
        } finally {
            NetworkManager.setServer(null);
            none.stop();
        }
    }

    @Test
    public void addPageListsCategorySourcesAndTheirAddButtonFollows() throws Exception {
        StandInServer server = StandInServer.start();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ActionBean card = new ActionBean();
        card.setType(222);
        VActionManager.dispatchAction(home, card);
        Activity page = UserPath.opened(home);
        View root = page.getWindow().getDecorView();
        idleUntil(() -> texts(root).contains("Star Notes"));
        assertOnScreen(UserPath.waitForText(root, "Star Notes"));
        UserPath.tap(assertOnScreen(UserPath.waitForText(root, "Old Times")));
        idleUntil(() -> texts(root).contains("Old Maps"));
        View row = (View) assertOnScreen(UserPath.waitForText(root, "Old Maps")).getParent().getParent();
        UserPath.tap(assertOnScreen(row.findViewById(R.id.btn_control_layout)));
        Activity ask = UserPath.opened(page);
        assertEquals("22", ask.getIntent().getStringExtra("subscribeId"));
        assertOnScreen(ask.findViewById(R.id.ok_tv)).performClick();
        String[] held = new String[1];
        idleUntil(() -> {
            try (java.io.InputStream in = new URL(server.baseUrl() + "/open/mob/common/subscribe/submitted.do?subscribeIds=22").openStream()) {
                return (held[0] = new String(in.readAllBytes(), StandardCharsets.UTF_8)).contains("\"optType\":\"1\"");
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        });
        assertTrue(held[0], held[0].contains("\"optType\":\"1\""));
    }
}
