/*
 * A bottom dialog showing a group's image, name, member count, a join button and a share entry.
 * `setData` must run before the dialog is first shown, because `onCreate` reads those fields once
 * through `refreshViews`. Join and share taps are handed to `Callback2`. While the dialog is
 * attached to its window it listens on EventBus, so joining or leaving this group anywhere in the
 * app flips the button.
 */
package com.netease.vopen.feature.newcom.group;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.feature.classbreak.community.ideadtl.IdeaDetailEvent;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.image.ImageLoader;

import de.greenrobot.event.EventBus;

/**
 * Description: 加入/分享对话框
 */
public class GroupMoreDialog extends Dialog {

    /**
     * May be null. In that case join and share taps do nothing, though cancel still dismisses.
     */
    private Callback2 listener;

    private SimpleDraweeView groupImage;
    private TextView titleView;
    private TextView fansCountView;
    private TextView joinButton;
    private ViewGroup shareLayout;
    private ImageView cancelButton;

    private String imageUrl;
    private String groupName;
    private int memberCount;
    private boolean joined;
    /**
     * Compared with the data of group events so that only events for this group change the button.
     */
    private int groupId;

    public interface Callback2{
        void onShare();
        void onJoin();
    }

    public GroupMoreDialog(Context context, Callback2 listener) {
        super(context, R.style.BottomDialog);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_group_more);
        groupImage = (SimpleDraweeView) this.findViewById(R.id.sdv_group_image);
        titleView = (TextView) this.findViewById(R.id.tv_title_name);
        fansCountView = (TextView) this.findViewById(R.id.tv_fans_num);
        joinButton = (TextView) this.findViewById(R.id.tv_join);
        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A join tap does not dismiss the dialog. The button changes only when
                // EVENT_ADD_GROUP arrives for this group.
                if(listener != null){
                    listener.onJoin();
                }
            }
        });

        shareLayout = (ViewGroup) this.findViewById(R.id.share_layout);
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Share dismisses the dialog only when a listener is present.
                if(listener != null){
                    listener.onShare();
                    dismiss();
                }
            }
        });

        cancelButton = (ImageView) this.findViewById(R.id.tv_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Must run after all the views are found, and it uses the values given to `setData`.
        refreshViews();

        Window mWindow = getWindow();
        mWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = mWindow.getAttributes();
        // The dialog is 90% of the display width, so a 1080px display gives 972px. Because gravity
        // is bottom, `y` lifts it 16dp from the bottom edge.
        params.width = (int) (mWindow.getWindowManager().getDefaultDisplay().getWidth() * 0.9);
        params.y = DeviceUtil.dpToPx(getContext(), 16);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with the unregister in `onDetachedFromWindow`, so events arrive
        // only while the dialog is attached.
        EventBus.getDefault().register(this);
    }

    /**
     * The event data is cast to an int group id. Events for other groups, and all other event
     * types, leave the dialog unchanged.
     */
    public void onEventMainThread(IdeaDetailEvent event){
        switch (event.type) {
            case EVENT_ADD_GROUP:
                int eventGroupId = (int)event.data;
                if(eventGroupId == groupId){
                    joined = true;
                    showJoinedButton();
                }
                break;
            case EVENT_EXIT_GROUP:
                eventGroupId = (int)event.data;
                if(eventGroupId == groupId){
                    joined = false;
                    showJoinButton();
                }
                break;
        }
    }

    private void refreshViews(){
        ImageLoader.loadImage(groupImage, imageUrl);
        titleView.setText(groupName);
        // A negative count leaves the member-count text as the layout sets it.
        if(memberCount >=0){
            fansCountView.setText(memberCount + "名成员");
        }
        if(joined){
            showJoinedButton();
        }else{
            showJoinButton();
        }
    }

    private void showJoinButton(){
        joinButton.setText("加入小组");
        joinButton.setTextColor(getContext().getResources().getColor(R.color.white));
        joinButton.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.legal_rule_ok_shape));

        Drawable drawable = getContext().getResources().getDrawable(R.drawable.icon_idea_care);
        joinButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    private void showJoinedButton(){
        joinButton.setText("已加入");
        joinButton.setTextColor(getContext().getResources().getColor(R.color.community_d8d8d8));
        joinButton.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_community_item_care));
        joinButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    /**
     * Only stores the values. Calling it after the dialog has been created does not refresh the
     * views.
     */
    public void setData(String imageUrl, String groupName, int memberCount, boolean joined, int groupId){
        this.imageUrl = imageUrl;
        this.groupName = groupName;
        this.memberCount = memberCount;
        this.joined = joined;
        this.groupId = groupId;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }
}
