/*
 * Shows a related subscription card: logo, name, description, content and follower counts, a
 * follow button, and a horizontal list of content items. setData binds a RelatedSubscribeBean,
 * which the follow button, updateView and the EventBus handler all read and change. A follow tap
 * hands the bean to SubscribeHelper. A matching SubscribeEvent from EventBus then updates the
 * bean's status and count and redraws the button.
 */
package com.netease.vopen.detail.view;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.RelatedSubscribeBean;
import com.netease.vopen.detail.RelatedSubcibeAdapter;
import com.netease.vopen.event.SubscribeEvent;
import com.netease.vopen.util.stats.EventTracker;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.subscribe.SubscribeHelper;
import com.netease.vopen.view.LoadingImageView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * 相关订阅
 */
public class RelatedSubscibeView extends RelativeLayout {

    private static final String TAG = "RelatedSubscibeView";

    private LoadingImageView imgView = null;
    private TextView titleView = null;
    private TextView desView = null;
    private TextView subscibeView = null;
    private TextView subscibeNumberView = null;
    private TextView contentNumberView = null;
    private RecyclerView recyclerView = null;
    private RelatedSubcibeAdapter adapter = null;
    RelatedSubscribeBean mRelatedSubscribeBean;

    public RelatedSubscibeView(Context context) {
        super(context);
    }

    public RelatedSubscibeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        imgView = (LoadingImageView) findViewById(R.id.avatar);
        titleView = (TextView) findViewById(R.id.name);
        desView = (TextView) findViewById(R.id.des);
        subscibeView = (TextView) findViewById(R.id.subscibe);
        // Status 0 is shown as not followed (see updateView) and picks request code 101. Any other
        // status picks 102. Before setData a tap does nothing.
        subscibeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRelatedSubscribeBean != null) {
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("subID", mRelatedSubscribeBean.getSubscribeId());
                    // Every tap that has bound data is logged with the subscription id, whichever
                    // request code follows.
                    EventTracker.onEvent(VopenApp.appContext, "cdp_relatedSubIDFolllow", hashMap);
                    if (mRelatedSubscribeBean.getSubscribeStatus() == 0) {
                        SubscribeHelper.subscribe((Activity) getContext(), 101, mRelatedSubscribeBean);
                    } else {
                        SubscribeHelper.subscribe((Activity) getContext(), 102, mRelatedSubscribeBean);
                    }
                }
            }
        });
        contentNumberView = (TextView) findViewById(R.id.number_content);
        subscibeNumberView = (TextView) findViewById(R.id.number_subscibe);
        recyclerView = (RecyclerView) findViewById(R.id.content_view);
        // A horizontal layout makes the content list scroll sideways.
        LinearLayoutManager lm = new LinearLayoutManager(VopenApp.appContext);
        lm.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(lm);
        // Registration happens at inflation and again on each attach. It is paired with the
        // unregister in onDetachedFromWindow, so the bus holds no reference to a detached view.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    public void setData(final RelatedSubscribeBean data) {
        // A null bean leaves the earlier data and views as they were.
        if (data == null)
            return;
        imgView.loadImage(data.getSubscribeLogo(),200,200);
        titleView.setText(data.getSubscribeName());
        desView.setText(data.getDesc());
        contentNumberView.setText(VopenApp.appContext.getString(R.string.content_subscibe,data.getSubscribeArticleCount()));
        // Each call makes a new adapter, so setOnItemClickListener must be called again after
        // every setData; the listener set here ignores taps.
        adapter = new RelatedSubcibeAdapter(VopenApp.appContext);
        adapter.setData(data);
        adapter.setOnItemClickListener(new RelatedSubcibeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RelatedSubscribeBean.SubscribeListEntity bean) {

            }
        });
        // The listener field is read at tap time, so setAvatarClickListener works whether it is
        // called before or after setData.
        imgView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (avatarClickListener != null) {
                    avatarClickListener.onAvatarClick(data);
                }
            }
        });

        // The bean must be stored before updateView, which reads it without a null check.
        mRelatedSubscribeBean = data;
        updateView();
        adapter.setData(mRelatedSubscribeBean);
        // With one article or none, the item list is hidden.
        if (mRelatedSubscribeBean.getSubscribeArticleCount() <= 1) {
            recyclerView.setVisibility(GONE);
        } else {
            recyclerView.setVisibility(VISIBLE);
        }
        recyclerView.setAdapter(adapter);


    }

    /**
     * 响应订阅、取消订阅的通知，更新订阅状态
     * @param event
     */
    public void onEventMainThread(SubscribeEvent event) {
        // EventBus delivers this on the main thread because of the onEventMainThread name.
        Logger.info(TAG, "eventBus SubscribeEvent received");
        // Acts only for the bound subscription and only when the status changes, so a repeated
        // event cannot change the count twice. event.position becomes the new status: 1 adds a
        // follower and any other value removes one. For example, status 0 with count 10 and
        // position 1 becomes status 1 with count 11.
        if (event != null && event.subscribe != null && mRelatedSubscribeBean != null
                && event.subscribe.getSubscribeId().equals(mRelatedSubscribeBean.getSubscribeId())
                && mRelatedSubscribeBean.getSubscribeStatus() != event.position) {
            mRelatedSubscribeBean.setSubscribeStatus(event.position);
            if (event.position == 1) {
                mRelatedSubscribeBean.setSubscribeCount(mRelatedSubscribeBean.getSubscribeCount() + 1);
            } else {
                mRelatedSubscribeBean.setSubscribeCount(mRelatedSubscribeBean.getSubscribeCount() - 1);
            }

            updateView();
        }
    }

    public void setOnItemClickListener(RelatedSubcibeAdapter.OnItemClickListener listener){
        // Before the first setData there is no adapter, so the listener is dropped.
        if (adapter != null) {
            adapter.setOnItemClickListener(listener);
        }
    }
    public interface OnAvatarClickListener{
        void onAvatarClick(RelatedSubscribeBean bean);
    }
    OnAvatarClickListener avatarClickListener = null;
    public void setAvatarClickListener(OnAvatarClickListener avatarClickListener){
        this.avatarClickListener = avatarClickListener;
    }

    /**
     * 刷新订阅状态、按钮样式、订阅人数
     */
    private void updateView() {
        // Status 0 shows the follow label in white on green; any other status shows the followed
        // label in gray on a bordered background.
        if (mRelatedSubscribeBean.getSubscribeStatus() == 0) {
            subscibeView.setText("关注");
            subscibeView.setBackgroundResource(R.drawable.bg_green_no_corners);
            subscibeView.setTextColor(0xFFFFFFFF);
        } else {
            subscibeView.setText("已关注");
            subscibeView.setBackgroundResource(R.drawable.bg_border_gray_no_corners);
            subscibeView.setTextColor(0xFF888888);
        }

        subscibeNumberView.setText(VopenApp.appContext.getString(R.string.subscibe_number,mRelatedSubscribeBean.getSubscribeCount()));
    }
}
