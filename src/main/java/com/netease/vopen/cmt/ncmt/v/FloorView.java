/*
 * Shows one comment of a reply floor. setData copies the body, the floor number given by the
 * caller and the source text into three labels, and keeps the bean for getData. The labels are
 * looked up in onFinishInflate, so this view must be inflated from a layout holding those ids.
 */
package com.netease.vopen.cmt.ncmt.v;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.feature.cmt.ncmt.CmtItemBean;
import com.netease.vopen.util.text.StringUtils;

public class FloorView extends RelativeLayout {


    private TextView from = null;
    private TextView content = null;
    private TextView number = null;


    public FloorView(Context context) {
        super(context);
    }

    public FloorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private CmtItemBean bean = null;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        from = (TextView) findViewById(R.id.floor_from);
        content = (TextView) findViewById(R.id.floor_content);
        number = (TextView) findViewById(R.id.number);
    }

    public void setData(CmtItemBean bean,String num){
        this.bean = bean;
        if (StringUtils.isEmpty(bean.getN())){
            bean.getU();
        }

        content.setText(bean.getB());
        // num is shown exactly as given, so the caller chooses the numbering format.
        number.setText(num);
        // Only the text before the first "&nbsp" is shown. A value made only of that marker, such
        // as "&nbsp", splits to zero parts, so the raw text is shown instead.
        String[] strings = bean.getF().split("&nbsp");
        if (strings.length < 1){
            from.setText(bean.getF());
        }else{
            from.setText(strings[0]);
        }
    }

    /**
     * Returns the bean from the last setData call, or null before any call.
     */
    public CmtItemBean getData(){
        return bean;
    }
}
