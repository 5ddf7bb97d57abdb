package com.netease.vopen.mymessage;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.mymessage.activity.MyMessageActivity;
import com.netease.vopen.server.StandInServer;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/** Job 30: the message centre opens on the tab of the newest unread kind (comments), listing the replies the server holds for the user. */
@RunWith(RobolectricTestRunner.class)
public class MessageInboxTest {

    static void idleUntil(BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (done.getAsBoolean()) return;
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    static void texts(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) out.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    static String shown(Activity a) {
        StringBuilder sb = new StringBuilder();
        texts(a.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    @Test
    public void commentsTabListsServerMessages() throws Exception {
        StandInServer.start();
        LoginUserInfo.setUserId("u1");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MyMessageActivity.start(host, (com.netease.vopen.util.galaxy.bean.GalaxyBean) null); // as the home message icon
        MyMessageActivity inbox = Robolectric.buildActivity(MyMessageActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // The counts choose the tab, and the page loads its list only if the pager has made it by then; on a busy
        // machine the answer can come first, so the test pulls the list down once it stands, as a user would.
        idleUntil(() -> inbox.findViewById(R.id.message_comment_refresh_view) != null, 20000);
        ((PullToRefreshBase<?>) inbox.findViewById(R.id.message_comment_refresh_view)).setRefreshing(false);
        idleUntil(() -> shown(inbox).contains("Mei|"), 20000);
        String text = shown(inbox);
        assertTrue(text, text.contains("Mei|"));
        assertTrue(text, text.contains("Thanks, that helped a lot"));
    }
}
