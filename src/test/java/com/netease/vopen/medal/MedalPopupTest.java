package com.netease.vopen.medal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.feature.login.LoginActivity;
import com.netease.vopen.feature.medal.beans.MedalBean;
import com.netease.vopen.feature.medal.ui.MedalNewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** Job 29: newly earned medals pop up one after another; a signed-out user's "check" goes to log-in. */
@RunWith(RobolectricTestRunner.class)
public class MedalPopupTest {

    @Test
    public void medalsShowInTurnAndCheckAsksToLogIn() {
        Application app = RuntimeEnvironment.getApplication();
        ArrayList<MedalBean> medals = new Gson().fromJson(
                "[{\"id\":1,\"type\":15,\"name\":\"First step\",\"description\":\"Watched a first course\",\"rank\":3},"
                        + "{\"id\":2,\"type\":3,\"name\":\"Night owl\",\"description\":\"Studied after midnight\",\"rank\":9}]",
                new TypeToken<ArrayList<MedalBean>>() {}.getType());
        MedalNewActivity.start(app, medals);
        Intent start = shadowOf(app).getNextStartedActivity();
        MedalNewActivity popup = Robolectric.buildActivity(MedalNewActivity.class, start).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView name = popup.findViewById(R.id.medal_name);
        assertEquals("First step", name.getText().toString());
        assertEquals("signed out: no sharing", View.GONE, popup.findViewById(R.id.share_layout).getVisibility());

        popup.findViewById(R.id.close).performClick();
        assertEquals("Night owl", name.getText().toString());

        popup.findViewById(R.id.medal_check_btn).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(popup).getNextStartedActivity().getComponent().getClassName());
        assertTrue(popup.isFinishing());
    }
}
