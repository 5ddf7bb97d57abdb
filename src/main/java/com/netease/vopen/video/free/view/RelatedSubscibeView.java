/*
 * Horizontal list of related subscription items. onFinishInflate gives the RecyclerView a
 * horizontal layout manager. Each setData call builds a fresh RelatedSubscribeAdapter over the
 * given bean and attaches it.
 */
package com.netease.vopen.video.free.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.netease.vopen.R;
import com.netease.vopen.beans.RelatedSubscribeBean;
import com.netease.vopen.video.free.RelatedSubscribeAdapter;

public class RelatedSubscibeView extends RelativeLayout {

    private RecyclerView contentView = null;
    private RelatedSubscribeBean data;
    private RelatedSubscribeAdapter adapter = null;

    public RelatedSubscibeView(Context context) {
        super(context);
    }

    public RelatedSubscibeView(Context context, AttributeSet set) {
        super(context, set);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentView = (RecyclerView) findViewById(R.id.content_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        contentView.setLayoutManager(layoutManager);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setData(RelatedSubscribeBean aData) {
        // A null bean returns at once, leaving any earlier adapter and data in place.
        if (aData == null)
            return;
        // Each call creates a new adapter, so a listener passed to setOnItemClickListener earlier
        // is dropped and has to be set again after setData.
        adapter = new RelatedSubscribeAdapter(getContext());
        adapter.setOnSubscribeClickListener(new RelatedSubscribeAdapter.OnSubscribeClickListener() {
            @Override
            public void onSubscribeClick(RelatedSubscribeBean.SubscribeListEntity entity) {

            }
        });
        this.data = aData;
        adapter.setData(data);
        // The list is hidden when the article count is below one, though the adapter is still
        // attached.
        if ((this.data.getSubscribeArticleCount() < 1))
            contentView.setVisibility(GONE);
        else
            contentView.setVisibility(VISIBLE);
        contentView.setAdapter(adapter);
    }

    public void setOnItemClickListener(RelatedSubscribeAdapter.OnSubscribeClickListener listener) {
        // Before the first setData there is no adapter, so the listener is ignored.
        if (adapter != null) {
            adapter.setOnSubscribeClickListener(listener);
        }
    }

}
