/*
 * Shows a short preview of comments on a detail page. setData picks at most three short comments
 * from grouped post data and adds one item row per comment to the content container, or shows the
 * empty-state text when there are none. setCmtCount fills the total-count label on its own. The
 * child views are looked up in onFinishInflate, so this view must come from an XML layout holding
 * those ids before any setter runs, and every click it handles goes to the single
 * OnActionListener.
 */
package com.netease.vopen.cmt.ncmt.v;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.cmt.ncmt.CmtBean;
import com.netease.vopen.cmt.ncmt.CmtCount;
import com.netease.vopen.feature.cmt.ncmt.CmtItemBean;

import java.util.Map;

public class DetailCmtView extends LinearLayout {

    /**
     * A comment whose body has this many characters or more counts as long and is left out of the
     * preview: a 59-character body is shown, a 60-character one is skipped.
     */
    private static final int CMT_MAX_NUM = 60;

    private LinearLayout content = null;
    private LinearLayout toCmtButton = null;
    private TextView moreButton = null;
    private TextView cmtNumber = null;
    private TextView noCmt = null;

    /**
     * Each callback fires only when a listener has been set; without one the clicks do nothing.
     */
    public interface OnActionListener{
        /**
         * 点赞回调
         * @param cmt
         * @param itemView 被点击的点赞按钮view
         */
        void onUpListsner(CmtItemBean cmt, View itemView);
        void onCmtListener();

        void onToCmtListsner();

        void onReplayListener(String postId);
    }

    private OnActionListener actionListener = null;

    public DetailCmtView(Context context) {
        super(context);
    }

    public DetailCmtView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = (LinearLayout) findViewById(R.id.cmt_content);
        toCmtButton = (LinearLayout) findViewById(R.id.to_cmt_page);
        moreButton = (TextView) findViewById(R.id.cmt_r);
        cmtNumber = (TextView) findViewById(R.id.cmt_total_number);
        noCmt = (TextView) findViewById(R.id.no_cmt);
    }

    /**
     * 全部评论按钮事件
     * @param listener
     */
    public void setOnChooseMoreListenr(View.OnClickListener listener){
        // setData installs its own listener on this same button, which replaces this one, so call
        // this after setData to keep it.
        moreButton.setOnClickListener(listener);
    }

    /**
     * 设置评论数据，最多显示三条内容较短的评论
     * @param cmtData
     */
    public void setData(CmtBean cmtData){
        CmtItemBean hot = null;
        if (cmtData == null || cmtData.getPosts() == null || cmtData.getPosts().size() == 0){
            //无评论，显示无评论的 TextView
            content.setVisibility(GONE);
            noCmt.setVisibility(VISIBLE);
        }else{
            //有评论，显示评论列表
            content.setVisibility(VISIBLE);
            noCmt.setVisibility(GONE);
            cmtNumber.setVisibility(VISIBLE);

            content.removeAllViews();

            //第一组评论中的首条评论
            if (cmtData.getPosts() != null && cmtData.getPosts().size() > 0){
                // Each group is a map keyed "1", "2" and so on; key "1" of the first group is kept
                // as a fallback for when every candidate is long.
                hot = cmtData.getPosts().get(0).get("1");
            }

            int index = 0;
            for (Map map : cmtData.getPosts()){
                // The key equal to the map's size picks the group's last entry when keys run from
                // "1" upward; a three-entry group yields key "3".
                CmtItemBean temp = (CmtItemBean) map.get(map.keySet().size() + "");
                if (temp != null && temp.getB() != null){
                    if (temp.getB().length() >= CMT_MAX_NUM){
                        //最后一条为长评且尚未添加任何评论时，显示第一组中的首条评论
                        if ( (cmtData.getPosts().lastIndexOf(map) == (cmtData.getPosts().size() - 1))
                                && (index == 0) && (hot != null)){
                            // Example: if the last comments of two groups are 80 and 90 characters
                            // long, nothing is added for the first group and the fallback is added
                            // for the second.
                            addItemView(hot, index);
                        }
                        continue;
                    }
                    //短评
                    addItemView(temp, index);
                    // index grows only when a short comment is added, so the loop stops after the
                    // third; last-comment lengths 10, 80, 20, 30 add the first, third and fourth.
                    if (index == 2) {
                        break;
                    }
                    index++;
                }
            }

            //隐藏最后一条的分割线
            if (content.getChildCount() > 0){
                ((DetailCmtItemView) content.getChildAt(content.getChildCount() - 1)).findViewById(R.id.divider).setVisibility(INVISIBLE);
            }
        }

        // These handlers are installed on every setData call, including the empty case, and read
        // actionListener at click time, so a listener set later still gets the events.
        toCmtButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (actionListener != null) {
                    actionListener.onToCmtListsner();
                }
            }
        });
        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (actionListener != null) {
                    actionListener.onCmtListener();
                }
            }
        });
    }

    /**
     * 设置评论数量
     * @param cmtCount
     */
    public void setCmtCount(CmtCount cmtCount){
        if (cmtCount == null){
            cmtNumber.setVisibility(GONE);
        }else  if (cmtCount != null){
            // The count from getPtcount is put into the detail_cmt_number format, and a trailing
            // space is added before display.
            String format = String.format(getResources().getString(R.string.detail_cmt_number), cmtCount.getPtcount());
            cmtNumber.setText(format + " ");
            cmtNumber.setVisibility(VISIBLE);
        }else{
            cmtNumber.setVisibility(GONE);
        }
    }

    private void addItemView(final CmtItemBean bean,int pi){
        // Rows are inflated with the application context and no parent; the addView at the end
        // attaches them.
        final DetailCmtItemView daView = (DetailCmtItemView) inflate(VopenApp.appContext, R.layout.detail_cmt_item_layout, null);
        daView.setData(bean);

        daView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (actionListener != null) {
                    // Tapping a row passes the comment's getPi value as the post id.
                    actionListener.onReplayListener(bean.getPi());
                }
            }
        });

        //点赞事件
        daView.upView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (actionListener != null) {
                    // The tapped like view is passed on so the listener can update that row.
                    actionListener.onUpListsner(bean,view);
                }
            }
        });

        content.addView(daView);
    }

    /**
     * 有点赞、回复行为时触发
     * @param listener
     */
    public void setOnActionListsner(OnActionListener listener){
        actionListener = listener;
    }

}
