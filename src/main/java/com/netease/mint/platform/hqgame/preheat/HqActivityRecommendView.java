/*
 * Shows a row of recommended anchors with a "change" control. `bindRecommend` hides the whole view
 * when there are no anchors. Otherwise it enables the change text and icon only when `getChange()`
 * is non-zero, and rebuilds the row from scratch. Each anchor item notifies the optional
 * `OnRecommendClickListener` and then opens that anchor's room. Items for live anchors play an
 * animation started with a delay that grows with position. The row is padded with invisible items
 * up to four slots, so fewer anchors keep the same slot widths.
 */
package com.netease.mint.platform.hqgame.preheat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.netease.mint.platform.R;
import com.netease.mint.platform.data.bean.common.SimpleAnchor;
import com.netease.mint.platform.fresco.CustomDraweeView;
import com.netease.mint.platform.hqgame.bean.Recommend;
import com.netease.mint.platform.utils.RoomNavigator;

import java.util.List;

public class HqActivityRecommendView extends RelativeLayout {
    private Context context;
    private TextView changeText;
    private ImageView changeIcon;
    private LinearLayout contentLayout;
    public HqActivityRecommendView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public HqActivityRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public HqActivityRecommendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        inflate(context, R.Layout.mint_hqgame_preheat_recommend_view, this);
        changeText = (TextView)findViewById(R.Id.mint_hqgame_preheat_recommend_change);
        changeIcon = (ImageView)findViewById(R.Id.mint_hqgame_preheat_recommend_change_icon);
        contentLayout = (LinearLayout)findViewById(R.Id.mint_hqgame_preheat_recommend_content);

    }

    /**
     * `listener` handles only the change controls; item clicks go through the separate
     * `OnRecommendClickListener` field.
     */
    public void bindRecommend(Recommend activityRecommend, OnClickListener listener){
        if (activityRecommend == null || activityRecommend.getAnchorList() == null || activityRecommend.getAnchorList().size()==0){
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);

        // A change value of 0 disables both change controls, and no new listener is attached to
        // them.
        if (activityRecommend.getChange()==0){
            changeIcon.setEnabled(false);
            changeText.setEnabled(false);
        }else{
            changeIcon.setEnabled(true);
            changeText.setEnabled(true);
            changeText.setOnClickListener(listener);
            changeIcon.setOnClickListener(listener);
        }

        // Clears items from the previous bind so rebinding replaces the row rather than appending
        // to it.
        contentLayout.removeAllViews();
        final List<SimpleAnchor> anchors = activityRecommend.getAnchorList();
        for (int i = 0; i < anchors.size(); i++) {
            final int index = i;
            final SimpleAnchor anchor = anchors.get(index);
            // Zero-based weight 1 on every slot, real or placeholder, makes the slots share the
            // row's spare width equally.
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,
                    1);
            View itemView = View.inflate(context, R.Layout.mint_hqgame_preheat_recommend_item,
                    null);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The field is read at click time, so a listener set after binding still
                    // receives clicks.
                    if(HqActivityRecommendView.this.listener!=null) {
                        HqActivityRecommendView.this.listener.onRecommendClick();
                    }
                    RoomNavigator.openRoom(context, anchor.getRoomId());                }
            });
            itemView.setLayoutParams(param);
            CustomDraweeView draweeView = (CustomDraweeView) itemView
                    .findViewById(R.Id.mint_hqgame_preheat_recommend_item_head);
            // Requests a 46 by 46 thumbnail of the live cover and shows the default avatar until
            // it loads.
            draweeView.loadPlaceholderRounded(CustomDraweeView.buildThumbnailUrl(anchor.getLiveCoverUrl(),46,46),
                    R.Drawable2.mint_hqgame_preheat_default_avatar);

            final LottieAnimationView animationView = (LottieAnimationView)itemView
                    .findViewById(R.Id.mint_hqgame_preheat_recommend_item_anim);
            if(anchor.isLiving()){
                // Staggers the start by 50 ms per position: the item at index 2 starts 100 ms
                // after binding.
                animationView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animationView.playAnimation();
                    }
                }, 50 * index);
            }else {
                // Anchors that are not live have no animation shown.
                animationView.setVisibility(GONE);
            }

            contentLayout.addView(itemView);
        }
        // pad the row up to four slots with invisible placeholders
        int missing = 4 - contentLayout.getChildCount();
        for(int i=0;i<missing;i++){
            contentLayout.addView(getInVisiableView());

        }
    }

    /**
     * Inflates the same item layout but marks it INVISIBLE, not GONE, so it still takes up its
     * share of the row.
     */
    private View getInVisiableView() {
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,
                1);
        View itemView = View.inflate(context, R.Layout.mint_hqgame_preheat_recommend_item,
                null);
        itemView.setLayoutParams(param);
        itemView.setVisibility(View.INVISIBLE);
        return  itemView;
    }

    public void setListener(OnRecommendClickListener listener) {
        this.listener = listener;
    }

    private OnRecommendClickListener listener;
    public interface OnRecommendClickListener{
        void onRecommendClick();
    }
}
