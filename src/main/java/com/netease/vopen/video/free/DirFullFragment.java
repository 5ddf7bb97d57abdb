/*
 * Lists the episodes of the host's course in a full-screen list, with DirFullAdapter marking the
 * current video and the downloads. refreshList reads the detail and the current video from the
 * host, loads the course's download records, fills the adapter and can scroll near the current
 * episode. Inside PlayerActivity while offline, only downloaded episodes are listed. After a click
 * is handled, the fragment hides itself.
 */
package com.netease.vopen.video.free;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.activity.PlayerActivity;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.feature.audio.beans.DetailBean;
import com.netease.vopen.beans.VideoBean;
import com.netease.vopen.db.DownloadDao;
import com.netease.vopen.db.VopenDbApi;
import com.netease.vopen.feature.video.free.ui.FreeVideoActivity;
import com.netease.vopen.frag.BaseFragment;
import com.netease.vopen.net.NetUtils;
import com.netease.vopen.util.stats.Analytics;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen episode list. In another host a click opens the video's detail page. In PlayerActivity it
 * plays the chosen episode in place.
 */
public class DirFullFragment extends BaseFragment {

    private View rootView = null;
    private TextView updateNumber = null;
    private ListView listView = null;
    /**
     * Created with the fragment, so initViews can bind the list before any data arrives.
     */
    private DirFullAdapter adapter = new DirFullAdapter();

    private VideoDetailBase host = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a VideoDetailBase; any other activity fails this cast.
        host = (VideoDetailBase) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Holds the list last chosen by loadVideos; getVideos returns this same object.
     */
    private List<VideoBean> videos = new ArrayList<VideoBean>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dir_full_layout, container, false);
        initViews(rootView);
        refreshList(true);
        return rootView;
    }

    public void initViews(View rootView) {
        updateNumber = (TextView) rootView.findViewById(R.id.update_number);
        listView = (ListView) rootView.findViewById(R.id.listview);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (host instanceof PlayerActivity) {
                    VideoBean vb = adapter.getVideo(position);
                    ((PlayerActivity) host).selectVideo(vb.pNumber, true);
                } else {
                    VideoBean video = adapter.getVideo(position);
                    FreeVideoActivity.start(getActivity(), video.getPid(), video.getMid(), null);
                }
                if (getActivity() != null) {
                    // Any exception from the hide transaction is swallowed, so the click is still
                    // logged.
                    try{
                        getFragmentManager().beginTransaction().hide(DirFullFragment.this).commit();
                    }catch(Exception e){}
                    Analytics.onEvent(VopenApp.appContext, "fsp_anthologyPlay_click", null);
                }

            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    public void refreshList(boolean scrollToCurrent) {
        // Returns early when there is no activity; the host check also fails while host is null.
        if (getActivity() == null || !(host instanceof VideoDetailBase)) {
            return;
        }

        DetailBean db = host.getDetailBean();
        VideoBean cvb = host.getVideoBean();
        if (db != null) {

            List<VopenDbApi.DownloadInfo> dis = DownloadDao.getDownloadsByPlid(getActivity(), db.plid);

            loadVideos(db, cvb, dis);
            adapter.notifyDataSetChanged();
            // The header shows the detail's play count through the update_number format.
            updateNumber.setText(String.format(getResources().getString(R.string.update_number), db.getPlayCount()));
            if (scrollToCurrent) {
                // Selects the row just above the current video so the previous episode stays
                // visible; for example, index 5 selects row 4, while index 0 stays 0.
                int idx = videos.indexOf(cvb);
                if (idx != 0) {
                    idx = idx - 1;
                }
                listView.setSelection(idx);
            }
        }
    }

    /**
     * Chooses which episodes to list, then passes them to the adapter together with the updated
     * play count, the current video and the download records.
     */
    private void loadVideos(DetailBean db, VideoBean currentVideo, List<VopenDbApi.DownloadInfo> dis) {
        // Starts from a new list. In the connected and non-PlayerActivity branches it is then replaced by the
        // detail's own list object.
        videos = new ArrayList<VideoBean>();
        // Outside PlayerActivity the detail's full list is used whether or not there is a network.
        if (!(getActivity() instanceof PlayerActivity)) {

            videos = db.getVideoList();

        } else {
            boolean connected = NetUtils.isNetworkAvailable(VopenApp.appContext);
            if (connected) {
                videos = db.getVideoList();
            } else {
                // offline: only list videos that have been downloaded
                for (VideoBean vb : db.getVideoList()) {
                    // A video is kept when some download has the same course plid and episode
                    // number; the break stops at the first match, so each video is added at most
                    // once.
                    for (VopenDbApi.DownloadInfo i : dis) {
                        if (i.coursePlid.equals(vb.getPid()) && i.pNumber == vb.getPNumber()) {
                            videos.add(vb);
                            break;
                        }
                    }
                }
            }
        }

        adapter.setData(videos, db.getUpdatedPlayCount(), currentVideo, dis);
    }

    /**
     * Returns the list the adapter shows, which may be the detail's own list object.
     */
    public List<VideoBean> getVideos() {
        return videos;
    }
}
