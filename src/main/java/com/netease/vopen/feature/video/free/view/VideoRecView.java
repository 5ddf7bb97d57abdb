/*
 * Row holding two recommendation tiles. setData shows each half of a RecPair in its own tile or
 * blanks that slot. The getters give callers direct access to either tile, for example to fill it
 * with something else.
 */
package com.netease.vopen.feature.video.free.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.netease.vopen.R;
import com.netease.vopen.feature.video.free.data.VideoRecResult;

public class VideoRecView extends LinearLayout {

    private Context context;
    private VideoRectemView recView1;
    private VideoRectemView recView2;

    public VideoRecView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public VideoRecView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * Inflating with attach true puts both tiles under this LinearLayout, so the lookups below
     * find them.
     */
    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.free_video_recommend_layout, this, true);
        recView1 = (VideoRectemView) findViewById(R.id.recommend_view_1);
        recView2 = (VideoRectemView) findViewById(R.id.recommend_view_2);
    }

    /**
     * Repeats the tile lookup after inflation from XML, so both fields point at the views that are
     * actually in the tree.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        recView1 = (VideoRectemView) findViewById(R.id.recommend_view_1);
        recView2 = (VideoRectemView) findViewById(R.id.recommend_view_2);
    }

    /**
     * data must not be null. A missing half makes its tile INVISIBLE rather than GONE, so it keeps
     * its space and the other tile does not shift.
     */
    public void setData(VideoRecResult.RecPair data) {

        if (data.first == null) {
            recView1.setVisibility(View.INVISIBLE);
        } else {
            recView1.setVisibility(View.VISIBLE);
            recView1.setData(data.first);
        }

        if (data.second == null) {
            recView2.setVisibility(View.INVISIBLE);
        } else {
            recView2.setVisibility(View.VISIBLE);
            recView2.setData(data.second);
        }


    }

    public VideoRectemView getRecView1() {
        return recView1;
    }

    public VideoRectemView getRecView2() {
        return recView2;
    }
}
