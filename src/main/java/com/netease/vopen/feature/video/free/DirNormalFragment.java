/*
 * Shows the episode list of the collection now playing in FreeVideoActivity, and reports click and
 * exposure analytics for its rows. refreshDetail pulls the detail and current video beans from the
 * host activity, along with the playlist's download records, and passes them to the adapter. It
 * then refills the adapter's download-task list with one placeholder DownloadItem per row, all
 * stamped with the same refresh time. buildEvBean and getRefreshTime read those stamps back by row
 * index, so exposure and click reports of one batch share an id. The exposure tracker follows the
 * fragment's shown and hidden state and the list's scrolling.
 */
package com.netease.vopen.feature.video.free;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.beans.VideoBean;
import com.netease.vopen.common.fragment.BaseFragment;
import com.netease.vopen.db.DbUtils;
import com.netease.vopen.db.DownloadDatabase;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.feature.audio.beans.DetailBean;
import com.netease.vopen.feature.download.bean.DownloadItem;
import com.netease.vopen.feature.video.free.ui.FreeVideoActivity;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.exposure.ListViewEvTracker;
import com.netease.vopen.util.galaxy.bean.EVBean;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;
import com.netease.vopen.util.galaxy.bean.RCCBean;

import java.util.List;

public class DirNormalFragment extends BaseFragment {

    /**
     * 数据展示
     */
    private View rootView = null;
    private TextView totalNumberText = null;
    private ImageView closeButton = null;
    private ListView listView = null;
    private RelativeLayout topView = null;

