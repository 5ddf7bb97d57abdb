/*
 * Shows a scrollable subtitle list for the current video inside the detail activity, lets the user
 * check lines to share, and switches between the Chinese and English subtitle files. onCreateView
 * runs findViews, initData and initView in that order. initData picks a SubtitleManager from the
 * path arguments, and initView builds the adapter, the auto-scroll controller and a MyHandler only
 * when that manager returned at least one line. A touch pauses auto-scroll, and a delayed
 * MyHandler message turns it back on. The public start, stop, fixTime and reload methods keep the
 * list aligned with the player, and the static isCh records the chosen language.
 */
package com.netease.vopen.detail;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.adapter.SRTAdapter;
import com.netease.vopen.activity.SrtShareActivity;
import com.netease.vopen.frag.BaseFragment;
import com.netease.vopen.player.subtile.SRT;
import com.netease.vopen.player.subtile.SubtitleManager;
import com.netease.vopen.util.ToastUtils;
import com.netease.vopen.util.stats.EventTracker;
import com.netease.vopen.view.SRTLayout;
import com.netease.vopen.view.SRTListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SRTScrollFragment extends BaseFragment implements View.OnClickListener, SRTLayout.OnSRTListener {

    /**
     * Static, so it is shared by every instance and outlives a single fragment; reload reads it to
     * keep the previous language when both files exist.
     */
    public static boolean isCh = true;

    VDetail detailActivity;

    View mContentView;

    SRTLayout mSRTLayout;

    SRTListView mListView;

    LinearLayout mBottom;

    TextView mCheckedNum;

    TextView mChBtn;

    TextView mEnBtn;

    ImageView mCloseBtn;

    RelativeLayout mTitleBar;

    SubtitleManager mSubtitleManager;

    String mPathCh;

    String mPathEn;

    TranslateAnimation mShowAction;

    TranslateAnimation mHiddenAction;

    boolean isCreated = false;

    SRTListView.AutoController mSRTAutoController;

    MyHandler mMyHandler;

    /**
     * Set only by reload(null); afterwards start() closes the fragment instead of seeking.
     */
    boolean noSRT = false;

    private TextView Share;

    public static final int MSG_RESET = 0;

    public static final int MSG_SHOW_BOTTOM = 1;

    /**
     * Delay in milliseconds (5 * 1000 = 5000, five seconds) between a touch ending and MSG_RESET
     * turning auto-scroll back on.
     */
    public static final int TIME_RESET = 5 * 1000;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.frag_srt_scroll, null);

        // Order matters: initData hides buttons that findViews looked up, and initView reads the
        // mSubtitleManager that initData creates.
        findViews();
        initData();
        initView();
        return mContentView;
    }

    private void findViews() {

        mChBtn = (TextView) mContentView.findViewById(R.id.btn_ch);
        mEnBtn = (TextView) mContentView.findViewById(R.id.btn_en);

        mCloseBtn = (ImageView) mContentView.findViewById(R.id.srt_close);
        mCloseBtn.setOnClickListener(this);

        mSRTLayout = (SRTLayout) mContentView.findViewById(R.id.srt_layout);
        mSRTLayout.setOnClickListener(this);

        mTitleBar = (RelativeLayout) mContentView.findViewById(R.id.srt_title);
        mTitleBar.setOnClickListener(this);

        mCheckedNum = (TextView) mContentView.findViewById(R.id.srt_checked_line_num);

        mListView = (SRTListView) mContentView.findViewById(R.id.srt_list);
        mSRTLayout.setListView(mListView);

        mBottom = (LinearLayout) mContentView.findViewById(R.id.srt_bottom);

        Share = (TextView) mContentView.findViewById(R.id.srt_share_button);
        Share.setOnClickListener(this);

        View friends = mContentView.findViewById(R.id.srt_share_friend);
        friends.setOnClickListener(this);
    }

    private void initData() {
        // Reads the fragment's arguments without a null check, so they must have been set before
        // the view is created.
        Bundle bundle = getArguments();
        mPathCh = bundle.getString("path_ch");
        mPathEn = bundle.getString("path_en");
        // With only one path present, the language toggles are hidden and that file is used; e.g.
        // path_ch empty and path_en set gives an English manager and isCh false.
        if (TextUtils.isEmpty(mPathCh) || TextUtils.isEmpty(mPathEn)) {
            mEnBtn.setVisibility(View.GONE);
            mChBtn.setVisibility(View.GONE);
            if (TextUtils.isEmpty(mPathEn)) {
                mSubtitleManager = new SubtitleManager(mPathCh);
                isCh = true;
            } else {
                mSubtitleManager = new SubtitleManager(mPathEn);
                isCh = false;
            }

        } else {
            // The toggle click listeners are only registered when both files exist.
            mSubtitleManager = new SubtitleManager(mPathCh);
            isCh = true;
            mChBtn.setOnClickListener(this);
            mEnBtn.setOnClickListener(this);
        }
    }

    private void initView() {
        ArrayList<SRT> srtList = mSubtitleManager.getSRTList();
        // With no parsed lines only the failure tip is shown, so detailActivity, mMyHandler,
        // mSRTAutoController and both animations stay null; later methods test the controller for
        // this case.
        if (srtList == null || srtList.isEmpty()) {
            TextView parseFailed = (TextView) mContentView.findViewById(R.id.srt_parse_failed);
            parseFailed.setVisibility(View.VISIBLE);
        } else {
            TextView failTip = (TextView) mContentView.findViewById(R.id.srt_parse_failed);
            failTip.setVisibility(View.GONE);

            detailActivity = (VDetail) getActivity();

            mMyHandler = new MyHandler(this);

            mSRTAutoController = mSRTLayout.getSRTAutoController();

            SRTAdapter adapter = new SRTAdapter(detailActivity, srtList);
            adapter.setSRTLayout(mSRTLayout);
            mSRTLayout.setListAdapter(adapter);
            mSRTLayout.setListener(this);

            // Down stops auto-scroll and cancels any pending reset; up schedules MSG_RESET, so
            // scrolling resumes five seconds after the last touch ends unless another touch starts
            // first.
            mSRTLayout.setOnDispatchTouchEventListener(new SRTLayout.OnTouchEventListener() {
                @Override
                public void OnTouchEventDispatching(MotionEvent ev) {

                    switch (ev.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mSRTAutoController.setAutoScroll(false);
                            mMyHandler.removeMessages(MSG_RESET);
                            break;
                        case MotionEvent.ACTION_UP:
                            mMyHandler.sendEmptyMessageDelayed(MSG_RESET, TIME_RESET);
                            break;
                    }

                }
            });

            // A playing video jumps straight to the subtitle at the player position; a paused one
            // is aligned through fixTime instead.
            int playerPos = getCurrentPosition();
            if (detailActivity.mPlayerFragment.isPlaying()) {
                int srtPos = mSubtitleManager.getCurrentSubtitlePos(playerPos);
                mSRTAutoController.seekTo(srtPos, playerPos);
            } else {
                fixTime();
            }
            // The show animation slides the bar up from one own-height below its place over 120
            // ms; the hide animation slides it down by one height over 200 ms.
            mShowAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1,
                    TranslateAnimation.RELATIVE_TO_SELF, 0);
            mShowAction.setDuration(120);

            mHiddenAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 1);
            mHiddenAction.setDuration(200);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (mSRTAutoController != null) {
            mSRTAutoController.pause();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.srt_share_button:
                // Sharing needs at least one checked line; the lines are stored under "srt_list"
                // in this fragment's own argument bundle, so SrtShareActivity also receives the
                // paths and beans kept there.
                ArrayList<SRT> items = mSRTLayout.getCheckedItems();
                if (items.size() > 0) {
                    EventTracker.onEvent(getActivity(), "cdp_subtitleChoiceShare_click", null);
                    Bundle bundle = getArguments();
                    bundle.putParcelableArrayList("srt_list", items);
                    SrtShareActivity.start(detailActivity, bundle);
                    detailActivity.mPlayerFragment.setSharing(true);

                } else {
                    ToastUtils.showToast(R.string.no_srt_chosen);
                }

                break;
            case R.id.srt_close:
                ((VDetail) getActivity()).popFragment();
                break;
            case R.id.btn_ch:
                // Reacts only to a real change, so tapping the active language does nothing; isCh
                // is updated before changeLanguage runs.
                if (!isCh) {
                    isCh = true;
                    changeLanguage(true, true);
                    EventTracker.onEvent(getActivity(), "cdp_subtitleCN_click", null);
                }

                break;
            case R.id.btn_en:
                if (isCh) {
                    isCh = false;
                    changeLanguage(false, true);
                    EventTracker.onEvent(getActivity(), "cdp_subtitleEN_click", null);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Returns 0 while detailActivity is null, which is the case when initView found no lines.
     */
    private int getCurrentPosition() {
        if (detailActivity == null) {
            return 0;
        } else {
            return detailActivity.getCurrentPosition();
        }
    }

    @Override
    public void onListViewCrated() {
        isCreated = true;
    }

    /**
     * num is the count of checked lines: 0 hides the bottom bar, 1 shows it and logs an event, and
     * higher counts only update the label because the bar is already up.
     */
    @Override
    public void onItemClick(int num) {
        mCheckedNum.setText(String.valueOf(num));
        if (num == 0) {
            setBottomVisible(false);
        } else if (num == 1) {
            setBottomVisible(true);
            EventTracker.onEvent(getActivity(), "cdp_subtitleViewChoice_click", null);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        mSRTLayout.release();
        mSRTLayout.unbind();

    }

    public void setBottomVisible(boolean isVisible) {
        // Shows only if something is checked and the bar is not already shown, so repeated calls
        // do not restart the animation; hides only when currently shown.
        if (isVisible && !mSRTLayout.checkedItems.isEmpty() && !mBottom.isShown()) {
            mBottom.startAnimation(mShowAction);
            mBottom.setVisibility(View.VISIBLE);

        } else if (!isVisible && mBottom.isShown()) {
            mBottom.startAnimation(mHiddenAction);
            mBottom.setVisibility(View.GONE);
        }

    }

    /**
     * Rebuilds the manager from the chosen path and swaps the button backgrounds. A user tap
     * (isClick true) resumes auto-scroll and aligns it to the player time, while a reload (false)
     * hides the bottom bar and stops scrolling and the pending reset.
     */
    private void changeLanguage(boolean chinese, boolean isClick) {
        if (chinese) {
            mSubtitleManager = new SubtitleManager(mPathCh);
            mChBtn.setBackgroundResource(R.drawable.srt_btn_selected);
            mEnBtn.setBackgroundResource(R.drawable.srt_btn_unselected);
        } else {
            mSubtitleManager = new SubtitleManager(mPathEn);
            mEnBtn.setBackgroundResource(R.drawable.srt_btn_selected);
            mChBtn.setBackgroundResource(R.drawable.srt_btn_unselected);
        }
        mSRTLayout.setSubtitleManager(mSubtitleManager, isClick);

        if (isClick) {
            mSRTAutoController.setAutoScroll(true);
            fixTime();
        } else {
            setBottomVisible(false);
            stop();
        }

    }

    /**
     * 按当前播放位置重新定位字幕
     */
    public void start() {

        // After reload(null) marked the subtitles as gone, starting closes the fragment instead.
        if (noSRT) {
            detailActivity.popFragment();
            return;
        }

        // An empty or unparsed list leaves the controller and detailActivity null.
        if (mSRTAutoController == null) {
            return;
        }

        int playerPos = getCurrentPosition();
        int srtPos = mSubtitleManager.getCurrentSubtitlePos(playerPos);

        mSRTAutoController.seekTo(srtPos, playerPos);

        detailActivity.fixTime();
    }

    /**
     * 停止自动滚动并取消重置消息
     */
    public void stop() {
        // The null checks let stop run when initView built nothing, as changeLanguage and outside
        // callers may do.
        if (mSRTAutoController != null) {
            mSRTAutoController.pause();
        }
        if (mMyHandler != null) {
            mMyHandler.removeMessages(MSG_RESET);
        }
    }

    /**
     * fix时间
     */
    public void fixTime() {
        // Returns early when initView built no controller.
        if (mSubtitleManager == null || mSRTAutoController == null) {
            return;
        }
        int playerPos = getCurrentPosition();
        int srtPos = mSubtitleManager == null ? -1 : mSubtitleManager.getCurrentSubtitlePos(playerPos);

        mSRTAutoController.adjust(srtPos, playerPos);

    }

    /**
     * Holds the fragment through a WeakReference so delayed messages do not keep a closed fragment
     * reachable; if it is gone, MSG_RESET still sets the static SRTListView.autoScroll.
     */
    static class MyHandler extends Handler {

        private WeakReference<SRTScrollFragment> fragmentRef;

        public MyHandler(SRTScrollFragment fragment) {
            fragmentRef = new WeakReference<SRTScrollFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {

            SRTScrollFragment fragment = fragmentRef.get();

            switch (msg.what) {
                case MSG_RESET:
                    if (fragment != null) {
                        fragment.mSRTAutoController.setAutoScroll(true);
                        fragment.fixTime();
                    }
                    // Set whether or not the fragment still exists, so a pending reset also
                    // re-enables scrolling that onEnterFullScreen turned off.
                    SRTListView.autoScroll = true;
                    break;
                case MSG_SHOW_BOTTOM:
                    if (fragment != null) {
                        fragment.setBottomVisible(true);
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * SRTListView.autoScroll is static, so this affects every list view, not only this fragment's.
     */
    public void onEnterFullScreen() {
        SRTListView.autoScroll = false;
    }

    public void onExitFullScreen() {
        SRTListView.autoScroll = true;
    }

    /**
     * A null bundle means no subtitles: noSRT is set and the fragment closes. Otherwise the
     * existing argument bundle is cleared and refilled with the new paths and both beans, so a
     * later share sends the new values.
     */
    public void reload(Bundle args) {
        if (args == null) {
            noSRT = true;
            detailActivity.popFragment();
        } else {
            mPathCh = args.getString("path_ch");
            mPathEn = args.getString("path_en");
            Bundle bundle = getArguments();
            bundle.clear();
            bundle.putString("path_ch", mPathCh);
            bundle.putString("path_en", mPathEn);

            bundle.putParcelable("detail_bean", args.getParcelable("detail_bean"));
            bundle.putParcelable("vedio_bean", args.getParcelable("vedio_bean"));

            if (TextUtils.isEmpty(mPathCh) || TextUtils.isEmpty(mPathEn)) {
                mEnBtn.setVisibility(View.GONE);
                mChBtn.setVisibility(View.GONE);
                // English is chosen when Chinese is missing or English was active; e.g. isCh
                // false, path_ch set and path_en empty falls to the next branch and switches to
                // Chinese. If both paths are empty neither branch runs and the old manager stays.
                if ((TextUtils.isEmpty(mPathCh) || !isCh) && !TextUtils.isEmpty(mPathEn)) {
                    mSubtitleManager = new SubtitleManager(mPathEn);
                    isCh = false;
                } else if (!TextUtils.isEmpty(mPathCh)) {
                    mSubtitleManager = new SubtitleManager(mPathCh);
                    isCh = true;
                }

            } else {

                // Both files present: keep the current language and show the toggles again, since
                // an earlier load may have hidden them.
                if (isCh) {
                    mSubtitleManager = new SubtitleManager(mPathCh);
                } else {
                    mSubtitleManager = new SubtitleManager(mPathEn);
                }
                mChBtn.setOnClickListener(this);
                mEnBtn.setOnClickListener(this);
                mChBtn.setVisibility(View.VISIBLE);
                mEnBtn.setVisibility(View.VISIBLE);
            }
            // If the first load parsed nothing, initView is retried with the new manager; once a
            // controller exists, the language is applied as a non-click change and the controller
            // is reset.
            if (mSRTAutoController == null) {
                initView();
            }
            if (mSRTAutoController != null) {
                changeLanguage(isCh, false);
                mSRTAutoController.reset();
            }

        }
    }

}
