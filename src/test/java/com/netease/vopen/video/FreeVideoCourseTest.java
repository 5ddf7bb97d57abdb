/*
 * The test class implements VideoDetailView, so VideoDetailPresenter's callbacks store the loaded
 * DetailBean or an error in fields that the tests poll with idleUntil. The cases cover loading
 * course P1 with its chapters from StandInServer, and falling back to the detail that
 * FreeVideoModel cached in FreeVideoCache when no server answers. They also check that the cache
 * keeps the latest save of a course and that FreeVideoSetView keeps the checked quality when its
 * data is set twice. StandInServer is started once for the whole class.
 */
package com.netease.vopen.video;

import static com.netease.vopen.UserPath.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.RadioButton;
import androidx.fragment.app.FragmentActivity;
import com.netease.vopen.R;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.beans.EndRecmdBean;
import com.netease.vopen.beans.VideoBean;
import com.netease.vopen.db.FreeVideoCache;
import com.netease.vopen.feature.audio.beans.DetailBean;
import com.netease.vopen.feature.note.bean.NoteItemBean;
import com.netease.vopen.feature.video.free.model.FreeVideoModel;
import com.netease.vopen.feature.video.free.presenter.VideoDetailPresenter;
import com.netease.vopen.feature.video.free.ui.FreeVideoSetView;
import com.netease.vopen.feature.video.free.view.VideoDetailView;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.server.StandInServer;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The free video course. FreeVideoActivity itself can't start: its description header builds
 * FreeInfoView, whose constructor parses a blank colour literal. So the course loads
 * here through the page's own presenter and model, as FreeVideoActivity.initAndLoadData asks for it.
 */
@RunWith(RobolectricTestRunner.class)
public class FreeVideoCourseTest implements VideoDetailView {
    /**
     * Set by onCourseDetailSu. Together with error, it ends each wait.
     */
    private DetailBean detail;
    /**
     * Set by onCourseDetailErr, or to "deleted" by onCourseDelete. It goes into the assertion
     * messages so a failure shows why no detail came.
     */
    private String error;

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Test
    public void courseAndChaptersLoadFromServer() throws Exception {
        new VideoDetailPresenter(this).loadCourseDetail("P1", 0);
        // Waits up to 20 s for either callback; whichever fires first ends the wait.
        idleUntil(() -> detail != null || error != null, 20000);
        assertNotNull("detail of P1 (error: " + error + ")", detail);
        assertEquals("Psychology 101", detail.getTitle());
        List<VideoBean> chapters = detail.getVideoList();
        assertEquals(2, chapters.size());
        assertEquals("Lecture 1: What is psychology", chapters.get(0).getTitle());
    }

    @Test
    public void offlineTheHomePreloadedDetailIsShown() throws Exception {
        // Only the cache write matters here, so nothing listens to the model.
        new FreeVideoModel(null).requestDetailList(Collections.singletonList("P1")); // as HomeRecommendFragment
        FreeVideoCache cache = FreeVideoCache.getInstance(VopenApplicationLike.context());
        idleUntil(() -> cache.getDetail("P1") != null, 20000);
        NetworkManager.setServer("http://127.0.0.1:1"); // no server answers: code -1
        try {
            new VideoDetailPresenter(this).loadCourseDetail("P1", 0);
            idleUntil(() -> detail != null || error != null, 20000);
        } finally {
            // Restored in finally so a failure here doesn't leave later tests aimed at the dead
            // address.
            NetworkManager.setServer(null);
        }
        assertNotNull("cached detail (error: " + error + ")", detail);
        assertEquals(1, detail.getVideoList().size()); // the cache list's one chapter, not list.do's two
    }

    @Test
    public void aCourseCachedAgainIsReadAsCachedLast() { // as a later preload of the same course
        FreeVideoCache cache = FreeVideoCache.getInstance(VopenApplicationLike.context());
        DetailBean before = new DetailBean(), after = new DetailBean();
        before.setTitle("Psychology 101");
        after.setTitle("Psychology 101, second term");
        // Two saves under the same key P2: the second must replace the first, so getDetail returns
        // the later title.
        cache.save("P2", before);
        cache.save("P2", after);
        assertEquals("Psychology 101, second term", cache.getDetail("P2").getTitle());
    }

    @Test
    public void qualityListSetAgainKeepsTheCurrentQualityChecked() { // as the next chapter starts at the same quality
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FreeVideoSetView qualities = LayoutInflater.from(activity).inflate(R.layout.free_video, null).findViewById(R.id.pic_qua);
        List<FreeVideoSetView.SetItem> items = Arrays.asList(new FreeVideoSetView.SetItem("SD", true), new FreeVideoSetView.SetItem("HD", true));
        // Same items with index 1 (HD) selected, set twice in a row. The repeat must not clear the
        // check.
        qualities.setData("", items, 1);
        qualities.setData("", items, 1);
        assertTrue("HD is shown checked", ((RadioButton) qualities.findViewById(1)).isChecked());
    }

    /**
     * Only the three detail callbacks record anything. The recommendation, note and plan-progress
     * callbacks stay empty because these tests never check them.
     */
    @Override public void onCourseDetailSu(DetailBean bean) { detail = bean; }
    @Override public void onCourseDetailErr(String msg) { error = msg; }
    @Override public void onCourseDelete() { error = "deleted"; }
    @Override public void onRemdDataSu(List<EndRecmdBean> data) { } @Override public void onRemdDataErr() { }
    @Override public void onRecNoteSu(List<NoteItemBean> data) { } @Override public void onRecNoteErr() { }
    @Override public void onPlanPlayProgressSu(VideoBean bean) { } @Override public void onPlanPlayProgressErr() { }
}