    /**
     * 数据绑定Adapter
     */
    private ChooseAdapter adapter = new ChooseAdapter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // bindViews must run before refreshDetail, because refreshDetail writes to totalNumberText
        // and listView and notifies galaxyTracker, which bindViews creates.
        rootView = inflater.inflate(R.layout.detail_choose_layout, container, false);
        bindViews(rootView);
        // Passing true also scrolls the list to the episode that is playing.
        refreshDetail(true);
        return rootView;
    }

    /**
     * Finds the views and wires the close, row-click and scroll listeners. It also builds the
     * exposure tracker over the adapter's download-task list, the list that refreshDetail clears
     * and refills with one entry per row.
     */
    public void bindViews(View view) {
        topView = (RelativeLayout) view.findViewById(R.id.top_view);
        totalNumberText = (TextView) view.findViewById(R.id.choos_total_number);
        closeButton = (ImageView) view.findViewById(R.id.close);
        listView = (ListView) view.findViewById(R.id.listview);
        listView.setAdapter(adapter);
        // The cast assumes the host is FreeVideoActivity.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FreeVideoActivity) getActivity()).popFragment();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The chosen video's outer galaxy bean is tagged with the page module. It is kept
                // as mOuterGalaxy only when the host is FreeVideoActivity, which also restarts
                // playback with that video's pid and mid.
                VideoBean videoBean = adapter.getVideo(position);
                GalaxyBean galaxyBean = videoBean.getBeanOuterGalaxy();
                if (galaxyBean != null) {
                    galaxyBean.setPm("选集弹窗");
                }

                if (getActivity() instanceof FreeVideoActivity) {
                    ((FreeVideoActivity) getActivity()).reStart(videoBean.getPid(), videoBean.getMid());
                    mOuterGalaxy = galaxyBean;
                }
                // Redrawn after the switch so the rows reflect the newly chosen video.
                adapter.notifyDataSetChanged();


                try {
                    // The click report starts from the fragment's outer galaxy fields and falls
                    // back to the fragment column and previous pt when those are empty. Any
                    // exception is swallowed, so a reporting failure cannot undo the episode
                    // switch that already happened.
                    RCCBean rccBean = new RCCBean();
                    rccBean.fromOuterGalaxy(getFragOuterGalaxy());
                    if (rccBean.isColumnEmpty()) {
                        rccBean.column = getFragOuterColumn();
                    }
                    if (rccBean.isRecPtEmpty()) {
                        rccBean._rec_pt = getFragPrePt();
                    }
                    rccBean._pt = getFragCurrentPt();
                    rccBean._pm = "选集弹窗";

                    rccBean.offset = String.valueOf(position);
                    rccBean.id = videoBean.mid;
                    rccBean.type = String.valueOf(2);
                    // The rid is the refresh stamp of that row, the same value buildEvBean uses as
                    // the exposure id, so a click and its exposure can be matched.
                    rccBean.rid = getRefreshTime(position);
                    rccBean.pay_type = "free";

                    rccBean.layout_type = "S";
                    GalaxyReporter.reportRcc(rccBean);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // An empty listener still makes the header clickable, so taps on it are consumed and do
        // not reach the views behind the panel.
        topView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        galaxyTracker = new ListViewEvTracker<>(listView, adapter.getDownloadTasks(), "DirNormalFragment");
        galaxyTracker.setProvider(new ListViewEvTracker.EvBeanProvider<DownloadItem>() {
            @Override
            public EVBean createBean(DownloadItem item, int index) {
                // May return null when building the bean throws.
                return buildEvBean(item, index);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Only onScroll is forwarded, so the tracker sees which rows are visible; scroll
                // state changes are ignored.
                if (galaxyTracker != null)
                    galaxyTracker.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Rebinds the list from the host activity's current data. It does nothing if the fragment is
     * detached or the detail bean is null. isDetail decides whether the list jumps to the playing
     * episode.
     */
    public void refreshDetail(boolean isDetail) {
        if (getActivity() == null) {
            return;
        }
        DetailBean detailBean = ((FreeVideoActivity) getActivity()).getDetailBean();
        VideoBean videoBean = ((FreeVideoActivity) getActivity()).getVideoBean();
        if (detailBean == null) {
            return;
        }

        // 需要区分，是从缓存播放还是在线播放
        List<DownloadDatabase.DownloadInfo> infos = new java.util.ArrayList<DownloadDatabase.DownloadInfo>(DbUtils.getDownloadItems(getActivity(), detailBean.plid));


        // The tracker is told the old rows are hidden before the list beneath it changes.
        if (galaxyTracker != null)
            galaxyTracker.onHidden();
        // The task list is cleared and refilled in place rather than replaced, because the tracker
        // was built over the list this getter returns.
        List<DownloadItem> tasks = adapter.getDownloadTasks();
        if (tasks != null) {
            tasks.clear();
        }
        adapter.setData(detailBean, videoBean, infos);
        List<DownloadItem> tasks2 = adapter.getDownloadTasks();
        if (tasks2 != null) {
            // One timestamp serves the whole batch: for 3 rows, all three items carry the same
            // refresh time, which later becomes evBean.id and rccBean.rid.
            long refreshTime = System.currentTimeMillis();
            for (int k = 0; k < adapter.getCount(); k++) {
                DownloadItem item = new DownloadItem();
                item.setEVRefreshTime(refreshTime);
                tasks2.add(item);
            }
        }
        // Called just before notifyDataSetChanged, so the tracker can prepare for the redrawn
        // rows.
        if (galaxyTracker != null) {
            galaxyTracker.beforeDataSetChanged();
        }
        adapter.notifyDataSetChanged();
        // 求更新总数
        if (detailBean.getPlayCount() == detailBean.getVideoList().size()) {
            // When the play count equals the list size, the "all" string takes one argument.
            // Otherwise the string takes both, for example play count 10 and list size 12.
            totalNumberText.setText(String.format(getResources().getString(R.string.choose_total_number_all), detailBean.getPlayCount()));
        } else {
            totalNumberText.setText(String.format(getResources().getString(R.string.choose_total_number), detailBean.getPlayCount(), detailBean.getVideoList().size()));
        }

        // 列表需要展示到正确位置
        if (isDetail) {
            // The list stops one row above the playing episode so the episode before it stays in
            // view. For example, episode index 5 selects row 4, while index 0 stays 0.
            int index = detailBean.getVideoList().indexOf(videoBean);
            if (index != 0) {
                index--;
            }
            listView.setSelection(index);
        }

    }


    /**
     * Builds the exposure bean for row index. Its id is the batch refresh stamp, and dus is the
     * time since the item's EV begin time, for example begin 1000 and now 4500 give "3500".
     * Returns null if anything throws.
     */
    private EVBean buildEvBean(DownloadItem item, int index) {
        try {
            EVBean evBean = new EVBean();
            evBean.fromOuterGalaxy(getFragOuterGalaxy());
            if (evBean.isColumnEmpty()) {
                evBean.column = getFragOuterColumn();
            }
            if (evBean.isRecPtEmpty()) {
                evBean._rec_pt = getFragPrePt();
            }

            evBean.id = String.valueOf(item.getEVRefreshTime());
            evBean._pt = getFragCurrentPt();
            evBean._pm = "选集弹窗";

            VideoBean videoBean = adapter.getVideo(index);
            evBean.ids = videoBean.getMid();
            evBean.offsets = String.valueOf(index);
            evBean.pay_types = "free";

            evBean.types = String.valueOf(2);
            evBean.layout_types = "S";

            evBean.dus = String.valueOf(System.currentTimeMillis() - item.getEVBeginTime());

            UiLog.logInfo("DirNormalFragment", "evBean: " + evBean.toString());
            UiLog.logInfo("DirNormalFragment", "videoBean: " + videoBean.getTitle());

            return evBean;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the stored refresh stamp of the row at position. It falls back to the current time
     * when the position is outside the task list (for example, position 7 with 5 items), when the
     * item is null, or when reading the list throws.
     */
    private String getRefreshTime(int position) {
        try {
            List<DownloadItem> tasks = adapter.getDownloadTasks();
            if (position >= 0 && position < tasks.size()) {
                DownloadItem item = tasks.get(position);
                if (item != null) {
                    return String.valueOf(item.getEVRefreshTime());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return String.valueOf(System.currentTimeMillis());
    }


    /**
     * Created in bindViews; every use checks it for null, since the callbacks can run before or
     * without it.
     */
    public ListViewEvTracker<DownloadItem> galaxyTracker;

    @Override
    protected void onFragShow() {
        super.onFragShow();

        try {
            if (galaxyTracker != null) {
                // Restarts exposure timing when the fragment becomes visible; a failure here is
                // only logged.
                galaxyTracker.onShow();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onFragHidden(long hiddenTime) {
        super.onFragHidden(hiddenTime);
        try {
            if (galaxyTracker != null) {
                // Closes out exposures when the fragment is hidden. refreshDetail uses the same
                // call before it swaps data.
                galaxyTracker.onHidden();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
