/*
 * Comment summary panel on a detail page. setData either shows a no-comment note or fills a list
 * with up to three short comments and the total count. Rows are built by addItemView. Clicks on
 * the panel buttons, a row or a row's up icon are all forwarded to one OnActionListener, which is
 * read at click time, so it can be set before or after setData. onFinishInflate must have run
 * first, since it binds the child views that setData and the listener setters use.
 */
package com.netease.vopen.cmt;

import com.netease.vopen.feature.cmt.ncmt.CmtItemBean;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;

import java.util.Map;

public class DetailCmtView extends LinearLayout {

    /**
     * Comment bodies this long or longer are left out of the summary.
     */
    private static final int CMT_MAX_NUM = 60;

    private LinearLayout content = null;

    private RelativeLayout toCmtButton = null;

    private TextView moreButton = null;

    private TextView cmtNumber = null;

    private TextView noCmt = null;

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
        toCmtButton = (RelativeLayout) findViewById(R.id.to_cmt_page);
        moreButton = (TextView) findViewById(R.id.cmt_r);
        cmtNumber = (TextView) findViewById(R.id.cmt_total_number);
        noCmt = (TextView) findViewById(R.id.no_cmt);
    }

    /**
     * setData always replaces this button's listener with one that calls
     * actionListener.onCmtListener, so a listener set here only lasts until the next setData.
     */
    public void setOnChooseMoreListenr(OnClickListener listener) {
        moreButton.setOnClickListener(listener);
    }

    public void setData(CmtBean data, CmtCount count) {
        if (data == null || data.getPosts() == null || data.getPosts().size() == 0) {
            content.setVisibility(View.GONE);
            noCmt.setVisibility(View.VISIBLE);
            cmtNumber.setVisibility(View.GONE);
            // With no posts, the jump-to-comments control gets no click handler.
            toCmtButton.setOnClickListener(null);
        } else {
            content.setVisibility(View.VISIBLE);
            noCmt.setVisibility(View.GONE);
            cmtNumber.setVisibility(View.VISIBLE);
            // Clears rows from any earlier call so repeated setData calls do not stack items.
            content.removeAllViews();

            CmtItemBean first = null;

            if (data.getPosts() != null && data.getPosts().size() > 0) {
                // Each post map holds its comment under the key "1"; the first one is kept as a
                // fallback for when every body is too long.
                first = data.getPosts().get(0).get("1");
            }

            int count2 = 0;

            // count2 counts the rows added; after a row is added at count2 == 2 the loop stops, so
            // at most three rows appear. Example: body lengths 80, 20, 30, 10, 5 give rows for 20,
            // 30 and 10.
            for (Map<String, CmtItemBean> cmtItem : data.getPosts()) {
                final CmtItemBean bean = cmtItem.get("1");
                if (bean == null || bean.getB() == null) continue;

                if (bean.getB().length() >= CMT_MAX_NUM) {
                    // 全部过长时，最后一条仍显示第一条评论
                    if (data.getPosts().lastIndexOf(cmtItem) == data.getPosts().size() - 1 && count2 == 0 && first != null) {
                        addItemView(first, count2);
                    }
                    continue;
                } else {
                    addItemView(bean, count2);
                }

                if (count2 == 2) {
                    break;
                }

                count2++;
            }

            // The last row's divider is made invisible rather than gone, so the row keeps its
            // height.
            if (content.getChildCount() > 0) {
                ((DetailCmtItemView) content.getChildAt(content.getChildCount() - 1)).findViewById(R.id.divider).setVisibility(View.INVISIBLE);
            }

            String format = null;
            // Without a count object, the number view keeps whatever text it had before.
            if (count != null) {
                format = String.format(getResources().getString(R.string.detail_cmt_number), count.getPtcount());
                cmtNumber.setText(format + " ");
            }

            toCmtButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onToCmtListsner();
                    }
                }
            });

        }

        moreButton.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onCmtListener();
                }
            }
        });
    }

    /**
     * Inflates one row and binds the bean. Row clicks become a reply request carrying the
     * comment's getPi value; up-icon clicks pass the bean and the clicked view to onUpListsner.
     */
    private void addItemView(final CmtItemBean bean, int index) {
        DetailCmtItemView view = (DetailCmtItemView) DetailCmtItemView.inflate(VopenApp.context, R.layout.detail_cmt_item_layout, null);
        view.setData(bean);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onReplayListener(bean.getPi());
                }
            }
        });
        view.upView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onUpListsner(bean, v);
                }
            }
        });
        content.addView(view);
    }

    OnActionListener actionListener = null;

    public void setOnActionListsner(OnActionListener listener) {
        this.actionListener = listener;
    }

    public interface OnActionListener {
        public void onCmtListener();

        public void onToCmtListsner();

        public void onReplayListener(String pid);

        public void onUpListsner(CmtItemBean item, View view);
    }
}
