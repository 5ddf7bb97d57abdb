/*
 * Shows the subtitle track of the playing video as a list that follows playback, lets the user
 * check lines to share, and switches between Chinese and English tracks when both exist.
 * onCreateView binds views, then reads track paths into a SubtitleManager, then builds the list;
 * each step needs the one before. A touch on the list stops auto-scroll, and a delayed handler
 * message turns it back on. The host VDetail calls pauseSubtitles, resumeSubtitles,
 * updateHighlight and, after re-creation, restoreState.
 */
package com.netease.vopen.video.free;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.adapter.SrtAdapter;
import com.netease.vopen.activity.SrtShareActivity;
import com.netease.vopen.frag.BaseFragment;
import com.netease.vopen.player.subtile.SRT;
import com.netease.vopen.player.subtile.SubtitleManager;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.view.SRTLayout;
import com.netease.vopen.view.SRTListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SRTScrollFragment extends BaseFragment implements View.OnClickListener, SRTLayout.SrtLayoutCallback {
    private SRTLayout srtLayout;
    private SubtitleManager subtitleManager;
    private ImageView closeButton;
    private TextView chButton;
    private TextView enButton;
    private String chPath, enPath;
    /**
     * Static and public, so every instance shares it, and restoreState reads it to choose a track
     * after the fragment is rebuilt.
     */
    public static boolean chineseSelected = true;
    private RelativeLayout titleLayout;
    private VDetail detailActivity;
    private View rootView;
    private TextView checkedLineText;
    private LinearLayout bottomLayout;
    private TextView shareButton;
    private SRTListView.AutoScroller autoScroller;
    TranslateAnimation showAnimation, hideAnimation;
    private FragmentHandler messageHandler;
    boolean userScrolled = false;
    /**
     * Set only by restoreState when it gets no saved bundle; resumeSubtitles then closes the page
     * instead of restarting the scroller.
     */
    boolean recreated = false;// 是否需要被重建

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_srt_scroll, null);
        // Order matters: readArguments writes to the language buttons bound here, and
        // setupSubtitles needs the SubtitleManager that readArguments creates.
        bindViews();
        readArguments();
        setupSubtitles();
        return rootView;
    }

    private void bindViews() {
        chButton = (TextView) rootView.findViewById(R.id.btn_ch);
        enButton = (TextView) rootView.findViewById(R.id.btn_en);
        closeButton = (ImageView) rootView.findViewById(R.id.srt_close);
        closeButton.setOnClickListener(this);
        srtLayout = (SRTLayout) rootView.findViewById(R.id.srt_layout);
        srtLayout.setOnClickListener(this);
        titleLayout = (RelativeLayout) rootView.findViewById(R.id.srt_title);
        titleLayout.setOnClickListener(this);
        checkedLineText = (TextView) rootView.findViewById(R.id.srt_checked_line_num);
        srtListView = (SRTListView) rootView.findViewById(R.id.srt_list);
        srtLayout.setListView(srtListView);
        bottomLayout = (LinearLayout) rootView.findViewById(R.id.srt_bottom);
        shareButton = (TextView) rootView.findViewById(R.id.srt_share_button);
        shareButton.setOnClickListener(this);
        rootView.findViewById(R.id.srt_share_friend).setOnClickListener(this);
    }

    /**
     * Requires the arguments to be set. "path_ch" and "path_en" give the track files, and
     * "name_ch" and "name_en" give optional button labels. With both paths the Chinese track loads
     * and both buttons respond. With one path the buttons are hidden and that track loads. With no
     * path subtitleManager stays null and setupSubtitles does nothing.
     */
    private void readArguments() {
        Bundle arg = getArguments();
        chPath = arg.getString("path_ch");
        enPath = arg.getString("path_en");
        String chName = arg.getString("name_ch");
        String enName = arg.getString("name_en");
        try {
            if (!TextUtils.isEmpty(chPath) && !TextUtils.isEmpty(enPath)) {
                subtitleManager = new SubtitleManager(chPath);
                // Resets the shared flag to Chinese whenever both tracks exist, whatever was
                // chosen before.
                chineseSelected = true;

                chButton.setOnClickListener(this);
                enButton.setOnClickListener(this);
                if (!TextUtils.isEmpty(chName)) {
                    chButton.setText(chName);
                }
                if (!TextUtils.isEmpty(enName)) {
                    enButton.setText(enName);
                }
            } else {
                enButton.setVisibility(View.GONE);
                chButton.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(chPath)) {
                    subtitleManager = new SubtitleManager(chPath);
                    chineseSelected = true;
                    if (!TextUtils.isEmpty(chName)) {
                        chButton.setText(chName);
                    }
                } else if (!TextUtils.isEmpty(enPath)) {
                    subtitleManager = new SubtitleManager(enPath);
                    chineseSelected = false;
                    if (!TextUtils.isEmpty(enName)) {
                        enButton.setText(enName);
                    }
                }
            }
        } catch (Exception e) {
            // Only a toast is shown if parsing throws; subtitleManager keeps its previous value,
            // which is null on first creation.
            ToastUtil.showToast("加载字幕失败");
        }
    }

    private SRTListView srtListView;

    /**
     * The handler, scroller, adapter, touch listener and animations are created only when the
     * subtitle list is non-empty. Otherwise those fields stay null, which is why later methods
     * check autoScroller and messageHandler before use.
     */
    private void setupSubtitles() {
        detailActivity = ((VDetail) getActivity());
        if (subtitleManager != null) {
            ArrayList<SRT> srts = subtitleManager.getSRTList();
            if (srts != null && !srts.isEmpty()) {
                TextView view = (TextView) rootView.findViewById(R.id.srt_parse_failed);
                view.setVisibility(View.GONE);
                messageHandler = new FragmentHandler(this);
                autoScroller = srtLayout.getSRTAutoController();
                SrtAdapter adapter = new SrtAdapter(detailActivity, srts);
                adapter.setSrtLayout(srtLayout);
                srtLayout.setListAdapter(adapter);
                srtLayout.setCallback(this);
                srtLayout.setOnDispatchTouchEventListener(new SRTLayout.TouchListener() {

                    @Override
                    public void onDispatchTouchEvent(MotionEvent event) {
                        switch (event.getAction()) {
                            // Lifting the finger queues message 0 five seconds out, and a new
                            // touch-down stops auto-scroll and cancels it. Scrolling therefore
                            // resumes 5000 ms after the last touch ends.
                            case MotionEvent.ACTION_UP:
                                // 重新启动滑动
                                messageHandler.sendEmptyMessageDelayed(0, 5000);
                                break;
                            case MotionEvent.ACTION_DOWN:
                                autoScroller.setAutoScroll(false);
                                messageHandler.removeMessages(0);
                                break;
                            default:
                                break;
                        }
                    }
                });
                // While playing, the scroller starts from the subtitle index that matches the play
                // position; when paused, only that line is highlighted and nothing scrolls.
                int pos = getCurrentPosition();
                if (detailActivity.player.isPlaying())
                {
                    int selection = subtitleManager.getCurrentSubtitlePos(pos);
                    autoScroller.start(selection, pos);
                } else {
                    updateHighlight();
                }
                // The share bar slides up from one own-height below over 120 ms and slides back
                // down over 200 ms.
                showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
                showAnimation.setDuration(120);
                hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
                hideAnimation.setDuration(200);
            } else {
                // An empty or null list shows the parse-failure text and leaves the list unwired.
                TextView view = (TextView) rootView.findViewById(R.id.srt_parse_failed);
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The scroller is null when no subtitles were loaded.
        if (autoScroller != null) {
            autoScroller.stop();
        }
    }

    /**
     * Static with a weak reference, so a delayed message still in the queue doesn't keep a closed
     * fragment alive; a collected fragment is simply skipped.
     */
    static class FragmentHandler extends Handler {
        private WeakReference<SRTScrollFragment> fragmentRef;

        public FragmentHandler(SRTScrollFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            SRTScrollFragment fragment = fragmentRef.get();
            switch (msg.what) {
                case 0: // 重新启动同步
                    if (fragment != null) {
                        fragment.autoScroller.setAutoScroll(true);
                        fragment.updateHighlight();
                    }
                    // The static list flag is set even when the fragment is already gone.
                    SRTListView.autoScrollEnabled = true;
                    break;
                case 1: // 重新显示分享
                    // Message 1 reshows the share bar, but setBottomVisible still ignores it when
                    // no line is checked.
                    if (fragment != null) {
                        fragment.setBottomVisible(true);
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.srt_share_button:
                // The checked lines go into the fragment's own arguments under "srt_list", and
                // that bundle is passed on, so later reads of the arguments see them too.
                ArrayList<SRT> list = srtLayout.getCheckedItems();
                if (list.size() > 0) {
                    Analytics.onEvent(getActivity(), "cdp_subtitleChoiceShare_click", null);
                    Bundle arg = getArguments();
                    arg.putParcelableArrayList("srt_list", list);
                    SrtShareActivity.start(detailActivity, arg);
                    // Tells the player that a share is under way.
                    detailActivity.player.setSharing(true);
                } else {
                    ToastUtil.showToastRes(R.string.no_srt_chosen);
                }
                break;
            case R.id.srt_close:
                if (detailActivity != null) {
                    detailActivity.popBackStack();
                }
                break;
            case R.id.btn_ch:
                // Only a real change of language reloads; tapping the already selected button does
                // nothing. The flag is updated before switchLanguage runs.
                if (!chineseSelected) {
                    chineseSelected = true;
                    switchLanguage(true, true);//切换到中文
                    Analytics.onEvent(getActivity(), "cdp_subtitleCN_click", null);
                }
                break;
            case R.id.btn_en:
                if (chineseSelected) {
                    chineseSelected = false;
                    switchLanguage(false, true);//切换到英文
                    Analytics.onEvent(getActivity(), "cdp_subtitleEN_click", null);
                }
                break;

        }
    }

    private int getCurrentPosition() {
        // Returns 0 until setupSubtitles has set detailActivity.
        return (detailActivity == null ? 0 : detailActivity.getPlayPosition());
    }

    @Override
    public void onScrollStarted() {
        userScrolled = true;
    }

    @Override
    public void onCheckedCountChanged(int count) {
        checkedLineText.setText(String.valueOf(count));
        // Only the change to exactly one checked line shows the bar and logs, so checking three
        // lines in turn logs once; unchecking every line hides the bar.
        if (count == 0) {
            setBottomVisible(false);
        } else if (count == 1) {
            setBottomVisible(true);
            Analytics.onEvent(getActivity(), "cdp_subtitleViewChoice_click", null);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Lets the layout free its resources when the view is torn down.
        srtLayout.release();
        srtLayout.destroy();
    }

    /**
     * 设置底部分享按钮隐藏显示
     */
    public void setBottomVisible(boolean visible) {
        // The bar shows only when something is checked and it is hidden, and hides only when it is
        // shown, so repeated calls never replay an animation.
        if (visible && !srtLayout.checkedItemSet.isEmpty() && !bottomLayout.isShown()) {
            bottomLayout.startAnimation(showAnimation);
            bottomLayout.setVisibility(View.VISIBLE);
        } else if (!visible && bottomLayout.isShown()) {
            bottomLayout.startAnimation(hideAnimation);
            bottomLayout.setVisibility(View.GONE);

        }
    }

    /**
     * @param flag true代表切换到中文，false代表英文
     */
    private void switchLanguage(boolean flag, boolean load) {
        // Builds a fresh SubtitleManager from the chosen path, marks that button selected, and
        // hands the manager to the layout. load is true for a user tap: auto-scroll resumes and
        // the current line is highlighted. load is false from restoreState: the share bar hides
        // and scrolling pauses.
        try {
            if (flag) {
                subtitleManager = new SubtitleManager(chPath);
                chButton.setBackgroundResource(R.drawable.srt_btn_selected);
                enButton.setBackgroundResource(R.drawable.srt_btn_unselected);
            } else {
                subtitleManager = new SubtitleManager(enPath);
                enButton.setBackgroundResource(R.drawable.srt_btn_selected);
                chButton.setBackgroundResource(R.drawable.srt_btn_unselected);
            }
            srtLayout.setSubtitleManager(subtitleManager, load);
            if (load) {
                autoScroller.setAutoScroll(true);
                updateHighlight();
            } else {
                setBottomVisible(false);
                pauseSubtitles();
            }
        } catch (Exception e) {
            // If the constructor throws, the manager and button backgrounds keep their old state
            // and only this toast appears.
            ToastUtil.showToast("加载字幕失败");
        }
    }

    public void resumeSubtitles() {
        // Needs detailActivity, which setupSubtitles sets. After a rebuild flagged by restoreState
        // the page closes. Otherwise the scroller restarts at the current subtitle, when both it
        // and the manager exist, and the host's refresh timer starts.
        if (recreated) {//如果页面被销毁重建了，则退出
            detailActivity.popBackStack();
        } else {
            int pos = getCurrentPosition();
            if (subtitleManager != null && autoScroller != null) {
                int selection = subtitleManager.getCurrentSubtitlePos(pos);
                autoScroller.start(selection, pos);
            }
            detailActivity.startRefreshTimer();
        }
    }

    public void pauseSubtitles() {
        if (autoScroller != null) {
            autoScroller.stop();
        }
        if (messageHandler != null) {
            // Also drops any pending message 0, so auto-scroll isn't switched back on while
            // paused.
            messageHandler.removeMessages(0);
        }
    }

    public void updateHighlight() {
        if (subtitleManager != null && autoScroller != null) {
            int pos = getCurrentPosition();
            int selection = subtitleManager == null ? -1 : subtitleManager.getCurrentSubtitlePos(pos);
            // Highlights the subtitle index for the current play position.
            autoScroller.highlight(selection, pos);
        }
    }

    public void disableAutoScroll() {
        // The flag is static on SRTListView, so this affects every subtitle list, not just this
        // fragment's.
        SRTListView.autoScrollEnabled = false;
    }

    public void enableAutoScroll() {
        SRTListView.autoScrollEnabled = true;
    }


    public void restoreState(Bundle savedInstanceState) {
        // Must run after onCreateView, because it uses the bound buttons and detailActivity. A
        // null bundle marks the fragment recreated and closes it. Otherwise the saved paths and
        // "vedio_bean" replace all arguments, dropping the names and any "srt_list", and a track
        // is picked with the shared language flag.
        if (savedInstanceState == null) {
            recreated = true;
            detailActivity.popBackStack();
        } else {
            chPath = savedInstanceState.getString("path_ch");
            enPath = savedInstanceState.getString("path_en");
            Bundle arg = getArguments();
            arg.clear();
            arg.putString("path_ch", chPath);
            arg.putString("path_en", enPath);
            arg.putParcelable("vedio_bean", savedInstanceState.getParcelable("vedio_bean"));
            if (!TextUtils.isEmpty(chPath) && !TextUtils.isEmpty(enPath)) {
                if (chineseSelected) {
                    subtitleManager = new SubtitleManager(chPath);
                } else {
                    subtitleManager = new SubtitleManager(enPath);
                }
                chButton.setOnClickListener(this);
                enButton.setOnClickListener(this);
                chButton.setVisibility(View.VISIBLE);
                enButton.setVisibility(View.VISIBLE);
            } else {
                enButton.setVisibility(View.GONE);
                chButton.setVisibility(View.GONE);
                // With only one path, English wins when the Chinese path is missing or English was
                // selected. For example, a Chinese path set, an empty English path and the flag
                // false give false here, so the code falls to the Chinese branch and sets the flag
                // true.
                if ((TextUtils.isEmpty(chPath) || !chineseSelected) && !TextUtils.isEmpty(enPath)) {
                    subtitleManager = new SubtitleManager(enPath);
                    chineseSelected = false;
                } else if (!TextUtils.isEmpty(chPath)) {
                    subtitleManager = new SubtitleManager(chPath);
                    chineseSelected = true;
                }
            }
            // A view built without subtitles has no scroller yet, so the list is built now with
            // the new manager.
            if (autoScroller == null) {
                setupSubtitles();
            }
            if (autoScroller != null) {
                // switchLanguage reloads the track from its path with load false, which hides the
                // bar and pauses scrolling; the scroller is then reset.
                switchLanguage(chineseSelected, false);
                autoScroller.reset();
            }
        }
    }
}
