package com.netease.vopen.signtask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.netease.vopen.R;
import com.netease.vopen.OnScreen;
import com.netease.vopen.UserPath;
import com.netease.vopen.databinding.SigninFragmentBinding;
import com.netease.vopen.databinding.SigninTaskItemBinding;
import com.netease.vopen.feature.home.HomeActivity;
import com.netease.vopen.feature.signtask.ui.SigninActivity;
import com.netease.vopen.server.StandInServer;
import com.netease.vopen.util.IntentLauncher;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * On a pop day (with the study-centre guide on: its mask shows first, and its close leaves Home usable) Home
 * pops the sign-in dialog, whose reward button leads to the daily sign-in page; the page
 * shows today's sign card from the server, its reward list, and switches its reminder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class DailySigninTest {

    /** This server pops the sign-in dialog today, with three rewards. */
    @BeforeClass
    public static void popDay() throws Exception {
        JsonObject data = StandInServer.loadData();
        JsonObject guide = new JsonObject(); // and turns the study-centre guide on
        guide.addProperty("key", "ASQ0006");
        guide.addProperty("status", 1);
        data.getAsJsonObject("answers").getAsJsonArray("/open/mob/abtest/list.do").add(guide);
        JsonObject pop = data.getAsJsonObject("answers").getAsJsonObject("/open/mob/dailysign/popup/statusv2.do");
        pop.addProperty("status", 1);
        pop.addProperty("popupStatus", 1);
        pop.addProperty("imagePopup", "res:///" + R.drawable.home_signin);
        pop.addProperty("signReward", "Sign in 3 days for a badge");
        for (String name : new String[]{"Badge", "Coupon", "Points"}) {
            JsonObject reward = new JsonObject();
            reward.addProperty("rewardName", name);
            reward.addProperty("tip", "Day 3");
            pop.getAsJsonArray("rewards").add(reward);
        }
        JsonObject expired = new JsonObject(); // a reward of the sign page's list, unlocked long ago and never claimed
        expired.addProperty("tagTip", "Day 7");
        expired.addProperty("status", 3);
        data.getAsJsonObject("answers").getAsJsonObject("/open/mob/dailysign/info.do").getAsJsonArray("rewardItems").add(expired);
        JsonObject task = new JsonObject(); // and a daily task of the sign page's list
        task.addProperty("title", "Watch a lesson");
        task.addProperty("description", "5 points a day");
        JsonObject tasks = new JsonObject();
        tasks.add("dailyTask", new JsonArray());
        tasks.getAsJsonArray("dailyTask").add(task);
        data.getAsJsonObject("answers").add("/open/mob/dailysign/task/list.do", tasks);
        File file = File.createTempFile("server-data", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("vopen.server.data", file.getPath());
    }

    @Test
    public void popDayLeadsFromHomeToTheSignPage() throws Exception {
        ShadowChoreographer.setPaused(true); // the guide mask's animations run without end, as on a phone: frames come with the clock
        HomeActivity home = UserPath.home(HomeActivity.TAB_HOME);
        // first the study-centre guide's mask: its card comes, and its close takes the mask off Home
        idleUntil(() -> home.findViewById(R.id.hm_mask_sc_btn) != null && home.findViewById(R.id.hm_mask_sc_btn).isShown());
        OnScreen.assertOnScreen(home.findViewById(R.id.hm_mask_sc_btn));
        LottieAnimationView clock = OnScreen.assertOnScreen(home.findViewById(R.id.hm_mask_sc_clock_lottie));
        idleUntil(() -> clock.getComposition() != null);
        assertNotNull("the mask's clock has its animation", clock.getComposition());
        int[] dim = new int[1]; // the mask dims Home around the tab's hole, through which Home still shows
        home.getHomeTabMask().getChildAt(0).draw(new Canvas(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawColor(int color) { dim[0] = color; }
        });
        assertTrue("the dim: #" + Integer.toHexString(dim[0]), Color.alpha(dim[0]) > 0 && Color.alpha(dim[0]) < 255);
        View skip = OnScreen.assertOnScreen(home.findViewById(R.id.hm_mask_sc_skip));
        assertTrue("the close is 32 dp", skip.getWidth() >= 32 * skip.getResources().getDisplayMetrics().density);
        UserPath.tap(skip);
        assertFalse("the mask is off Home", home.getHomeTabMask().isShown());
        View tip = home.findViewById(R.id.tips_sc_3s); // for 3 s a tip over the tabs
        idleUntil(() -> tip.getHeight() > 0);
        OnScreen.assertUncovered(OnScreen.assertOnScreen(tip));
        ViewGroup homeRoot = (ViewGroup) tip.getParent(); // and raised over Home's page and tab bar, which Home brings to the front
        Rect tipAt = new Rect(), otherAt = new Rect();
        tip.getGlobalVisibleRect(tipAt);
        for (int i = 0; i < homeRoot.getChildCount(); i++) {
            View other = homeRoot.getChildAt(i);
            if (other != tip && other.getGlobalVisibleRect(otherAt) && Rect.intersects(tipAt, otherAt))
                assertTrue(other + " is drawn over the tip", other.getZ() < tip.getZ() || other.getZ() == tip.getZ() && i < homeRoot.indexOfChild(tip));
        }
        assertTrue(texts(tip), texts(tip).contains(home.getString(R.string.hm_tips_sc_3s)));
        ShadowChoreographer.setPaused(false);
        Dialog[] pop = new Dialog[1];
        idleUntil(() -> (pop[0] = ShadowDialog.getLatestDialog()) != null
                && pop[0].findViewById(R.id.home_sign_pop_v2_get_iv) != null);
        assertTrue("the sign-in pop shows", pop[0].isShowing());
        View dialog = pop[0].getWindow().getDecorView();
        assertTrue(texts(dialog), texts(dialog).contains("Sign in 3 days for a badge|") && texts(dialog).contains("Coupon|"));
        OnScreen.assertOnScreen(pop[0].findViewById(R.id.home_sign_pop_v2_close_iv));
        UserPath.tap(OnScreen.assertOnScreen(pop[0].findViewById(R.id.home_sign_pop_v2_get_iv)));
        assertFalse("the pop closes", pop[0].isShowing());
        SigninActivity page = UserPath.opened(home);
        View root = page.getWindow().getDecorView();
        idleUntil(() -> texts(root).contains("Small steps every day"));
        assertTrue(texts(root), texts(root).contains("Small steps every day"));
        // the task's row: its icon, title, points and status side by side
        SigninTaskItemBinding task = DataBindingUtil.findBinding(UserPath.waitForText(root, "Watch a lesson"));
        task.getRoot().requestRectangleOnScreen(new Rect(0, 0, task.getRoot().getWidth(), task.getRoot().getHeight()), true);
        idleUntil(() -> task.getRoot().getGlobalVisibleRect(new Rect()));
        OnScreen.assertApart(task.icon, task.titleText, task.scoreText, task.statusText);
        // today's card, opened from the page, shows the day's word over the page until closed
        View card = UserPath.waitForText(root, page.getString(R.string.signin_calendar));
        card.requestRectangleOnScreen(new Rect(0, 0, card.getWidth(), card.getHeight()), true);
        idleUntil(() -> card.getGlobalVisibleRect(new Rect()));
        UserPath.tap(OnScreen.assertOnScreen(card));
        View frame = page.findViewById(R.id.activity_signin_pop_fl);
        assertTrue(texts(frame), texts(frame).contains("Small steps every day|"));
        // its shade's picture is one of the app's assets (blurred by RenderScript, which Robolectric lacks, so only its file is checked)
        try (InputStream shade = page.getAssets().open("bg_signin_pop_shadow.png")) {
            assertNotNull("the card's shade picture", BitmapFactory.decodeStream(shade));
        }
        UserPath.tap(OnScreen.assertOnScreen(page.findViewById(R.id.signin_pop_close_iv)));
        assertFalse("the card closes", frame.isShown());
    }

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
    public void signPageShowsTodayAndTurnsTheReminderOn() throws Exception {
        StandInServer server = StandInServer.start();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        IntentLauncher.startSigninActivity(home, null);
        Intent intent = shadowOf(home).getNextStartedActivity();
        SigninActivity page;
        synchronized (server) { // as on a phone, the page's first frame comes before the server's answer
            page = Robolectric.buildActivity(SigninActivity.class, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            // the calendar's date waits empty for the answer, no "null" in it
            SigninFragmentBinding card = DataBindingUtil.findBinding(page.findViewById(R.id.fragment_signin_calendar_rl));
            assertEquals("", card.calendarDateTv.getText().toString());
        }
        View root = page.getWindow().getDecorView();
        idleUntil(() -> texts(root).contains("Small steps every day"));
        assertTrue(texts(root), texts(root).contains("Small steps every day"));
        assertTrue(texts(root), texts(root).contains("12"));
        // the bar at the top holds the back arrow, the rules and the reminder; the points sit beside their name, over the calendar card
        int[] top = new int[2], at = new int[2];
        page.findViewById(android.R.id.content).getLocationOnScreen(top);
        View back = page.findViewById(R.id.back_iv), rules = page.findViewById(R.id.fragment_signin_question_tv);
        for (View inBar : new View[]{back, rules, page.findViewById(R.id.fragment_signin_push_iv)}) {
            inBar.getLocationOnScreen(at);
            assertTrue(inBar + " at the top: " + at[1], at[1] - top[1] < 56 * page.getResources().getDisplayMetrics().density);
        }
        TextView pointsName = UserPath.waitForText(root, page.getString(R.string.signin_points_label)), points = UserPath.waitForText(root, "30");
        OnScreen.assertApart(back, rules, page.findViewById(R.id.fragment_signin_push_iv), pointsName, points, page.findViewById(R.id.fragment_signin_calendar_btn));
        assertTrue("the points beside their name", points.getParent() == pointsName.getParent() && points.getLeft() >= pointsName.getRight());
        View goods = OnScreen.assertOnScreen(root.findViewById(R.id.item_signin_header_xuebi_iv)); // a course the coins buy, its picture
        assertTrue("the picture has a size: " + goods.getHeight(), goods.getHeight() >= 40 * goods.getResources().getDisplayMetrics().density);
        // the reward list shows its reward, whose tap tells why an expired one can't be claimed
        View row = UserPath.waitForText(root, "Day 7");
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        View expired = row.findViewById(R.id.item_signin_prize_progress_status_iv);
        expired.requestRectangleOnScreen(new Rect(0, 0, expired.getWidth(), expired.getHeight()), true);
        idleUntil(() -> expired.getGlobalVisibleRect(new Rect()));
        UserPath.tap(OnScreen.assertOnScreen(expired));
        assertTrue(UserPath.texts(ShadowToast.getLatestToast().getView()), UserPath.texts(ShadowToast.getLatestToast().getView()).contains("超过30天未领取"));
        // the reward's line runs from its node on to the next cell, not across the cell from its left edge
        View line = row.findViewById(R.id.item_signin_prize_progress_end_divider);
        assertTrue("the line starts at the node: " + line.getLeft() + " in a " + row.getWidth() + " px cell", line.isShown() && line.getLeft() >= row.getWidth() / 2 - 1);
        // 'Points rules' tells what growth value is: its title and words, then its OK, a finger's size, which closes it
        UserPath.tap(OnScreen.assertOnScreen(page.findViewById(R.id.fragment_signin_question_tv)));
        Dialog growth = ShadowDialog.getLatestDialog();
        int[] title = new int[2], words = new int[2], ok = new int[2];
        growth.findViewById(R.id.tv_title).getLocationOnScreen(title);
        growth.findViewById(R.id.tv_sub_title).getLocationOnScreen(words);
        View confirm = OnScreen.assertOnScreen(growth.findViewById(R.id.tv_confirm));
        confirm.getLocationOnScreen(ok);
        assertTrue("title " + title[1] + ", words " + words[1] + ", OK " + ok[1] + " " + confirm.getHeight() + " px high",
                title[1] < words[1] && words[1] + growth.findViewById(R.id.tv_sub_title).getHeight() <= ok[1]
                && confirm.getHeight() >= 48 * page.getResources().getDisplayMetrics().density);
        UserPath.tap(confirm);
        assertFalse("OK closes it", growth.isShowing());

        View push = page.findViewById(R.id.fragment_signin_push_iv);
        push.performClick();
        idleUntil(push::isSelected);
        assertTrue("reminder shows on", push.isSelected());
        try (InputStream in = new URL(server.baseUrl() + "/open/mob/common/push/updateSwitch.do").openStream()) {
            String saved = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(saved, saved.contains("\"status\":\"1\"") && saved.contains("\"type\":\"9\""));
        }
    }
}
