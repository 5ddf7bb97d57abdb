package com.netease.vopen.mycenter.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.vopen.BaseActivity;
import com.netease.vopen.R;

/**
 * One icon-and-text entry, with an optional unread marker taken from XML attributes.
 */
public class PCActionItemView extends RelativeLayout {

    private ImageView iconView = null;
    private TextView textView = null;
    private ImageView numberView = null;


    private Context mContext = null;
    private int iconRes = -1;
    private int showNumber = 0;
    private String itemText = null;

    /**
     * Without attributes, iconRes stays -1, itemText stays null and showNumber stays 0, so the
     * marker is hidden.
     */
    public PCActionItemView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public PCActionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The indices 0, 1 and 2 are positions in the action_item attribute array, not attribute
        // ids. They must follow that array's order.
        TypedArray ta = context.obtainStyledAttributes(attrs, BaseActivity.ActionItemStyle.action_item);
        iconRes = ta.getResourceId(1, -1);
        itemText = ta.getString(2);
        showNumber = ta.getInt(0, 0);
        ta.recycle();
        mContext = context;
        // init runs after the attributes are read, because it applies iconRes, itemText and
        // showNumber.
        init();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.action_item_layout, this);
        iconView = (ImageView) findViewById(R.id.item_icon);
        textView = (TextView) findViewById(R.id.item_text);
        numberView = (ImageView) findViewById(R.id.unread_num);

        // Any value other than 0 or 1 leaves the marker at its layout-defined visibility.
        switch (showNumber) {
            case 0:
                numberView.setVisibility(GONE);
                break;
            case 1:
                numberView.setVisibility(VISIBLE);
                break;
        }

        iconView.setImageResource(iconRes);
        textView.setText(itemText);
    }

}
