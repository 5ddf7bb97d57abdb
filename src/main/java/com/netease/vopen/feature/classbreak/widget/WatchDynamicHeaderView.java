/*
 * A header that inflates its layout into itself and forwards avatar URLs to the
 * CombinationImageView found in that layout.
 */
package com.netease.vopen.feature.classbreak.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.vopen.R;

import java.util.List;

public class WatchDynamicHeaderView extends RelativeLayout {
    private Context context;
    private View headerView;

    private CombinationImageView avatarView;
    private TextView contentText;
    private TextView countText;

    public WatchDynamicHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public WatchDynamicHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // With a non-null root and no attach flag, inflate attaches the layout to this view and
        // returns this view, so headerView is this object.
        headerView = inflater.inflate(R.layout.cb_hm_community_dynamic_header, this);
        // These casts require the ids to resolve to views of these types in the inflated layout.
        avatarView = (CombinationImageView) headerView.findViewById(R.id.community_dynamic_avatar);
        contentText = (TextView) headerView.findViewById(R.id.community_dynamic_text_tv);
        countText = (TextView) headerView.findViewById(R.id.community_dynamic_text_count_tv);
    }

    public void setImageUri(List<String> urls) {
        // If the layout lacks the avatar id, findViewById yields null and the URLs are dropped
        // without any effect.
        if (null != avatarView)
            avatarView.setImageUri(urls);
    }

    /**
     * This returns the header view itself instead of the topmost view of the hierarchy that the
     * base method returns.
     */
    @Override
    public View getRootView() {
        return headerView;
    }
}
