/*
 * Shows a two-tab strip inside this LinearLayout: a description tab and a comment tab with a count
 * badge. onFinishInflate finds the child views and wires each tab's click. A click first notifies
 * the registered OnTabClickListener, then restyles the strip through setCurrent, so the highlight
 * changes even with no listener set. setCurrent and setCmtCount both use the views found in
 * onFinishInflate, so they can only work after that has run.
 */
package com.netease.vopen.video.free.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.vopen.R;

public class InfoTabView extends LinearLayout {

    private Context context;
    private TextView desView,infoCmtView;
    private TextView cmtCountView;
    private RelativeLayout desContent, cmtContent;
    private View desDivider, cmtDivider;

    private OnTabClickListener itemClickListener;

    public InfoTabView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public InfoTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public InfoTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }


    /**
     * The layout is attached under this view here, but the child references are looked up later in
     * onFinishInflate rather than here.
     */
    private void initView() {
        inflate(context, R.layout.free_info_tab_layout, this);
    }

    /**
     * Android calls this once the view has been inflated from XML. It is the only place the child
     * fields are assigned, so they stay null until it has run.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        desView = (TextView) findViewById(R.id.des_view);
        infoCmtView = (TextView) findViewById(R.id.info_cmt_view);
        cmtCountView = (TextView) findViewById(R.id.cmt_count);
        desDivider = findViewById(R.id.des_divider);
        cmtDivider = findViewById(R.id.cmt_divider);
        desContent = (RelativeLayout) findViewById(R.id.des_content);
        cmtContent = (RelativeLayout) findViewById(R.id.cmt_content);
        desContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // The listener hears the position before the tab restyles, so a handler that
                    // reads the tab views still sees the old selection styling.
                    itemClickListener.onTabClick(0);
                }
                setCurrent(0);
            }
        });
        cmtContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onTabClick(1);
                }
                setCurrent(1);
            }
        });

    }

    /**
     * A zero count hides the badge, but its text is still updated, so 0 then 5 shows "(5)".
     * Negative numbers are shown as written, e.g. "(-1)".
     */
    public void setCmtCount(int num) {
        if (num == 0) {
            cmtCountView.setVisibility(GONE);
        } else {
            cmtCountView.setVisibility(VISIBLE);
        }
        cmtCountView.setText("(" + num + ")");
    }


    /**
     * Position 0 selects the description tab; every other value, not only 1, selects the comment
     * tab. The chosen title gets size 16 and the highlight color, and the other gets size 14 and
     * grey. Only the chosen tab's divider is visible, and INVISIBLE keeps the hidden divider's
     * space so the strip does not shift.
     */
    public void setCurrent(int position) {
        if (position == 0) {
            desView.setTextColor(getContext().getResources().getColor(R.color.color_43b478));
            desView.setTextSize(16);
            infoCmtView.setTextSize(14);
            infoCmtView.setTextColor(getContext().getResources().getColor(R.color.pay_666666));
            cmtCountView.setTextColor(getContext().getResources().getColor(R.color.pay_b4b4b4));
            desDivider.setVisibility(VISIBLE);
            cmtDivider.setVisibility(INVISIBLE);
        } else {
            infoCmtView.setTextSize(16);
            desView.setTextSize(14);
            infoCmtView.setTextColor(getContext().getResources().getColor(R.color.color_43b478));
            desView.setTextColor(getContext().getResources().getColor(R.color.pay_666666));
            // The count badge follows the comment tab: highlighted when that tab is selected,
            // light grey otherwise.
            cmtCountView.setTextColor(getContext().getResources().getColor(R.color.color_43b478));
            desDivider.setVisibility(INVISIBLE);
            cmtDivider.setVisibility(VISIBLE);
        }
    }

    public void setonItemClickListener(OnTabClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnTabClickListener {
        void onTabClick(int position);
    }
}
