package com.netease.vopen.classbreak.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.feature.classbreak.widget.CombinationImageView;

import java.util.List;

/**
 * The community tab's entry to the friends' timeline, shown above the feed: the friends' avatars
 * with either the number of friends (no new trends) or the number of new trends.
 */
public class FriendsEntryView extends LinearLayout {

    private final CombinationImageView avatarView;
    private final TextView textView;
    private final TextView countView;

    public FriendsEntryView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.cb_hm_community_dynamic_header, this);
        avatarView = (CombinationImageView) findViewById(R.id.community_dynamic_avatar);
        textView = (TextView) findViewById(R.id.community_dynamic_text_tv);
        countView = (TextView) findViewById(R.id.community_dynamic_text_count_tv);
    }

    public void showFriends(String friendCount, List<String> avatars) {
        show(R.string.community_friends_count, friendCount, avatars);
    }

    public void showTrends(String trendCount, List<String> avatars) {
        show(R.string.community_friends_trends, trendCount, avatars);
    }

    private void show(int labelRes, String count, List<String> avatars) {
        textView.setText(labelRes);
        countView.setText(count);
        if (avatars != null) {
            avatarView.setImageUri(avatars);
        }
    }
}
