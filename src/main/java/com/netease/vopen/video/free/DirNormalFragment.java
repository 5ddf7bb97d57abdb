/*
 * Shows the episode chooser inside a VDetail activity: a header with counts, a close button, and a
 * list driven by DirNormalAdapter. refreshList pulls the detail and current video from the host
 * and the course's download items from the database, fills the adapter and can scroll near the
 * current episode. Picking an episode relaunches VDetail for that video and logs a statistics
 * event, and close pops the host's back stack.
 */
package com.netease.vopen.video.free;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.DetailBean;
import com.netease.vopen.beans.VideoBean;
import com.netease.vopen.db.DownloadDao;
import com.netease.vopen.db.DownloadDatabase;
import com.netease.vopen.frag.BaseFragment;
import com.netease.vopen.util.stats.Analytics;

import java.util.List;

/**
 * Needs a VDetail host, because every call to the activity casts it to that type.
 */
public class DirNormalFragment extends BaseFragment {

    private View rootView = null;
    private TextView totalNumber = null;
    private ImageView closeButton = null;
    private ListView listView = null;
    private RelativeLayout topView = null;
    private DirNormalAdapter adapter = new DirNormalAdapter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.detail_choose_layout, container, false);
        initViews(rootView);
        // The views must exist before refreshList writes into them.
        refreshList(true);
        return rootView;
    }

    public void initViews(View rootView) {
        topView = (RelativeLayout) rootView.findViewById(R.id.top_view);
        totalNumber = (TextView) rootView.findViewById(R.id.choos_total_number);
        closeButton = (ImageView) rootView.findViewById(R.id.close);
        listView = (ListView) rootView.findViewById(R.id.listview);
        listView.setAdapter(adapter);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((VDetail)DirNormalFragment.this.getActivity()).popBackStack();
            }
        });
        // Each click opens the chosen episode as a new VDetail launch using its pid and mid,
        // rather than switching playback in place.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VideoBean video = adapter.getVideo(position);
                VDetail.launch(getActivity(), video.getPid(), video.getMid());
                Analytics.onEvent(VopenApp.appContext, "cdp_allCatalogPlay_click", null);
            }
        });
        // swallow clicks on the header so they don't reach views below
        topView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    public void refreshList(boolean scrollToCurrent) {
        // Without an activity or detail data, nothing is refreshed.
        if (getActivity() != null) {
            DetailBean db = ((VDetail) getActivity()).getDetailBean();
            VideoBean cvb = ((VDetail) getActivity()).getVideoBean();
            if (db != null) {
                List<DownloadDatabase.DownloadItem> dis = DownloadDao.getDownloadItems(getActivity(), db.plid);
                adapter.setData(db, cvb, dis);
                adapter.notifyDataSetChanged();
                // When the play count equals the list size, as with 12 of 12, the shorter
                // all-episodes text is used; otherwise both numbers fill the longer text, for
                // example 8 and 12.
                if (db.getPlayCount() == db.getVideoList().size()) {
                    totalNumber.setText(String.format(getResources().getString(R.string.choose_total_number_all), db.getPlayCount()));
                } else {
                    totalNumber.setText(String.format(getResources().getString(R.string.choose_total_number), db.getPlayCount(), db.getVideoList().size()));
                }
                if (scrollToCurrent) {
                    // Scrolls to the row just before the current video, such as index 3 to row 2,
                    // so the current one is not pinned at the top; index 0 stays 0.
                    int idx = db.getVideoList().indexOf(cvb);
                    if (idx != 0) {
                        idx = idx - 1;
                    }
                    listView.setSelection(idx);
                }
            }
        }
    }

}
