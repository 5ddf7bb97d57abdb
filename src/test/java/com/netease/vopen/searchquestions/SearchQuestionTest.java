package com.netease.vopen.searchquestions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.feature.searchquestions.SqOnlineActivity;
import com.netease.vopen.feature.searchquestions.SqResultActivity;
import com.netease.vopen.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Job 7: a question searched on the question page opens the result page with the server's answer. */
@RunWith(RobolectricTestRunner.class)
public class SearchQuestionTest {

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
    public void searchedQuestionShowsItsAnswer() throws Exception {
        StandInServer.start();
        LoginUserInfo.setUserId("u1");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        SqOnlineActivity.Companion.startWithKeywords(home, "Why is the sky blue?", "");
        SqOnlineActivity ask = Robolectric.buildActivity(SqOnlineActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ask.findViewById(R.id.sq_search).performClick();
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(ask).getNextStartedActivity()) != null);
        assertEquals(SqResultActivity.class.getName(), next[0].getComponent().getClassName());

        SqResultActivity result = Robolectric.buildActivity(SqResultActivity.class, next[0]).setup().get();
        View root = result.getWindow().getDecorView();
        idleUntil(() -> texts(root).contains("Air scatters blue light"));
        assertTrue(texts(root), texts(root).contains("Why is the sky blue?"));
        assertTrue(texts(root), texts(root).contains("Air scatters blue light more than red light."));
    }
}
