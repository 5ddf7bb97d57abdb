/*
 * Shows the current course item's title, course title and description, plus a directory of the
 * course's items and a try-listen icon, all filled in by bindData. Picking an item in the inline
 * directory restarts PayVideoActivity on that item. The "more" action opens a lazily built
 * PayAudioDirFragment that is created once, reused, and given the same course and item on every
 * bindData. Picks from that fragment play only when the course purchase flag or the item's preview
 * flag is 1; otherwise a toast is shown.
 */
package com.netease.vopen.pay.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.netease.vopen.R;
import com.netease.vopen.frag.BaseFragment;
import com.netease.vopen.pay.beans.PayCourseBean;
import com.netease.vopen.pay.beans.PayMusicInfo;
import com.netease.vopen.pay.ui.views.AudioDirAdapter;
import com.netease.vopen.pay.ui.views.PayDirView;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.video.pay.view.PayInfoView;

public class PayInfoFragment extends BaseFragment {

    /**
     * Host activity, needed for its support fragment manager when the audio directory is shown.
     */
    private PayVideoActivity activity;
    private View rootView = null;
    PayInfoView infoView = null;
    PayDirView dirView = null;
    private ImageView tryListenIcon;
    private PayCourseBean courseBean;

    /**
     * Created on first use by getAudioDirFragment and kept, so data set by bindData survive
     * between showings.
     */
    private PayAudioDirFragment audioDirFragment = null;
    private PayMusicInfo musicInfo;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast makes PayVideoActivity the only host this fragment can be attached to; any
        // other activity throws ClassCastException here.
        this.activity = (PayVideoActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.pay_video_info_layout, null);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tryListenIcon = (ImageView) rootView.findViewById(R.id.try_listen_icon);
        infoView = (PayInfoView) view.findViewById(R.id.pay_info_view);
        dirView = (PayDirView) view.findViewById(R.id.dir_view);
        // Relaunches the host activity for the chosen item, passing its study duration as the
        // start time; the activity's CLEAR_TOP and SINGLE_TOP flags route this to onNewIntent.
        dirView.setOnChooseVideoListsner(new PayDirView.VideoChooseListener() {
            @Override
            public void onVideoChosen(PayMusicInfo musicInfo) {
                PayVideoActivity.start(getActivity(), "" + musicInfo.getCourseId(), musicInfo.getMid(), musicInfo.getStudyDuration());
            }
        });

        dirView.setOnChooseMoreListenr(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAudioDir();
            }
        });
    }

    /**
     * The views are read from fields set in onViewCreated, so this must run after the view exists.
     * A detached fragment or a null argument makes it return without changing anything.
     */
    public void bindData(PayCourseBean courseBean, PayMusicInfo mediaList) {
        if (getActivity() == null)
            return;
        if (courseBean == null)
            return;
        if (mediaList == null)
            return;

        this.courseBean = courseBean;
        musicInfo = mediaList;
        infoView.bindCourse(musicInfo.getTitle(), courseBean.getCourseInfo().getCourseTitle(), musicInfo.getDescription());
        dirView.updateData(courseBean, musicInfo, true);
        // A purchase flag of 1 hides the try-listen icon; any other value shows it.
        if (courseBean.getCourseInfo().getBuyOrNot() == 1)
            tryListenIcon.setVisibility(View.GONE);
        else
            tryListenIcon.setVisibility(View.VISIBLE);
        // Also creates the audio directory fragment if needed, so its data are ready before it is
        // first shown.
        getAudioDirFragment().setData(courseBean, mediaList);
    }


    public void refresh() {

    }

    /**
     * The reused fragment is removed first so that show can add it again. Failures from either
     * transaction are logged and swallowed rather than crashing the screen.
     */
    public void showAudioDir() {
        try {
            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            ft.remove(getAudioDirFragment());
            ft.commit();
            getAudioDirFragment().show(activity.getSupportFragmentManager(), "");
        } catch (Exception e) {
            Log.e("PayInfoFragment", "showAudioDir failed", e);
        }
    }

    private PayAudioDirFragment getAudioDirFragment() {
        if (audioDirFragment == null) {
            audioDirFragment = new PayAudioDirFragment();
            audioDirFragment.setOnItemChooseListener(new AudioDirAdapter.OnItemChooseListener() {
                @Override
                public void onItemChosen(PayMusicInfo musicInfo) {
                    // Plays the item when the course flag is 1 or the item allows preview, e.g.
                    // flags 0 and 1 play, flags 0 and 0 toast.
                    if (courseBean.getCourseInfo().getBuyOrNot() == 1 || musicInfo.getPreviewAllowed() == 1) {
                        PayVideoActivity.start(getActivity(), "" + musicInfo.getCourseId(), musicInfo.getMid(), musicInfo.getStudyDuration());

                    } else {
                        ToastUtil.show(R.string.pay_to_play);
                    }
                }
            });
        }
        return audioDirFragment;
    }
}
