package com.netease.vopen.feature.cmt.ncmt.v;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.feature.cmt.ncmt.CmtItemBean;
import com.netease.vopen.util.text.TextUtil;

/**
 * 单个楼层
 * 
 */
public class FloorView extends RelativeLayout {

    private TextView from;
    private TextView content;
    private TextView number;
    private CmtItemBean bean = null;

    public FloorView(Context context) {
        super(context);
    }

    public FloorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        from = (TextView) findViewById(R.id.floor_from);
        content = (TextView) findViewById(R.id.floor_content);
        number = (TextView) findViewById(R.id.number);
    }

    /**
     * Keeps the bean so callers can read it back with getData.
     */
    public void setData(CmtItemBean cmtitem, String floorNumber) {
        bean=cmtitem;
        if(TextUtil.isEmpty(cmtitem.getN())){
            cmtitem.getU();
        }
        content.setText(cmtitem.getB());
        number.setText(floorNumber);
        // Shows the text before the first "&nbsp", unlike the item view, which cuts at the last
        // one. A value made only of separators splits to an empty array, and the raw text is
        // shown.
        String[] temp = cmtitem.getF().split("&nbsp");
        if (temp.length < 1) {
            from.setText(cmtitem.getF());
        } else {
            from.setText(temp[0]);
        }
    }
    public CmtItemBean getData(){
        return bean;
    }
}
