package com.netease.vopen.studyplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.netease.vopen.OnScreen;
import com.netease.vopen.R;
import com.netease.vopen.UserPath;
import com.netease.vopen.feature.home.HomeActivity;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.feature.newplan.ui.activity.MyPlanDtlActivity;
import com.netease.vopen.feature.newplan.wminutes.ui.content.PlanContentActivity;
import com.netease.vopen.mycenter.MeEntriesTest;
import com.netease.vopen.server.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;

/**
 * From the Me tab's study-plan entry (which signs a signed-out user in first), a signed-in user's "my plans" page shows the plans the server holds
 * for them and where they last stopped; tapping a plan opens its content and tapping where they stopped takes them
 * back there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class MyPlansTest {

    static void texts(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) out.append(((TextView) v).getText()).append(" | ");
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    static String shown(Activity a, String wanted) throws InterruptedException {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 300 && sb.indexOf(wanted) < 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
            sb.setLength(0);
            texts(a.getWindow().getDecorView(), sb);
        }
        return sb.toString();
    }

    static double luminance(int rgb) {
        double l = 0, weight[] = {0.0722, 0.7152, 0.2126};
        for (int i = 0; i < 3; i++) {
            double c = ((rgb >> (8 * i)) & 255) / 255.0;
            l += weight[i] * (c <= 0.03928 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4));
        }
        return l;
    }

    /** The user u1 never set a picture; the server's pictures beside its data. */
    @BeforeClass
    public static void userWithoutPicture() throws Exception {
        JsonObject data = StandInServer.loadData();
        JsonObject user = data.getAsJsonObject("answers").getAsJsonObject("/mob/user/userinfo.do").getAsJsonObject("u1");
        user.addProperty("picUrl", "");
        user.getAsJsonObject("extInfo").addProperty("avatar", "");
        data.getAsJsonObject("answers").getAsJsonObject("/open/mob/profile/user/userInfo.do").getAsJsonObject("u1").addProperty("photo", ""); // nor on the Me tab
        Path dir = Files.createTempDirectory("server");
        Files.createSymbolicLink(dir.resolve("media"), Paths.get("stubs/com/netease/vopen/server/media").toAbsolutePath());
        Files.write(dir.resolve("server-data.json"), data.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("vopen.server.data", dir.resolve("server-data.json").toString());
    }

    @Test
    public void signedInUserSeesTheirPlans() throws Exception {
        JsonObject data = StandInServer.loadData(); // eight more plans in progress: more than the page holds
        JsonArray doing = data.getAsJsonObject("answers").getAsJsonObject("/open/mob/plan/v2/getUserPlanList.do").getAsJsonArray("unFinishList");
        for (int i = 0; i < 8; i++) doing.add(JsonParser.parseString("{\"title\": \"Plan " + i + "\", \"planId\": " + (20 + i) + ", \"planType\": 1, \"status\": 1}"));
        File file = File.createTempFile("server-data", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("vopen.server.data", file.getPath());
        HomeActivity home = UserPath.home(HomeActivity.TAB_ME);
        UserPath.tap(home.findViewById(R.id.rl_plan_wan_minutes)); // Me > study plans, signed out
        MeEntriesTest.signInBySms(home);
        UserPath.tap(home.findViewById(R.id.rl_plan_wan_minutes));
        Activity judge = UserPath.opened(home);
        Intent[] next = new Intent[1];
        UserPath.idleUntil(() -> (next[0] = shadowOf(judge).getNextStartedActivity()) != null, 20000);
        assertEquals("a user with plans goes to them", MyPlanDtlActivity.class.getName(), next[0].getComponent().getClassName());
        Activity plans = Robolectric.buildActivity(MyPlanDtlActivity.class, next[0]).setup().get();

        String screen = shown(plans, "English listening");
        assertTrue(screen, screen.contains("English listening"));
        screen = shown(plans, "Lesson 2: Numbers"); // where the user last stopped, from its own request
        assertTrue(screen, screen.contains("Lesson 2: Numbers"));

        // the plan's "more" opens its pop-up, whose remove entry reads its word
        UserPath.tap(OnScreen.assertUncovered(OnScreen.assertOnScreen(plans.findViewById(R.id.item_plandtl_more_img))));
        android.widget.PopupWindow pop = shadowOf(plans.getApplication()).getLatestPopupWindow();
        TextView remove = OnScreen.assertOnScreen((TextView) pop.getContentView().findViewById(R.id.delete_plan_tv));
        assertEquals(plans.getString(R.string.plan_remove), remove.getText().toString());
        pop.dismiss();
        UserPath.tap(OnScreen.assertUncovered(UserPath.waitForText(plans.getWindow().getDecorView(), "English listening")));
        Intent opened = shadowOf(plans).getNextStartedActivity();
        assertNotNull("the plan row takes the tap", opened);
        assertEquals(PlanContentActivity.class.getName(), opened.getComponent().getClassName());
        Activity content = Robolectric.buildActivity(PlanContentActivity.class, opened).setup().get();
        UserPath.waitForText(content.getWindow().getDecorView(), "Lesson 1: Greetings"); // the plan's own content list
        for (int sort : new int[]{R.id.wm_plan_cmt_sort_catalog_btn, R.id.wm_plan_cmt_sort_time_btn}) { // each sort entry reads its word
            TextView entry = OnScreen.assertOnScreen((TextView) content.findViewById(sort));
            assertTrue("a sort entry's word: " + entry.getText(), entry.length() > 0 && entry.getHeight() >= entry.getLineHeight());
        }
        UserPath.tap(OnScreen.assertOnScreen(content.findViewById(R.id.wm_plan_cmt_sort_time_btn))); // sorted by time
        View byTime = ((androidx.fragment.app.FragmentActivity) content).getSupportFragmentManager().findFragmentById(R.id.wminutes_plan_fragment_layout).getView();
        assertTrue(byTime.findViewById(R.id.refresh_view).isShown());
        UserPath.waitForText(byTime, "Lesson 1: Greetings");
        UserPath.tap(OnScreen.assertUncovered(UserPath.waitForText(plans.getWindow().getDecorView(), "Lesson 2: Numbers")));
        assertNotNull("the last-learnt row takes the tap", shadowOf(plans).getNextStartedActivity());

        // scrolled down, the plans in progress keep a bar at the top whose "Add a plan" opens the plan maker, Save at its foot
        RecyclerView list = plans.findViewById(R.id.plandtl_recyclerview);
        for (int i = 0; i < 40 && !plans.findViewById(R.id.np_processing_layout).isShown(); i++) {
            list.scrollBy(0, 40);
            UserPath.idleUntil(() -> false, 50);
        }
        TextView add = OnScreen.assertUncovered(OnScreen.assertOnScreen((TextView) plans.findViewById(R.id.np_dtl_add_tv_xd)));
        assertEquals(plans.getString(R.string.new_plan_label_add_plan), add.getText().toString());
        UserPath.tap(add);
        Activity maker = UserPath.opened(plans);
        UserPath.idleUntil(() -> !maker.findViewById(R.id.loading_view).isShown(), 10000); // the plans to choose from come
        TextView save = OnScreen.assertUncovered(OnScreen.assertOnScreen((TextView) maker.findViewById(R.id.bottom_save_plan)));
        int[] at = new int[2], above = new int[2];
        save.getLocationOnScreen(at);
        maker.findViewById(R.id.refresh_view).getLocationOnScreen(above);
        assertTrue("Save below the list, " + save.getHeight() + " px", save.getHeight() >= 40 * save.getResources().getDisplayMetrics().density
                && at[1] >= above[1] + maker.findViewById(R.id.refresh_view).getHeight() && save.length() > 0);
        // a plan ticked, Save turns green; unticked, grey: its white words readable on either
        View tick = maker.findViewById(R.id.add_plan_item_check);
        for (boolean on : new boolean[]{true, false}) {
            UserPath.tap(OnScreen.assertOnScreen(tick));
            String drawn = save.getResources().getResourceEntryName(shadowOf(save.getBackground()).getCreatedFromResId());
            java.awt.image.BufferedImage picture = javax.imageio.ImageIO.read(new File("src/main/res/drawable/" + drawn + ".png"));
            int bg = picture.getRGB(picture.getWidth() / 2, picture.getHeight() / 2), r = (bg >> 16) & 255, g = (bg >> 8) & 255, b = bg & 255;
            assertEquals(on, save.isEnabled());
            assertTrue(drawn + " #" + Integer.toHexString(bg) + (on ? " is green" : " is grey"),
                    on ? g > r + 40 && g > b + 40 : Math.abs(r - g) < 16 && Math.abs(g - b) < 16);
            assertTrue("white words readable on #" + Integer.toHexString(bg), 1.05 / (luminance(bg) + 0.05) >= 3);
        }
    }
    /** A user ranked this week, who never set a picture, shares the rank page: the card holds the week's time, the rank and the QR code, none of the progress card's parts, off the page, and the share panel opens. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the card drawn as on a device
    public void rankShareBuildsItsCard() throws Exception {
        LoginUserInfo.setUserId("u1");
        HomeActivity home = UserPath.home(HomeActivity.TAB_ME); // the Me tab reads the user's profile
        UserPath.idleUntil(() -> LoginUserInfo.getUserExtInfo() != null, 20000);
        assertTrue("a user without a picture", LoginUserInfo.getAvatarUrl().isEmpty());
        UserPath.tap(home.findViewById(R.id.rl_plan_wan_minutes));
        Activity judge = UserPath.opened(home);
        Intent[] next = new Intent[1];
        UserPath.idleUntil(() -> (next[0] = shadowOf(judge).getNextStartedActivity()) != null, 20000);
        Activity plans = Robolectric.buildActivity(MyPlanDtlActivity.class, next[0]).setup().get();
        UserPath.tap(OnScreen.assertOnScreen(UserPath.waitForText(plans.getWindow().getDecorView(), "Rank this week")));
        FragmentActivity rank = UserPath.opened(plans);
        rank.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true); // shown as a phone shows it (Robolectric's stays hidden)
        UserPath.waitForText(rank.findViewById(R.id.view_pager), "Mei"); // the week's ranking, the user second
        UserPath.tap(OnScreen.assertOnScreen(rank.findViewById(R.id.share_iv)));
        UserPath.idleUntil(() -> { // the card is shared once the picture has been drawn a moment
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return rank.getSupportFragmentManager().findFragmentByTag("share_dialog") != null;
        }, 20000);
        assertNotNull("the share panel opens", rank.getSupportFragmentManager().findFragmentByTag("share_dialog"));
        View card = (View) rank.findViewById(R.id.wminutes_share_qr_iv).getParent();
        assertTrue(UserPath.texts(card), UserPath.texts(card).contains("|Study time this week|0 h 5 min |No. 2|"));
        for (int part : new int[]{R.id.wminutes_share_progress, R.id.wminutes_share_plan_cover}) // the progress card's ring and cover
            assertTrue("no empty part in the picture", card.findViewById(part) == null || !card.findViewById(part).isShown());
        assertNotNull("the QR code", ((ImageView) card.findViewById(R.id.wminutes_share_qr_iv)).getDrawable());
        assertTrue("the card has a size: " + card.getWidth() + "x" + card.getHeight(), card.getWidth() > 0 && card.getHeight() > 0);
        assertTrue("the ranking keeps the page", rank.findViewById(R.id.view_pager).getHeight() > 200);
    }
}
