/*
 * Hosts the horizontal episode strip on the video detail page, with the favorite-course button and
 * the all-episodes link. setData stores the course data, the playing video and the download list.
 * It then either rebuilds through setUI or refreshes in place through updateUI, scrolling so the
 * playing episode is visible; both paths set the favorite icon and text from detailBean.isStore.
 * Taps on the favorite button and on strip items go to OnStoreAllListener and
 * OnChooseVideoListsner, which should be set before the user can tap.
 */
package com.netease.vopen.detail.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.DetailBean;
import com.netease.vopen.beans.VideoBean;
import com.netease.vopen.db.DownloadDatabase.DownloadInfo;
import com.netease.vopen.detail.DirScrollAdapter;

import java.util.List;

/**
 * 视频详情 选集列表
 */
public class DirView extends RelativeLayout {

    private RecyclerView courseView = null;
    private ImageView storeIv;
    private TextView storeTv;
    private LinearLayout storeBtn = null;
    private TextView moreButton = null;
    OnStoreAllListener onStoreAllListener = null;
    OnChooseVideoListsner onChooseVideoListsner = null;
    private List<DownloadInfo> downLoadInfoList = null;
    private DetailBean detailBean = null; //视频数据
    private VideoBean currentBean = null; //当前播放视频
    /**
     * Created in every constructor so setData can fill it at any time, but it is attached to the
     * RecyclerView only in setUI.
     */
    private DirScrollAdapter adapter = null;

    public DirView(Context context) {
        super(context);
        adapter = new DirScrollAdapter(context);
    }

    public DirView(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new DirScrollAdapter(context);
    }

    public DirView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        adapter = new DirScrollAdapter(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        storeIv = (ImageView) findViewById(R.id.store_all_iv);
        storeTv = (TextView) findViewById(R.id.store_all_tv);
        storeBtn = (LinearLayout) findViewById(R.id.store_all_layout);
        storeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onStoreAllListener.onStoreAll();
            }
        });

        moreButton = (TextView) findViewById(R.id.all_course);
        courseView = (RecyclerView) findViewById(R.id.all_course_view);
        LinearLayoutManager llm = new LinearLayoutManager(VopenApp.appContext);
        // 横向排列
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        courseView.setLayoutManager(llm);
    }


    /**
     * When isFullRefresh is true the strip is rebuilt and the adapter attached; when false the
     * adapter is only notified, so the first call should be a full refresh for the strip to show
     * rows.
     */
    public void setData(DetailBean detailBean, VideoBean currentBean, List<DownloadInfo> downLoadInfoList, boolean isFullRefresh) {
        this.downLoadInfoList = downLoadInfoList;
        this.detailBean = detailBean;

        //选中下标
        int perIndex = -1;
        // Index of the previously playing video, taken before currentBean is replaced; updateUI
        // uses it to tell which way the selection moved, and it stays -1 on the first call.
        if (this.currentBean != null) {
            perIndex = detailBean.getVideoList().indexOf(this.currentBean);
        }

        this.currentBean = currentBean;
        if (isFullRefresh) {
            setUI();
        } else {
            updateUI(perIndex);
        }

        // The item listener is set again on every call and forwards the tapped VideoBean
        // unchanged.
        adapter.setOnItemClickListener(new DirScrollAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(VideoBean videoItem) {
                onChooseVideoListsner.onChooseVideoListsner(videoItem);
            }
        });
    }

    public void setUI() {
        if (detailBean.isStore) {
            storeIv.setImageResource(R.drawable.icon_store_course_success);
            storeTv.setText(R.string.store_set_already);
        } else {
            storeIv.setImageResource(R.drawable.icon_add_store);
            storeTv.setText(R.string.store_set);
        }
        adapter.setData(detailBean, currentBean, downLoadInfoList);
        courseView.setAdapter(adapter);
        moreButton.setText(String.format(VopenApp.appContext.getString(R.string.all_course), detailBean.getVideoList().size()));

        // 选中下标
        int anode = detailBean.getVideoList().indexOf(currentBean);
        if (anode > 0) {
            courseView.scrollToPosition(anode - 1);
        }else {
            courseView.scrollToPosition(anode);
        }
    }

    public void updateUI(int perIndex) {
        if (detailBean.isStore) {
            storeIv.setImageResource(R.drawable.icon_store_course_success);
            storeTv.setText(R.string.store_set_already);
        } else {
            storeIv.setImageResource(R.drawable.icon_add_store);
            storeTv.setText(R.string.store_set);
        }
        adapter.setData(detailBean, currentBean, downLoadInfoList);
        adapter.notifyDataSetChanged();
        // 选中下标
        int anode = detailBean.getVideoList().indexOf(currentBean);
        // At either end of the list, or when the video is not found, the strip scrolls straight to
        // the item. In between, it scrolls one step past the item in the direction of travel so
        // the next item is visible. With 10 videos, moving from 3 to 5 scrolls to 6 and moving
        // from 5 to 3 scrolls to 2; if the index is unchanged, no scroll happens.
        if(anode <= 0 || anode >= detailBean.getVideoList().size() - 1) {
            courseView.scrollToPosition(anode);
        }else {
            if (perIndex > anode) {
                courseView.scrollToPosition(anode - 1);
            } else if (perIndex < anode) {
                courseView.scrollToPosition(anode + 1);
            }
        }
    }


    public void setOnStoreAllListener(OnStoreAllListener storeAllListener) {
        onStoreAllListener = storeAllListener;
    }

    /**
     * moreButton is bound in onFinishInflate, so this must be called after inflation.
     */
    public void setOnChooseMoreListenr(OnClickListener listener) {
        moreButton.setOnClickListener(listener);
    }

    public void setOnChooseVideoListsner(OnChooseVideoListsner chooseVideoListsner) {
        onChooseVideoListsner = chooseVideoListsner;
    }

    public interface OnStoreAllListener {
        void onStoreAll();
    }

    public interface OnChooseVideoListsner {
        void onChooseVideoListsner(VideoBean videoItem);
    }

}
