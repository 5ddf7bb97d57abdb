package com.netease.vopen.studycenter;

import static com.netease.vopen.studycenter.DirectionGuideTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.R;
import com.netease.vopen.feature.home.HomeActivity;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.server.StandInServer;
import com.netease.vopen.util.IntentLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Job 15: on the study tab's calendar, a missed past day is signed (补卡) on the server and shows as signed. */
@RunWith(RobolectricTestRunner.class)
public class StudyCenterCheckInTest {

    @Test
    public void missedDayIsSignedOnTheServerAndShownSigned() throws Exception {
        StandInServer server = StandInServer.start();
        LoginUserInfo.setUserId("u1");
        Activity welcome = Robolectric.buildActivity(Activity.class).setup().get();
        IntentLauncher.startHomeActivity(welcome, null);
        Intent intent = shadowOf(welcome).getNextStartedActivity();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        TabHost host = home.findViewById(android.R.id.tabhost);
        host.setCurrentTabByTag(HomeActivity.TAB_STUDY_CENTER);

        RecyclerView[] days = new RecyclerView[1];
        idleUntil(() -> (days[0] = home.findViewById(R.id.study_center_header_calendar_recycler)) != null
                && days[0].findViewHolderForAdapterPosition(0) != null);
        days[0].findViewHolderForAdapterPosition(0).itemView.performClick();
        TextView sign = home.findViewById(R.id.study_center_header_calendar_time_sign_tv);
        assertEquals("去补卡", sign.getText().toString());

        sign.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull("the sign confirmation shows", confirm);
        confirm.findViewById(R.id.tv_confirm).performClick();
        idleUntil(() -> "已补卡".contentEquals(sign.getText()));
        assertEquals("已补卡", sign.getText().toString());
        assertTrue(sign.isSelected());
        try (InputStream in = new URL(server.baseUrl() + "/open/mob/target/calendar/resign.do").openStream()) {
            String saved = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(saved, saved.contains("\"dateNum\":\"20261213\""));
        }
    }
}
