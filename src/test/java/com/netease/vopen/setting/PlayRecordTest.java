package com.netease.vopen.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.feature.setting.MyPlayRecordActivity;
import com.netease.vopen.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/** Job 28: a signed-in user's play history comes from the server; records of unknown kinds are left out. */
@RunWith(RobolectricTestRunner.class)
public class PlayRecordTest {

    static void idleUntil(BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    static void texts(View v, StringBuilder out) {
        if (v instanceof TextView) out.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    @Test
    public void serverHistoryIsListed() throws Exception {
        StandInServer.start();
        LoginUserInfo.setUserId("u1"); // history comes from the server only when signed in
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MyPlayRecordActivity.startActivity(host, null);
        MyPlayRecordActivity activity = Robolectric.buildActivity(MyPlayRecordActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ListView list = activity.findViewById(R.id.playrec_list);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 20000);

        assertEquals("the unknown kind is dropped", 1, list.getAdapter().getCount());
        StringBuilder row = new StringBuilder();
        texts(list.getAdapter().getView(0, null, list), row);
        assertTrue(row.toString(), row.toString().contains("Lecture 3: Working memory"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.playrec_content).getVisibility());
    }
}
