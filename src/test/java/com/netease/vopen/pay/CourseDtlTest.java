package com.netease.vopen.pay;

import static com.netease.vopen.OnScreen.assertOnScreen;
import static com.netease.vopen.UserPath.home;
import static com.netease.vopen.UserPath.opened;
import static com.netease.vopen.UserPath.tap;
import static com.netease.vopen.UserPath.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.R;
import com.netease.vopen.StartAppTest;
import com.netease.vopen.UserPath;
import com.netease.vopen.databinding.CourseRateItemBinding;
import com.netease.vopen.feature.home.HomeActivity;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.feature.pay.ui.CourseDtlActivity;
import com.netease.vopen.feature.pay.ui.RatePublishActivity;
import com.netease.vopen.feature.payment.NewPayActivity;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView;
import com.netease.vopen.server.StandInServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * On Home's paid sub-tab a user taps a course of the ranking, reads the course's content list on its page
 * (locked, with a buy button) and its reviews under their header, and buying opens the pay page; the preview player's full-screen button turns the page.
 * A user with a rating of their own writes a review on the publish page and finds it listed; a buyer with none rates
 * with the stars under the tip; a course no one has reviewed says so in its list, and its live banner closes. What the user taps and reads is on
 * screen, in its place.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class CourseDtlTest {

    /** The text once it is on screen, the frames that carry a pager's scroll drawn meanwhile. */
    public static View shown(View root, String text) {
        Canvas screen = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        int[] at = new int[2];
        View shown = null;
        for (int i = 0; i < 300; i++) {
            shown = StartAppTest.onScreen(root, text);
            if (shown != null) shown.getLocationOnScreen(at);
            if (shown != null && at[0] >= 0 && at[0] + shown.getWidth() <= root.getWidth()) break;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            root.draw(screen);
        }
        assertNotNull("\"" + text + "\" on screen: " + StartAppTest.show(root), shown);
        return assertOnScreen(shown);
    }

    /** Home's "Paid" sub-tab tapped, then the course its page shows. */
    public static void tapPaidCourse(HomeActivity home) throws Exception {
        View root = home.getWindow().getDecorView();
        tap(assertOnScreen(waitForText(root, "Paid")));
        View course = shown(root, "Memory and learning"), rank = course;
        while (!(rank.getParent() instanceof RecyclerView)) rank = (View) rank.getParent();
        assertEquals("the ranking takes the whole row", ((View) rank.getParent()).getWidth(), rank.getWidth());
        View cover = assertOnScreen(((View) course.getParent().getParent()).findViewById(R.id.pay_rank_course_image)); // the course's cover, beside its words
        assertTrue("the cover is a picture, not a line", cover.getHeight() >= cover.getWidth() / 2);
        assertTrue("the title beside the cover", box(cover).right <= box(course).left && box(course).top < box(cover).bottom);
        tap(course);
    }

    @Test
    public void paidTabCourseShowsItsContentListAndBuyOpensPay() throws Exception {
        LoginUserInfo.setUserId("u1"); // a signed-in buyer
        HomeActivity home = home(HomeActivity.TAB_HOME);
        tapPaidCourse(home);
        Intent start = shadowOf(home).getNextStartedActivity();
        assertEquals(CourseDtlActivity.class.getName(), start.getComponent().getClassName());

        CourseDtlActivity dtl;
        // As on a phone, the page's first frame is drawn before the server's answer comes back.
        synchronized (StandInServer.start()) {
            dtl = Robolectric.buildActivity(CourseDtlActivity.class, start).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
        }
        View page = dtl.getWindow().getDecorView();
        // the preview player at the top: its controller's play and seek show, and full screen turns the page
        UserPath.idleUntil(() -> dtl.findViewById(R.id.mediacontroller_play_pause) != null, 20000);
        assertOnScreen(dtl.findViewById(R.id.mediacontroller_play_pause));
        assertOnScreen(dtl.findViewById(R.id.mediacontroller_seekbar));
        tap(assertOnScreen(dtl.findViewById(R.id.video_player_scale)));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, dtl.getRequestedOrientation());
        tap(assertOnScreen(waitForText(page, "内容列表6")));
        shown(page, "Lecture 2"); // the list's rows show, each of its size
        shown(page, "Part 1");
        // the reviews tab the course asks for: its header's stars, write a review and sort over the list
        View reviews = waitForText(page, "课程评价1"); // drawn at 0.875 scale while another tab is selected
        int[] at = new int[2];
        reviews.getLocationOnScreen(at);
        assertTrue("the reviews tab within the screen", reviews.isShown() && at[0] >= 0 && at[0] + reviews.getWidth() * reviews.getScaleX() <= page.getWidth());
        tap(reviews);
        // the user's own star rating: the tip with write a review at its right, the stars under them
        TextView write = (TextView) shown(page, "撰写评价");
        assertTrue("write a review right of the tip", box(shown(page, "我的评分")).right <= box(write).left);
        View stars = starsWithWords(dtl.findViewById(R.id.rate_star_view));
        assertTrue("the stars under the tip", box(write).bottom <= box(stars).top);
        shown(page, dtl.getString(R.string.filter_sort_new));
        shown(page, dtl.getString(R.string.cb_rply_sort_hot));
        // the total score and count beside the rows of stars and share bars (Ann's five stars and the user's four)
        View bars = ofReviews(stars, R.id.star_state_layout);
        assertTrue("score and count beside the rows", box(shown(page, "4.5")).right <= box(bars).left
                && box(shown(page, "2人评价")).right <= box(bars).left);
        assertOnScreen(bars.findViewById(R.id.star_process)); // the five stars' bar, of a size
        View loading = ofReviews(stars, R.id.loading_view);
        uncovered(loading, write, stars);
        RecyclerView list = CourseDtlTest.<PullToRefreshRecyclerView>ofReviews(stars, R.id.refresh_view).getRefreshableView();
        swipeTo(list, 1); // the first review at the list's top
        View row = (View) shown(page, "Clear lectures with good examples").getParent();
        CourseRateItemBinding ann = DataBindingUtil.getBinding(row);
        assertEquals("Ann", assertOnScreen(ann.userNameText).getText().toString());
        View like = assertOnScreen(ann.voteIcon);
        View likes = StartAppTest.onScreen(row, "赞");
        assertNotNull("the like's word: " + StartAppTest.show(row), likes);
        assertTrue("avatar, name, like and its count side by side", box(assertOnScreen(ann.avatar)).right <= box(ann.userNameText).left
                && box(ann.userNameText).right <= box(like).left && box(like).right <= box(likes).left);
        assertOnScreen(ann.starView.findViewById(R.id.star_5)); // the row's five stars, of a size
        assertTrue("the text under the name and stars", box(ann.starView).bottom <= box(ann.expandedText).top);
        assertFalse("no reply: none shows", ann.replyExpandedText.isShown());
        uncovered(loading, row);

        // write a review: the page's bar is worded, its stars and text take what the user gives
        tap(write);
        RatePublishActivity publish = opened(dtl);
        TextView cancel = assertOnScreen(publish.findViewById(R.id.cancel_btn));
        TextView title = assertOnScreen(publish.findViewById(R.id.title_tv));
        TextView send = assertOnScreen(publish.findViewById(R.id.publish_btn));
        assertEquals(publish.getString(R.string.cancel), cancel.getText().toString());
        assertEquals(publish.getString(R.string.course_rate_publish_title), title.getText().toString());
        assertEquals(publish.getString(R.string.community_publish), send.getText().toString());
        assertTrue("Cancel, title, Publish in a row", box(cancel).right <= box(title).left && box(title).right <= box(send).left);
        tap(starsWithWords(publish.findViewById(R.id.course_star_view)).findViewById(R.id.star_5));
        TextView review = assertOnScreen(publish.findViewById(R.id.rate_edit_tv));
        review.setText("a".repeat(520)); // too long: held to the 500 letters the page's warning states
        assertEquals(500, review.getText().length());
        review.setText("Well paced, and the quizzes help");
        tap(send);
        UserPath.idleUntil(publish::isFinishing, 20000);
        assertTrue("published, the page closes", publish.isFinishing());
        swipeTo(list, 0);
        // the header gives the review back as the user's own, and the totals count its five stars
        View header = (View) ofReviews(stars, R.id.write_rate_enter_layout).getParent();
        assertEquals("修改评价", ((TextView) shown(page, "修改评价")).getText().toString());
        assertNotNull("my review: " + StartAppTest.show(header), StartAppTest.onScreen(header, "Well paced, and the quizzes help"));
        shown(page, "5.0");
        shown(page, "2人评价");
        int rows = list.getAdapter().getItemCount();
        tap(assertOnScreen(dtl.findViewById(R.id.hot_sort_tv))); // the list again: the review in the row of the user's rating
        TextView[] mine = new TextView[1];
        UserPath.idleUntil(() -> {
            swipeTo(list, -1);
            for (int i = 1; i < list.getAdapter().getItemCount() && mine[0] == null; i++) {
                View shownRow = list.getLayoutManager().findViewByPosition(i);
                mine[0] = shownRow == null ? null : StartAppTest.onScreen(shownRow, "Well paced, and the quizzes help");
            }
            return mine[0] != null;
        }, 20000);
        assertOnScreen(mine[0]);
        assertEquals("one buyer, one row", rows, list.getAdapter().getItemCount());

        View buy = dtl.findViewById(R.id.course_buy_btn);
        assertTrue("buyOrNot 0: the buy button shows", buy.isShown());
        tap(assertOnScreen(buy));
        NewPayActivity pay = opened(dtl);
        assertNotNull(pay);
        assertEquals("3", pay.getIntent().getStringExtra(NewPayActivity.DATA_CID));
    }

    @Test
    public void buyerWithoutAReviewRatesWithTheStarsUnderTheTip() throws Exception {
        JsonObject data = StandInServer.loadData(); // the course bought, not yet reviewed
        JsonObject answers = data.getAsJsonObject("answers");
        answers.getAsJsonObject("/open/trade/mob/course/getCourseInfo.do").getAsJsonObject("courseInfo").addProperty("buyOrNot", 1);
        answers.getAsJsonArray("/open/trade/mob/course/review/list.do").remove(1); // the buyer's own rating
        JsonObject stat = answers.getAsJsonObject("/open/trade/mob/course/review/stat.do");
        stat.add("extraInfo", JsonParser.parseString("{\"hasBuy\": 1, \"guideText\": \"How did you like the course?\"}"));
        StandInServer buyer = new StandInServer(data);
        buyer.listen();
        NetworkManager.setServer(buyer.baseUrl());
        try {
            LoginUserInfo.setUserId("u1");
            HomeActivity home = home(HomeActivity.TAB_HOME);
            tapPaidCourse(home);
            CourseDtlActivity dtl = opened(home);
            View page = dtl.getWindow().getDecorView();
            tap(waitForText(page, "课程评价1"));
            View tip = shown(page, "How did you like the course?");
            View stars = starsWithWords(dtl.findViewById(R.id.rate_star_view));
            assertTrue("the stars under the tip", box(tip).bottom <= box(stars).top);
            assertFalse("no review of their own to edit", dtl.findViewById(R.id.write_rate_enter_layout).isShown());
            uncovered(ofReviews(stars, R.id.loading_view), tip, stars);

            tap(stars.findViewById(R.id.star_4));
            UserPath.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().stream()
                    .anyMatch(t -> t.getView() != null && StartAppTest.show(t.getView()).contains("评价成功")), 20000);
            RecyclerView list = CourseDtlTest.<PullToRefreshRecyclerView>ofReviews(stars, R.id.refresh_view).getRefreshableView();
            int rows = list.getAdapter().getItemCount();
            tap(assertOnScreen(dtl.findViewById(R.id.hot_sort_tv))); // the list again: the rating is in it
            UserPath.idleUntil(() -> list.getAdapter().getItemCount() > rows, 20000);
            swipeTo(list, -1);
            CourseRateItemBinding mine = DataBindingUtil.getBinding((View) shown(page, "该用户暂无评价内容").getParent());
            assertOnScreen(mine.starView.findViewById(R.id.star_4));
            assertFalse("four stars", mine.starView.findViewById(R.id.star_5).isShown());
        } finally {
            NetworkManager.setServer(null);
            buyer.stop();
        }
    }

    @Test
    public void rateTipRatedJustBeforeTheUserLeavesClosesWithoutACrash() throws Exception {
        JsonObject data = StandInServer.loadData(); // the course asks for a rating in its tip
        data.getAsJsonObject("answers").getAsJsonObject("/open/trade/mob/course/getCourseInfo.do").addProperty("reviewToast", 1);
        StandInServer asking = new StandInServer(data);
        asking.listen();
        NetworkManager.setServer(asking.baseUrl());
        try {
            LoginUserInfo.setUserId("u1");
            HomeActivity home = home(HomeActivity.TAB_HOME);
            tapPaidCourse(home);
            ActivityController<CourseDtlActivity> page =
                    Robolectric.buildActivity(CourseDtlActivity.class, shadowOf(home).getNextStartedActivity()).setup();
            for (int i = 0; i < 300 && (ShadowDialog.getLatestDialog() == null
                    || ShadowDialog.getLatestDialog().findViewById(R.id.course_rate_star_view) == null); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
            Dialog tip = ShadowDialog.getLatestDialog();
            tap(assertOnScreen(tip.findViewById(R.id.course_rate_star_view).findViewById(R.id.star_4)));
            UserPath.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().stream()
                    .anyMatch(t -> t.getView() != null && StartAppTest.show(t.getView()).contains("评价成功")), 20000);
            page.pause().saveInstanceState(new Bundle()).stop(); // home pressed within the second
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertFalse("the tip closes", tip.isShowing());
            page.start().resume();
        } finally {
            NetworkManager.setServer(null);
            asking.stop();
        }
    }

    @Test
    public void courseWithoutReviewsSaysSoInItsList() throws Exception {
        JsonObject data = StandInServer.loadData(); // no one has reviewed the course yet; a live session is on
        data.getAsJsonObject("answers").add("/open/trade/mob/course/review/list.do", new JsonArray());
        data.getAsJsonObject("answers").getAsJsonObject("/open/trade/mob/course/getCourseInfo.do")
                .add("currentLive", JsonParser.parseString("{\"title\": \"Live: memory Q&A\", \"status\": 1}"));
        StandInServer none = new StandInServer(data);
        none.listen();
        NetworkManager.setServer(none.baseUrl());
        try {
            HomeActivity home = home(HomeActivity.TAB_HOME);
            tapPaidCourse(home);
            CourseDtlActivity dtl;
            synchronized (none) { // as on a phone, the page's first frame comes before the server's answer
                dtl = Robolectric.buildActivity(CourseDtlActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
                shadowOf(Looper.getMainLooper()).idle();
            }
            View page = dtl.getWindow().getDecorView();
            tap(assertOnScreen(waitForText(page, "内容列表6"))); // the content list's live banner, closed, is gone; the Video/Audio tabs stay
            shown(page, "Live: memory Q&A");
            tap(assertOnScreen(dtl.findViewById(R.id.live_close_iv)));
            shown(page, dtl.getString(R.string.pay_tab_audio));
            assertNull(StartAppTest.show(page), StartAppTest.onScreen(page, "Live: memory Q&A"));
            tap(waitForText(page, "课程评价"));
            shown(page, dtl.getString(R.string.course_rate_empty)); // the list's one row says so
        } finally {
            NetworkManager.setServer(null);
            none.stop();
        }
    }

    @Test
    public void reviewsOfTheLastPageShowNoEmptyWords() throws Exception {
        LoginUserInfo.setUserId("u1");
        HomeActivity home = home(HomeActivity.TAB_HOME);
        tapPaidCourse(home);
        CourseDtlActivity dtl = opened(home);
        View page = dtl.getWindow().getDecorView();
        tap(waitForText(page, "课程评价1"));
        shown(page, "我的评分");
        View stars = dtl.findViewById(R.id.rate_star_view);
        swipeTo(CourseDtlTest.<PullToRefreshRecyclerView>ofReviews(stars, R.id.refresh_view).getRefreshableView(), 1);
        shown(page, "Clear lectures with good examples"); // the reviews, all on their one page
        View loading = ofReviews(stars, R.id.loading_view);
        assertNull("no empty words over the reviews: " + StartAppTest.show(loading),
                StartAppTest.onScreen(loading, dtl.getString(R.string.no_data)));
    }

    /** A rating's five stars on screen, each with its word under it. */
    static View starsWithWords(View stars) {
        int[] star = {R.id.star_1, R.id.star_2, R.id.star_3, R.id.star_4, R.id.star_5};
        for (int i = 0; i < 5; i++) {
            View s = assertOnScreen(stars.findViewById(star[i]));
            TextView shown = StartAppTest.onScreen((View) s.getParent(), stars.getResources().getString(WORDS[i]));
            assertNotNull("star " + (i + 1) + "'s word: " + StartAppTest.show(stars), shown);
            assertTrue("star " + (i + 1) + " over its word", box(s).bottom <= box(shown).top);
        }
        return stars;
    }

    static final int[] WORDS = {R.string.course_rate_star_1, R.string.course_rate_star_2, R.string.course_rate_star_3,
            R.string.course_rate_star_4, R.string.course_rate_star_5};

    /** The list swiped until the row at position (the header is 0; -1 the last) is at its top, or the list's end shows. */
    static void swipeTo(RecyclerView list, int position) {
        int at = position < 0 ? list.getAdapter().getItemCount() - 1 : position;
        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(at, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The reviews page's own view of that id (the course page's other tabs hold views of the same ids). */
    static <T extends View> T ofReviews(View inReviews, int id) {
        View v = inReviews;
        while (v.getId() != R.id.refresh_view) v = (View) v.getParent();
        return ((View) v.getParent()).findViewById(id);
    }

    /** The view's place on screen. */
    static Rect box(View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        return new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
    }

    /** The loading view's states, while shown, lie over none of the views. */
    static void uncovered(View loading, View... views) {
        for (View v : views) {
            assertFalse("the loading view over " + StartAppTest.show(v), loading.isShown() && Rect.intersects(box(loading), box(v)));
        }
    }
}
