/*
 * Drives the question search end to end under Robolectric, which records the activities an app
 * starts but does not run them, so each test builds the next activity itself from the recorded
 * intent. The first test goes from Home to SqOnlineActivity, refuses an empty question, opens
 * SqResultActivity for a typed one, checks its list and sign-in prompt, and then sends feedback
 * that is read back from the server. The second test sends keywords to a SqOnlineActivity that is
 * already open and checks its search box.
 */
package com.netease.vopen.searchquestions;

import static com.netease.vopen.StartAppTest.idleUntil;
import static com.netease.vopen.StartAppTest.onScreen;
import static com.netease.vopen.StartAppTest.show;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.StartAppTest;
import com.netease.vopen.OnScreen;
import com.netease.vopen.UserPath;
import com.netease.vopen.feature.home.HomeActivity;
import com.netease.vopen.feature.searchquestions.SqOnlineActivity;
import com.netease.vopen.feature.searchquestions.SqResultFbActivity;
import com.netease.vopen.feature.searchquestions.SqResultActivity;
import com.netease.vopen.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * A page's sqHome call brings Home to the question search; an empty question is refused with its words, a
 * typed question opens the result page, whose list shows each question the server found, with the sign-in prompt for
 * a signed-out user; its feedback sheet sends the reasons ticked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class SearchQuestionTest {

    @Test
    public void searchedQuestionShowsItsResults() throws Exception {
        StandInServer server = StandInServer.start();
        ActivityController<HomeActivity> controller =
                Robolectric.buildActivity(HomeActivity.class, StartAppTest.launchThroughConsent()).setup();
        HomeActivity home = controller.get();
        // Empties the queue of activities Home started during setup, so the next read returns only
        // the start that newIntent causes.
        while (shadowOf(home).getNextStartedActivity() != null) { }
        // as JsBridgeHandler2.startSqHome sends it
        controller.newIntent(new Intent(home, HomeActivity.class).putExtra(HomeActivity.TO_SQ_TAB, true));
        // The running Home takes the intent through newIntent, and the SqOnlineActivity start it
        // makes is only recorded, so it is read from the shadow here.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SqOnlineActivity.class.getName(), intent.getComponent().getClassName());

        // Built by hand from the recorded intent, since nothing launches it.
        SqOnlineActivity ask = Robolectric.buildActivity(SqOnlineActivity.class, intent).setup().get();
        TextView searchButton = OnScreen.assertOnScreen(ask.findViewById(R.id.sq_search));
        assertEquals("the search button is labelled", "Search", searchButton.getText().toString());
        // an empty question is not searched: the page says why
        UserPath.tap(searchButton);
        TextView emptyWords = OnScreen.assertOnScreen(ask.findViewById(R.id.sq_empty_toast));
        assertFalse("the empty question's words", emptyWords.getText().toString().trim().isEmpty());
        // The empty tap must start nothing; a result page here would mean an empty search went
        // through.
        assertNull("nothing is searched", shadowOf(ask).getNextStartedActivity());
        idleUntil(() -> false, 700); // past the page's double-tap guard
        ((EditText) ask.findViewById(R.id.sq_edit_et)).setText("Why is the sky blue?");
        UserPath.tap(searchButton);
        // A one-element array lets the lambda below store the intent it finds, because a lambda
        // may only capture effectively final locals.
        Intent[] next = new Intent[1];
        // Polls for up to 10000 ms because the start follows the search only after some delay.
        idleUntil(() -> (next[0] = shadowOf(ask).getNextStartedActivity()) != null, 10000);
        assertEquals(SqResultActivity.class.getName(), next[0].getComponent().getClassName());

        SqResultActivity result = Robolectric.buildActivity(SqResultActivity.class, next[0]).setup().get();
        View root = result.getWindow().getDecorView();
        // Waits for a server-found question rather than the typed one, because the typed text can
        // show before the results arrive.
        idleUntil(() -> onScreen(root, "Why do leaves change colour?") != null, 10000);
        assertNotNull(show(root), onScreen(root, "Why is the sky blue?"));
        assertFalse("no loading spinner lies over the results", result.findViewById(R.id.loading_view).isShown());
        assertNotNull("each result shows: " + show(root), onScreen(root, "Why do leaves change colour?"));
        assertNotNull("a signed-out user is asked to sign in: " + show(root),
                onScreen(root, result.getString(R.string.sq_result_no_login)));

        // feedback: the reasons are told apart by their texts, and the ones ticked go to the server
        UserPath.tap(OnScreen.assertOnScreen(result.findViewById(R.id.tv_bottom_feedback)));
        SqResultFbActivity feedback = UserPath.opened(result);
        View sheet = feedback.getWindow().getDecorView();
        idleUntil(() -> onScreen(sheet, feedback.getString(R.string.sq_fb_reason_1)) != null, 5000);
        UserPath.tap(OnScreen.assertOnScreen(onScreen(sheet, feedback.getString(R.string.sq_fb_reason_1))));
        UserPath.tap(OnScreen.assertOnScreen(feedback.findViewById(R.id.sq_result_fb_again)));
        // The feedback post is sent in the background, so the recorded body may not hold feedTags
        // yet.
        String sent = get(server.baseUrl() + "/open/mob/as/postfeed.do");
        // Retries at most 100 times with 100 ms of idling each, giving the post about ten seconds
        // to arrive.
        for (int i = 0; i < 100 && !sent.contains("feedTags"); i++) {
            idleUntil(() -> false, 100);
            sent = get(server.baseUrl() + "/open/mob/as/postfeed.do");
        }
        // Only reason 1 is tapped in this test, yet the expected value has reason 2 first, then
        // reason 1, joined by a comma with no space.
        assertTrue(sent, sent.contains("\"feedTags\":\"" + feedback.getString(R.string.sq_fb_reason_2) + ","
                + feedback.getString(R.string.sq_fb_reason_1) + "\""));
    }

    @Test
    public void keywordsSentToTheOpenPageFillItsBox() throws Exception {
        StandInServer.start();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, StartAppTest.launchThroughConsent()).setup().get();
        // Only records the start; the next line builds the activity from that intent.
        SqOnlineActivity.Companion.start(home);
        ActivityController<SqOnlineActivity> ask =
                Robolectric.buildActivity(SqOnlineActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        // a page's sqSearchText call while the question search is open, as JsBridgeHandler2 sends it
        SqOnlineActivity.Companion.startWithKeywords(ask.get(), "Why is the sky blue?", "web");
        // Hands the keywords intent to the activity that is already running rather than building a
        // new one, which is the case under test.
        ask.newIntent(shadowOf(ask.get()).getNextStartedActivity());
        // Idles 200 ms so work posted from the new intent runs before the box is read.
        idleUntil(() -> false, 200);
        EditText box = OnScreen.assertOnScreen(ask.get().findViewById(R.id.sq_edit_et));
        assertEquals("Why is the sky blue?", box.getText().toString());
    }

    /**
     * Reads a whole response body as UTF-8, and the stream closes even when reading fails; any
     * network error is thrown to the test.
     */
    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
