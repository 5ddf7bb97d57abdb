package com.netease.vopen.subscribe;

import static com.netease.vopen.OnScreen.assertOnScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.netease.vopen.OnScreen;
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
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.SlideSwitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * A source card (type 88) opens the source page with the server's info; following through the reminder prompt
 * marks the button and puts the source in the user's subscriptions, so the page opened again says so. The Me tab's follows
 * page lists the user's subscriptions, each opening its own page, or, with none, offers the add page without asking a signed-in user to log in; its
 * Following tab lists the users the server says the user follows, and its tabs count both lists. A followed user's page
 * lists their timeline and offers the unfollow, another user's (from the fans page, whose bar holds its title and a back
 * arrow) the follow; a subscription held long is unsubscribed; each
 * shows on the follows page opened again. The add page (action 222) lists the server's categories beside their sources; a
 * source's add button puts it in the user's subscriptions, and its page then reads pushes on, as a new follow has them.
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
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the Follow button as tall as a device draws its words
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
        for (int picture : new int[] {R.id.subscribe_header_bg_picture, R.id.header_logo}) // the header's picture and the source's logo, a picture's size
            assertTrue(page.getResources().getResourceEntryName(picture), assertOnScreen(root.findViewById(picture)).getHeight() >= 48 * page.getResources().getDisplayMetrics().density);
        // the logo is asked at the size it shows, the collapsed bar's blurred background at a quarter of the bar's
        SimpleDraweeView logo = root.findViewById(R.id.header_logo), barBg = root.findViewById(R.id.subscribe_collapse_bg);
        String logoAsked = String.valueOf(logo.getController()).replaceAll("(?s).*uri=([^,]*),.*", "$1");
        String bgAsked = String.valueOf(barBg.getController()).replaceAll("(?s).*uri=([^,]*),.*", "$1");
        assertTrue(logoAsked, logoAsked.contains("thumbnail=" + logo.getWidth() + "x" + logo.getHeight() + "&"));
        assertTrue(bgAsked, bgAsked.contains("thumbnail=" + barBg.getWidth() / 4 + "x" + barBg.getHeight() / 4 + "&"));

        TextView follow = ((View) root.findViewById(R.id.tv_header_view_title).getParent()).findViewById(R.id.btn_subscribe);
        assertTrue("Follow is a button's height: " + follow.getHeight(), follow.getHeight() >= 32 * page.getResources().getDisplayMetrics().density);
        assertOnScreen(follow).performClick();
        Intent ask = shadowOf(page).getNextStartedActivity();
        assertEquals(BookTipActivity.class.getName(), ask.getComponent().getClassName());
        assertEquals("5", ask.getStringExtra("subscribeId"));
        BookTipActivity prompt = Robolectric.buildActivity(BookTipActivity.class, ask).setup().get();
        android.content.res.TypedArray window = prompt.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent});
        assertTrue("the prompt's window lets the page show through", window.getBoolean(0, false));
        View words = prompt.findViewById(R.id.desc_tv), ok = prompt.findViewById(R.id.ok_tv), notNow = prompt.findViewById(R.id.cancel_tv);
        OnScreen.assertApart(words, ok, notNow); // a panel with its words and two finger-sized buttons
        assertTrue("a panel: " + ((View) words.getParent()).getWidth(), ((View) words.getParent()).getWidth() < root.getWidth());
        for (View button : new View[]{ok, notNow})
            assertTrue("a finger-sized button: " + button.getHeight(), button.getHeight() >= 40 * page.getResources().getDisplayMetrics().density);
        assertOnScreen(ok).performClick();
        idleUntil(() -> follow.getText().toString().equals(page.getString(R.string.friends_follow_already)));
        assertEquals(page.getString(R.string.friends_follow_already), follow.getText().toString());
        String held = new String(new URL(server.baseUrl() + "/open/mob/subscribe/mySubscribe/list.do?subscribeId=5")
                .openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue("the user's subscriptions hold it: " + held, held.contains("\"subscribeName\":\"Science Weekly\""));
        // the push row, shown once followed, tells what its switch does; the prompt's OK turned the pushes on
        View push = ((View) follow.getParent()).findViewById(R.id.push_content);
        SlideSwitch pushSwitch = push.findViewById(R.id.switch_open_push);
        idleUntil(pushSwitch::getStatus);
        assertOnScreen(push);
        assertTrue("the push row's words: " + texts(push), texts(push).replace("|", "").length() > 0);
        VActionManager.dispatchAction(home, card); // opened again, the page says the user follows it
        View again = UserPath.opened(home).getWindow().getDecorView();
        idleUntil(() -> texts(again).contains("Science Weekly"));
        assertEquals(page.getString(R.string.friends_follow_already), ((TextView) ((View) again.findViewById(R.id.tv_header_view_title).getParent())
                .findViewById(R.id.btn_subscribe)).getText().toString());
        SlideSwitch againSwitch = again.findViewById(R.id.switch_open_push);
        assertTrue("the pushes read back on", againSwitch.getStatus());
        againSwitch.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)); // the user turns them off
        againSwitch.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        idleUntil(() -> !againSwitch.getStatus());
        VActionManager.dispatchAction(home, card);
        View third = UserPath.opened(home).getWindow().getDecorView();
        idleUntil(() -> texts(third).contains("Science Weekly"));
        assertFalse("the pushes read back off", ((SlideSwitch) third.findViewById(R.id.switch_open_push)).getStatus());
        // the back arrow and share lie inside the page's bar, under the status bar's padding; a finger on the arrow's middle closes the page
        View bar = page.findViewById(R.id.subscribe_collapse_toolbar);
        View share = assertOnScreen(page.findViewById(R.id.share_btn));
        View back = assertOnScreen(page.findViewById(R.id.iv_back));
        assertTrue("inside the " + bar.getHeight() + " px bar: " + share.getBottom() + ", " + back.getBottom(),
                share.getBottom() <= bar.getHeight() && back.getBottom() <= bar.getHeight());
        int[] at = new int[2];
        back.getLocationInWindow(at);
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + back.getWidth() / 2f, at[1] + back.getHeight() / 2f, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at[0] + back.getWidth() / 2f, at[1] + back.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the back arrow closes the page", page.isFinishing());
    }

    @Test
    public void olderSourcePageFollowTappedBeforeItsInfoCameDoesNothing() throws Exception {
        java.net.ServerSocket gone = new java.net.ServerSocket(0); // no network: the source's info never comes
        int port = gone.getLocalPort();
        gone.close();
        NetworkManager.setServer("http://127.0.0.1:" + port);
        try {
            Intent open = new Intent(RuntimeEnvironment.getApplication(), com.netease.vopen.activity.SubscribeDetailActivity.class)
                    .putExtra(com.netease.vopen.activity.SubscribeDetailActivity.EXTRA_SUBSCRIBE_ID, 5);
            Activity page = Robolectric.buildActivity(com.netease.vopen.activity.SubscribeDetailActivity.class, open).setup().get();
            LoadingView loading = page.findViewById(R.id.loading_view);
            idleUntil(() -> !loading.isShowing());
            page.findViewById(R.id.btn_subscribe).performClick(); // the header's Follow
            shadowOf(Looper.getMainLooper()).idle();
            assertNull("nothing is asked while the source is unknown", shadowOf(page).getNextStartedActivity());
        } finally {
            NetworkManager.setServer(null);
        }
    }

    /** The follows page opened from the Me tab, once its tabs' counts have come. */
    static Activity followsPage(HomeActivity home, View me, String subscriptions, String users) throws Exception {
        assertOnScreen(me.findViewById(R.id.pc_my_follow_layout)).performClick();
        Activity mine = UserPath.opened(home);
        TextView counts = mine.findViewById(R.id.tv_my_follow);
        idleUntil(() -> counts.getText().toString().equals(users));
        assertEquals(users, assertOnScreen(counts).getText().toString());
        assertEquals(subscriptions, assertOnScreen((TextView) mine.findViewById(R.id.tv_my_subscribe)).getText().toString());
        return mine;
    }

    /** The follows page's Following tab, tapped. */
    static View following(Activity mine) throws Exception {
        UserPath.tap(assertOnScreen(mine.findViewById(R.id.tv_my_follow)));
        ViewPager pager = mine.findViewById(R.id.my_follow_view_pager);
        assertEquals(1, pager.getCurrentItem());
        idleUntil(() -> { pager.computeScroll(); return pager.getScrollX() == pager.getWidth(); }); // the frames of the slide to Following
        return mine.getWindow().getDecorView();
    }

    /** The care button of a user's page once the page has the user, after a tap on it (and OK where it asks). */
    static String care(Activity page, String before, boolean asks) throws Exception {
        TextView care = page.findViewById(R.id.user_header_care);
        idleUntil(() -> care.getText().toString().equals(before));
        assertEquals(before, assertOnScreen(care).getText().toString());
        UserPath.tap(care);
        Dialog ask = asks ? ShadowDialog.getLatestDialog() : null; // the unfollow question on its panel
        if (asks) UserPath.tap(OnScreen.assertOnPanel(UserPath.waitForText(ask.getWindow().getDecorView(), "OK"), ask.findViewById(android.R.id.content)));
        idleUntil(() -> !care.getText().toString().equals(before));
        page.finish();
        return care.getText().toString();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // texts as wide as a device draws them
    public void meTabListsTheSubscriptionsAndSwitchesToFollows() throws Exception {
        StandInServer.start();
        JsonObject data = StandInServer.loadData(); // the kept data, as a fresh start has it, and a fan the user doesn't follow back
        data.getAsJsonObject("answers").getAsJsonObject("/open/mob/profile/user/myFollow.do").getAsJsonArray("2").add(com.google.gson.JsonParser.parseString(
                "{\"userId\": \"u203\", \"userName\": \"Ana Silva\", \"photo\": \"http://img.courses.example/avatar-orange.png\", \"relation\": 2}"));
        StandInServer kept = new StandInServer(data);
        kept.listen();
        LoginUserInfo.setUserId("u1");
        HomeActivity home = StartAppTest.launchToHome();
        View me = StartAppTest.openTab(home, HomeActivity.TAB_ME, null);
        while (shadowOf(home).getNextStartedActivity() != null) { }
        NetworkManager.setServer(kept.baseUrl());
        try {
            Activity mine = followsPage(home, me, "Subscriptions (1)", "Users (2)");
            View row = assertOnScreen(UserPath.waitForText(mine.getWindow().getDecorView(), "History Notes"));
            while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
            View icon = assertOnScreen(row.findViewById(R.id.iv_icon)); // the subscription's picture
            assertTrue("the picture has a size: " + icon.getHeight(), icon.getHeight() >= 24 * icon.getResources().getDisplayMetrics().density);
            ListView list = (ListView) row.getParent(); // a tap opens the subscription; held long, it is unsubscribed
            list.performItemClick(row, list.getPositionForView(row), list.getItemIdAtPosition(list.getPositionForView(row)));
            Activity notes = UserPath.opened(mine);
            assertOnScreen(UserPath.waitForText(notes.getWindow().getDecorView(), "Short reads on the past."));
            notes.finish();
            list.getOnItemLongClickListener().onItemLongClick(list, row, list.getPositionForView(row), 0);
            UserPath.tap(UserPath.waitForText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK"));
            View root = following(mine);
            View friend = assertOnScreen(UserPath.waitForText(root, "Mei Chen")); // a user the server says u1 follows
            View avatar = assertOnScreen(((View) friend.getParent()).findViewById(R.id.friends_avatar));
            assertTrue("the avatar shows: " + avatar.getHeight() + "px", avatar.getHeight() >= friend.getHeight());
            View followingButton = ((View) friend.getParent()).findViewById(R.id.follow_btn); // 'Following' at the row's end, finger-sized
            OnScreen.assertApart(avatar, friend, followingButton);
            assertTrue("Following: " + followingButton.getLeft() + "-" + followingButton.getRight() + ", " + followingButton.getHeight() + " px",
                    followingButton.getLeft() > friend.getRight() && followingButton.getHeight() >= 40 * root.getResources().getDisplayMetrics().density);
            UserPath.tap(friend); // her page lists her timeline
            Activity mei = UserPath.opened(mine);
            assertOnScreen(UserPath.waitForText(mei.getWindow().getDecorView(), "Today's map: the rivers of Portugal."));
            mei.finish();
            UserPath.tap(assertOnScreen(UserPath.waitForText(root, "Omar Reyes"))); // who follows u1 back: unfollowed on his page
            assertEquals("关注", care(UserPath.opened(mine), "互相关注", true));
            mine.finish();

            mine = followsPage(home, me, "订阅号(0)", "Users (1)");
            assertFalse(texts(mine.getWindow().getDecorView()), texts(mine.getWindow().getDecorView()).contains("History Notes"));
            View users = following(mine);
            UserPath.waitForText(users, "Mei Chen");
            assertFalse(texts(users), texts(users).contains("Omar Reyes"));
            mine.finish();
            // his page, from the user's own page's fans, offers the follow again
            assertOnScreen(me.findViewById(R.id.avatar_container)).performClick();
            Activity own = UserPath.opened(home);
            UserPath.tap(assertOnScreen(UserPath.waitForText(own.getWindow().getDecorView(), "粉丝")));
            assertOnScreen(own.findViewById(R.id.user_header_medal)); // the header is as wide as the screen
            Activity fans = UserPath.opened(own);
            View ana = UserPath.waitForText(fans.getWindow().getDecorView(), "Ana Silva"); // her Follow's green word reads on its picture
            OnScreen.assertReadable(assertOnScreen((TextView) ((View) ana.getParent()).findViewById(R.id.follow_btn)));
            UserPath.tap(assertOnScreen(UserPath.waitForText(fans.getWindow().getDecorView(), "Omar Reyes")));
            assertEquals("互相关注", care(UserPath.opened(fans), "关注", false));
            Toolbar bar = fans.findViewById(R.id.toolbar_actionbar); // the page's bar: its title, and a back arrow that closes it
            assertOnScreen(UserPath.waitForText(bar, fans.getString(R.string.my_follower)));
            ArrayList<View> back = new ArrayList<>();
            bar.findViewsWithText(back, bar.getNavigationContentDescription(), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            UserPath.tap(assertOnScreen(back.get(0)));
            assertTrue("the back arrow closes the page", fans.isFinishing());
            mine = followsPage(home, me, "订阅号(0)", "Users (2)");
            assertOnScreen(UserPath.waitForText(following(mine), "Omar Reyes"));
        } finally {
            NetworkManager.setServer(null);
            kept.stop();
        }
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
            View source = assertOnScreen(UserPath.waitForText(root, "Star Notes")); // the add page's first category's source
            assertFalse("a signed-in user is not asked to log in: " + texts(root), root.findViewById(R.id.msg_un_login).isShown());
            UserPath.tap(assertOnScreen(((View) source.getParent().getParent()).findViewById(R.id.btn_control_layout)));
            assertOnScreen(UserPath.opened(mine).findViewById(R.id.ok_tv)).performClick();
            mine.finish();
            assertOnScreen(UserPath.waitForText(followsPage(home, me, "Subscriptions (1)", "Users (2)").getWindow().getDecorView(), "Star Notes"));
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
        View logo = assertOnScreen(row.findViewById(R.id.iv_icon)); // the source's picture
        assertTrue("the picture has a size: " + logo.getHeight(), logo.getHeight() >= 24 * logo.getResources().getDisplayMetrics().density);
        UserPath.tap(assertOnScreen(row.findViewById(R.id.btn_control_layout)));
        Activity ask = UserPath.opened(page);
        assertEquals("22", ask.getIntent().getStringExtra("subscribeId"));
        assertOnScreen(ask.findViewById(R.id.cancel_tv)).performClick(); // followed without asking for pushes
        String[] held = new String[1];
        idleUntil(() -> {
            try (java.io.InputStream in = new URL(server.baseUrl() + "/open/mob/subscribe/mySubscribe/list.do?subscribeId=22").openStream()) {
                return (held[0] = new String(in.readAllBytes(), StandardCharsets.UTF_8)).contains("Old Maps");
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        });
        assertTrue("the user's subscriptions hold it: " + held[0], held[0].contains("\"subscribeName\":\"Old Maps\""));
        card.setType(88); // its page reads followed, with the pushes a new follow turns on
        card.setParam(new HashMap<>(java.util.Collections.singletonMap("contentId", "22")));
        VActionManager.dispatchAction(home, card);
        View source = UserPath.opened(home).getWindow().getDecorView();
        idleUntil(() -> texts(source).contains("How people drew the world."));
        SlideSwitch push = assertOnScreen(source.findViewById(R.id.switch_open_push));
        assertTrue("the pushes read back on", push.getStatus());
    }
}
