package com.netease.vopen.classbreak;

import static com.netease.vopen.community.CommunityTab.idleUntil;
import static com.netease.vopen.OnScreen.assertOnScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.netease.vopen.R;
import com.netease.vopen.StartAppTest;
import com.netease.vopen.UserPath;
import com.netease.vopen.feature.classbreak.ui.black.BlackActivity;
import com.netease.vopen.feature.classbreak.ui.editrply.EditReplyActivity;
import com.netease.vopen.feature.classbreak.ui.qstndtl.QstnDtlActivity;
import com.netease.vopen.feature.classbreak.ui.topicdetail.TopicDetailActivity;
import com.netease.vopen.feature.home.HomeActivity;
import com.netease.vopen.mycenter.MeEntriesTest;
import com.netease.vopen.server.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * A class-break question opens from its id and shows what the server holds for it, answers with their writers and dates;
 * its topic opens the topic's page with the topic's questions, and the topic's blackboard opens the blackboard page with its rows. An answer the user writes there shows under the user's name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class QuestionDetailTest {

    /** The screen is in touch mode, as the user's taps leave it: no list row is selected as keys select one. */
    @Before
    public void touchMode() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    }

    static void texts(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) out.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    /** The question header: the answers list's row under its empty refresh header. */
    static String shown(Activity a) {
        return row(a, 1);
    }

    /** The row below the header that holds the answer. */
    static String answer(Activity a, String text) {
        ListView answers = a.findViewById(R.id.content_view).findViewById(android.R.id.list);
        for (int i = 2; answers != null && answers.getAdapter() != null && i < answers.getAdapter().getCount(); i++)
            if (row(a, i).contains(text)) return row(a, i);
        return "";
    }

    /** The answers list's row at the given position, as it shows. */
    static String row(Activity a, int position) {
        StringBuilder sb = new StringBuilder();
        ListView answers = a.findViewById(R.id.content_view).findViewById(android.R.id.list);
        if (answers != null && answers.getAdapter() != null && answers.getAdapter().getCount() > position)
            texts(answers.getAdapter().getView(position, null, answers), sb);
        return sb.toString();
    }

    @Test
    public void questionDetailShowsServerQuestion() throws Exception {
        StandInServer.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        QstnDtlActivity.gotoQstnDtlActivity(host, 1, null);
        QstnDtlActivity detail = Robolectric.buildActivity(QstnDtlActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        idleUntil(() -> shown(detail).contains("How do I keep focus while studying?"), 20000);
        String text = shown(detail);
        assertTrue(text, text.contains("How do I keep focus while studying?"));
        assertTrue(text, text.contains("Lin|"));
        // an answer row: its writer's name and date
        idleUntil(() -> answer(detail, "Put the phone").contains("Put the phone in another room"), 20000);
        String answer = answer(detail, "Put the phone");
        assertTrue(answer, answer.contains("Chen|") && answer.contains("2023.11.14|"));
        // on the phone's screen, once the list's own loading is over: the answer in the list, and the bar to write one below it
        idleUntil(() -> StartAppTest.onScreen(detail.findViewById(R.id.content_view), "Put the phone in another room") != null, 20000);
        assertNotNull(StartAppTest.show(detail.getWindow().getDecorView()),
                StartAppTest.onScreen(detail.findViewById(R.id.content_view), "Put the phone in another room"));
        assertOnScreen(detail.findViewById(R.id.qstn_edit_cmt_layout));

        // the question's topic, tapped in its header, opens the topic's page with the topic's questions
        assertOnScreen(StartAppTest.onScreen(detail.findViewById(R.id.content_view), "Study habits")).performClick();
        Activity topic = UserPath.opened(detail);
        assertTrue(String.valueOf(topic), topic instanceof TopicDetailActivity);
        idleUntil(() -> StartAppTest.onScreen(topic.getWindow().getDecorView(), "How do I keep focus") != null, 20000);
        assertNotNull(StartAppTest.show(topic.getWindow().getDecorView()),
                StartAppTest.onScreen(topic.getWindow().getDecorView(), "How do I keep focus"));

        // the topic's blackboard, tapped, opens the blackboard page: its list fills the page under the bar, and its first
        // header shows the board's title and the 'Description' label within the screen
        UserPath.tap(assertOnScreen(StartAppTest.onScreen(topic.getWindow().getDecorView(), "Blackboard: exam week")));
        ActivityController<BlackActivity> opening = Robolectric.buildActivity(BlackActivity.class, shadowOf(topic).getNextStartedActivity()).create();
        View decor = opening.get().getWindow().getDecorView(); // as on a phone, a frame is drawn while the list still loads
        decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(decor.getResources().getDisplayMetrics().heightPixels, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, decor.getMeasuredWidth(), decor.getMeasuredHeight());
        BlackActivity black = opening.start().postCreate(null).resume().visible().get();
        View page = black.findViewById(R.id.cb_refresh_view);
        idleUntil(() -> StartAppTest.onScreen(page, "Exam week") != null, 20000);
        assertEquals("the list's height", page.getHeight(), page.findViewById(android.R.id.list).getHeight());
        assertOnScreen(StartAppTest.onScreen(page, "Exam week"));
        assertOnScreen(StartAppTest.onScreen(page, "Description"));
    }

    @Test
    public void myNewAnswerShowsUnderMyName() throws Exception {
        HomeActivity home = UserPath.home(HomeActivity.TAB_ME);
        QstnDtlActivity.gotoQstnDtlActivity(home, 1, null); // as a message about the question opens it
        QstnDtlActivity detail = UserPath.opened(home);
        idleUntil(() -> shown(detail).contains("How do I keep focus while studying?"), 20000); // the question has loaded
        View answerBar = detail.findViewById(R.id.qstn_edit_cmt_layout);
        UserPath.tap(assertOnScreen(UserPath.waitForText(answerBar, "写回答"))); // signed out: the sign-in opens
        MeEntriesTest.signInBySms(detail);
        UserPath.tap(assertOnScreen(UserPath.waitForText(answerBar, "写回答")));
        EditReplyActivity write = UserPath.opened(detail);
        ((EditText) assertOnScreen(write.findViewById(R.id.publish_edit_text))).setText("Short sessions with breaks work for me");
        TextView send = assertOnScreen(write.findViewById(R.id.publish_send_tv));
        assertEquals("the answer page's send word", "Post", send.getText().toString());
        UserPath.tap(send);
        idleUntil(write::isFinishing, 20000);
        assertTrue("the answer is sent", write.isFinishing());
        idleUntil(() -> !answer(detail, "Short sessions").isEmpty(), 5000);
        String mine = answer(detail, "Short sessions");
        assertTrue("my answer shows its writer: " + mine, mine.contains("Lin|"));
    }
}
