package com.netease.vopen.setting;

import static com.netease.vopen.OnScreen.assertOnScreen;
import static com.netease.vopen.StartAppTest.idleUntil;
import static com.netease.vopen.StartAppTest.onScreen;
import static com.netease.vopen.StartAppTest.show;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netease.vopen.R;
import com.netease.vopen.StartAppTest;
import com.netease.vopen.UserPath;
import com.netease.vopen.activity.ImageClipActivity;
import com.netease.vopen.feature.home.HomeActivity;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.feature.setting.NickActivity;
import com.netease.vopen.feature.setting.UserInfoActivity;
import com.netease.vopen.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A signed-in user's Me tab shows the account and the unread-message badge; the nickname opens the
 * profile, whose nickname screen saves a new name on the server and shows it; the avatar's camera entry takes a photo
 * that opens in the crop screen, whose OK gives the clipped picture. The avatar opens the user's own page, which lists
 * the user's timeline and course lists, whose title row's arrow opens them all; a row deleted there is gone when the page
 * opens again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class MeTabNicknameTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // texts as wide as a device draws them
    public void meTabShowsBadgeAndRenamesTheUser() throws Exception {
        JsonObject data = StandInServer.loadData(); // the user has a course list
        data.getAsJsonObject("answers").add("/open/mob/courseList/userCenterList.do", JsonParser.parseString(
                "[{\"courseListKey\": \"101\", \"name\": \"Memory basics\", \"bgImg\": \"\", \"storeCnt\": 3}]"));
        File file = File.createTempFile("server-data", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("vopen.server.data", file.getPath());
        StandInServer server = StandInServer.start();
        LoginUserInfo.setUserId("u100"); // signed in before this start
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, StartAppTest.launchThroughConsent()).setup();
        HomeActivity home = controller.get();
        while (shadowOf(home).getNextStartedActivity() != null) { }
        View me = StartAppTest.openTab(home, HomeActivity.TAB_ME, "Lin");
        assertNotNull("the account: " + show(me), onScreen(me, "Lin"));
        TextView badge = me.findViewById(R.id.message_point);
        idleUntil(() -> badge.isShown(), 10000);
        assertEquals("the unread messages the server counts", "1", badge.getText().toString());
        assertTrue(badge.getGlobalVisibleRect(new android.graphics.Rect()));
        SimpleDraweeView avatar = assertOnScreen(me.findViewById(R.id.pc_avatar)); // the user's picture, asked at the size it shows
        idleUntil(() -> String.valueOf(avatar.getController()).contains("avatar-orange"), 10000);
        String avatarAsked = String.valueOf(avatar.getController()).replaceAll("(?s).*resizeOptions=([^,]*),.*", "$1");
        assertEquals(avatar.getWidth() + "x" + avatar.getHeight(), avatarAsked);

        assertOnScreen(me.findViewById(R.id.nickname)).performClick();
        controller.pause().stop(); // the profile covers Home
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), intent.getComponent().getClassName());
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
        TextView nick = info.findViewById(R.id.nick_text);
        assertOnScreen(nick).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(NickActivity.class.getName(), asked.intent.getComponent().getClassName());

        NickActivity edit = Robolectric.buildActivity(NickActivity.class, asked.intent).setup().get();
        ((EditText) edit.findViewById(R.id.nick_text)).setText("Mei_Lin");
        shadowOf(edit).clickMenuItem(R.id.action_save);
        idleUntil(edit::isFinishing, 10000);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        shadowOf(info).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        assertEquals("Mei_Lin", nick.getText().toString());
        try (InputStream in = new URL(server.baseUrl() + "/open/mob/profile/user/modify.do").openStream()) {
            String saved = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue("the server holds the new name: " + saved, saved.contains("\"name\":\"Mei_Lin\""));
        }
        controller.restart().resume(); // back on Home, the Me tab reads the user again
        idleUntil(() -> onScreen(me, "Mei_Lin") != null, 10000);
        assertNotNull("the Me tab shows the saved name: " + show(me), onScreen(me, "Mei_Lin"));

        // the avatar from the camera: the photo the camera wrote opens in the crop screen, whose OK gives the clipped picture
        shadowOf(info.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        UserPath.tap(assertOnScreen(info.findViewById(R.id.avatar_content)));
        TextView camera = ShadowDialog.getLatestDialog().findViewById(R.id.camera_take);
        assertEquals("Take a photo", assertOnScreen(camera).getText().toString());
        UserPath.tap(camera);
        ShadowActivity.IntentForResult shot = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        try (OutputStream out = info.getContentResolver().openOutputStream(shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(info).receiveResult(shot.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        assertEquals("the photo opens the crop screen", ImageClipActivity.class.getName(), crop.intent.getComponent().getClassName());
        ImageClipActivity clip = Robolectric.buildActivity(ImageClipActivity.class, crop.intent).setup().get();
        assertEquals("Cancel", assertOnScreen((TextView) clip.findViewById(R.id.cancel)).getText().toString());
        TextView ok = assertOnScreen(clip.findViewById(R.id.ok));
        assertEquals("OK", ok.getText().toString());
        UserPath.tap(ok);
        assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
        assertTrue(new File(shadowOf(clip).getResultIntent().getStringExtra("result_image_path")).length() > 0);

        // the avatar opens the user's own page, which lists the user's timeline; a row deleted there stays gone on reopening
        UserPath.tap(assertOnScreen(me.findViewById(R.id.avatar_container)));
        Activity own = UserPath.opened(home);
        View row = UserPath.waitForText(own.getWindow().getDecorView(), "Finished chapter 3 of the memory course today.");
        assertOnScreen(own.findViewById(R.id.user_header_fans)); // the header is as wide as the screen
        assertOnScreen(own.findViewById(R.id.user_header_medal));
        UserPath.waitForText(own.getWindow().getDecorView(), "Memory basics"); // the course lists' title row: its arrow opens them all
        UserPath.tap(assertOnScreen(own.findViewById(R.id.tv_course_order_text_arrow)));
        assertNotNull("the arrow opens the course lists", shadowOf(own).getNextStartedActivity());
        while (row.findViewById(R.id.timeline_item_del_tv) == null) row = (View) row.getParent();
        UserPath.tap(assertOnScreen(row.findViewById(R.id.timeline_item_del_tv)));
        UserPath.tap(UserPath.waitForText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK"));
        idleUntil(() -> onScreen(own.getWindow().getDecorView(), "Finished chapter 3") == null, 10000);
        own.finish();
        UserPath.tap(assertOnScreen(me.findViewById(R.id.avatar_container)));
        View again = UserPath.opened(home).getWindow().getDecorView();
        UserPath.waitForText(again, "\u9759\u6084\u6084\u7684\u52a8\u6001\u6c60"); // the own page's empty timeline
        assertNull("the deleted row stays gone: " + show(again), onScreen(again, "Finished chapter 3"));
    }
}
