/*
 * Shows chat messages as bullet comments scrolling right to left in two stacked rows. addDanmu
 * queues a message and posts to the handler, which picks idle rows and calls showDanmu; showDanmu
 * builds the item with createItemView and animates it from the right edge until it is fully off
 * the left. While the item moves, an update listener marks its row idle once the item has cleared
 * a 100 px gap, then posts to the handler again, so the queue drains one item per freed row. Items
 * are shown only while an Activity is held, which needs an Activity context and no call to
 * release.
 */
package com.netease.mint.platform.view.danmu;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.mint.platform.R;
import com.netease.mint.platform.data.bean.common.BadgeBean;
import com.netease.mint.platform.fresco.CustomDraweeView;
import com.netease.mint.platform.nim.socketdata.business.MessageChatData;
import com.netease.mint.platform.activity.ActivityUtils;
import com.netease.mint.platform.utils.ClickThrottle;
import com.netease.mint.platform.utils.UIUtil;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class MintDanmuView extends LinearLayout {
    private Activity activity;
    private RelativeLayout topRow;
    private RelativeLayout bottomRow;
    /**
     * Messages accepted by addDanmu but not yet given a row; the handler polls from here.
     */
    private Queue<MessageChatData> pendingMessages;
    /**
     * Messages whose item is on screen; each is added in showDanmu and removed when its animation
     * ends.
     */
    private Queue<MessageChatData> displayingMessages;
    private final static String TAG = "zx";

    /**
     * True when the row can take a new item; showDanmu clears it and the update listener sets it
     * once the newest item leaves enough room.
     */
    private boolean topRowIdle=true;
    private boolean bottomRowIdle=true;
    private View topDanmuView;
    private View bottomDanmuView;

    private int screenWidth;
    private DanmuClickListener clickListener;
    private ObjectAnimator currentAnimator;

    /**
     * How far, in px, the newest item in the row has moved left from the right edge (screenWidth
     * minus translationX); the handler sets it to the screen width while the row has never held an
     * item.
     */
    private int topRowY;
    private int bottomRowY;
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each "0" message places at most one item per row; when both rows are idle, the row
            // whose newest item has moved farther gets the first message. Example: top item at
            // 600, bottom at 250, so top gets it.
            if (msg.what == 0 && pendingMessages.size() != 0) {
                if(topDanmuView==null)
                    topRowY=ActivityUtils.getScreenWidth(activity);
                if(bottomDanmuView==null)
                    bottomRowY=ActivityUtils.getScreenWidth(activity);
                // The chosen showDanmu call clears that row's idle flag, so the checks below can
                // only fill the other row; a poll on an empty queue returns null, which showDanmu
                // ignores.
                if(topRowIdle&&bottomRowIdle) {
                    if(topRowY>=bottomRowY){
                        showDanmu(topRow, pendingMessages.poll(),1);
                     }else{
                        showDanmu(bottomRow, pendingMessages.poll(),2);
                    }
                }
                if(topRowIdle){
                    showDanmu(topRow, pendingMessages.poll(),1);
                }
                if(bottomRowIdle){
                    showDanmu(bottomRow,pendingMessages.poll(),2);
                }
            }
        }

    };
    public interface DanmuClickListener {
        void onDanmuClick(MessageChatData danmu);
    }

    public MintDanmuView(Context context) {
        super(context);
        // A non-Activity context leaves activity null, and createItemView then returns null, so
        // addDanmu drops every message.
        if(context instanceof Activity){
            this.activity= (Activity) context;
        }
        initViews();
    }

    public MintDanmuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if(context instanceof Activity){
            this.activity= (Activity) context;
        }
        initViews();
    }

    public MintDanmuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if(context instanceof Activity){
            this.activity= (Activity) context;
        }
        initViews();
    }

    /**
     * Both rows are 32dp tall; they take the same params object, so the 1dp top margin set after
     * the top row gets it is shared by both.
     */
    private void initViews() {
        setOrientation(LinearLayout.VERTICAL);
        screenWidth=ActivityUtils.getScreenWidth(activity);
        pendingMessages = new LinkedList<>();
        displayingMessages = new LinkedList<>();
        RelativeLayout.LayoutParams rowLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtil.dip2px(activity, 32.0F));
        topRow = new RelativeLayout(activity);
        topRow.setLayoutParams(rowLayoutParams);
        rowLayoutParams.setMargins(0, UIUtil.dip2px(activity, 1.0F), 0, 0);
        bottomRow = new RelativeLayout(activity);
        bottomRow.setLayoutParams(rowLayoutParams);
        addView(topRow);
        addView(bottomRow);
    }

    /**
     * The item is built once here only to check that it can be built; showDanmu builds a fresh one
     * when the message reaches a row.
     */
    public void addDanmu(MessageChatData danmu) {
        if(danmu!=null&& createItemView(danmu)!=null){
            pendingMessages.add(danmu);
            messageHandler.sendEmptyMessage(0);
        }
    }

    /**
     * The listener replaces any earlier one for every later item, and only items built while it is
     * set get a click handler.
     */
    public void addDanmuWithListener(MessageChatData danmuChatData,DanmuClickListener danmuClickListener){
        this.clickListener=danmuClickListener;
        addDanmu(danmuChatData);
    }

    /**
     * After this, createItemView returns null, so new messages are refused; items already moving
     * finish their animations and remove themselves.
     */
    public void release(){
        this.clickListener=null;
        if(displayingMessages!=null){
            displayingMessages.clear();
        }
        if(pendingMessages!=null){
            pendingMessages.clear();
        }
        activity=null;
    }

    /**
     * lane 1 is the top row and lane 2 the bottom row; the lane picks which idle flag, position
     * and newest-view field this item drives.
     */
    private  void showDanmu(final RelativeLayout row, final MessageChatData message,final int lane) {
        if(row==null||message==null){
            return;
        }
        final View danmuView = createItemView(message);
        if(lane==1){
            this.topDanmuView=danmuView;
            topRowIdle =false;
        }else if(lane==2){
            this.bottomDanmuView=danmuView;
            bottomRowIdle=false;
        }
        if (danmuView.getParent() != null) {
            ((ViewGroup) danmuView.getParent()).removeView(danmuView);
        }
        row.addView(danmuView);
        displayingMessages.add(message);
        danmuView.setLayerType(View.LAYER_TYPE_HARDWARE,null);
        // The item starts just past the right edge and ends once its right edge passes the left
        // edge, so it travels screen width plus its own width.
        currentAnimator = ObjectAnimator.ofFloat(danmuView, "translationX", new float[]{ActivityUtils.getScreenWidth(activity),0-ActivityUtils.getViewWidth(danmuView)});
        // Duration scales with that distance, so speed is a screen width per 5 s in portrait or 10
        // s in landscape. Example: 540 px item on a 1080 px screen gives 1.5, so 7500 ms in
        // portrait.
        float distanceProportion=(float)((ActivityUtils.getViewWidth(danmuView)+ActivityUtils.getScreenWidth(activity))*1.0/ActivityUtils.getScreenWidth(activity));
        if(UIUtil.isLandscape(activity)){
            currentAnimator.setDuration((int)(distanceProportion*10000));  // 固定滚过一个屏的时间，屏幕越长，距离越长，速度越快
        }else {
            currentAnimator.setDuration((int)(distanceProportion*5000));
        }
        currentAnimator.setInterpolator(new LinearInterpolator());
        currentAnimator.addListener(new Animator.AnimatorListener() {
            long startTime;
            @Override
            public void onAnimationStart(Animator animation) {
                Log.i(TAG, "start");
                startTime=System.currentTimeMillis();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Log.i(TAG, "end");
                long endTime=System.currentTimeMillis();
                long useTime=endTime-startTime;
                Log.i(TAG,"usetime:"+useTime);
                // Cleanup happens only on end, not on cancel, so a cancelled item stays in the row
                // and in displayingMessages.
                displayingMessages.remove(message);
                danmuView.setLayerType(View.LAYER_TYPE_NONE,null);
                row.removeView(danmuView);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                Log.i(TAG, "cancel");

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                Log.i(TAG, "repeat");
            }
        });
        // One flag per lane, created per item, so each item posts to the handler at most once when
        // its gap opens.
        final boolean[] notified = {false,false};
        currentAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animationNow) {
                String tag = (String) ((View) currentAnimator.getTarget()).getTag();
                // Example: screenWidth 1080 and translationX 680 give 400, the distance the item's
                // left edge has moved from the right edge.
                int currentPos = (int)(screenWidth-(Float)animationNow.getAnimatedValue());
                if (lane == 1) {
                    topRowY = currentPos;
                    // The row frees once the newest item's left edge has moved past its own width
                    // plus 100 px, leaving at least 100 px behind it. Example: a 300 px item frees
                    // the row above 400.
                    if (topRowY > ActivityUtils.getViewWidth(topDanmuView)+100) {
                        if (!notified[0]) {
                            Log.i(TAG, "上方空闲,剩余个数：" + pendingMessages.size() + ",tag:" + tag);
                            topRowIdle = true;
                            messageHandler.sendEmptyMessage(0);
                            notified[0] = true;
                        }
                    } else {
                        topRowIdle = false;
                    }
                } else if (lane == 2) {
                    bottomRowY = currentPos;
                    if (bottomRowY > ActivityUtils.getViewWidth(bottomDanmuView)+100) {
                        if (!notified[1]) {
                            Log.i(TAG, "下方空闲,剩余个数：" + pendingMessages.size()+",tag:"+tag);
                            bottomRowIdle = true;
                            messageHandler.sendEmptyMessage(0);
                            notified[1] = true;
                        }
                    } else {
                        bottomRowIdle = false;
                    }
                }
            }
        });
        currentAnimator.start();
        // Marks the lane busy again after start() so the row stays reserved for this item until
        // the update listener finds the gap.
        if(lane==1){
            this.topDanmuView=danmuView;
            topRowIdle=false;
        }else if(lane==2){
            this.bottomDanmuView=danmuView;
            bottomRowIdle=false;
        }
    }

    private View createItemView(final MessageChatData message){
        if(message==null||activity==null){
            return null;
        }
        LayoutInflater inflater = activity.getLayoutInflater();
        // Inflated with no parent, so showDanmu can add it to either row.
        View mDanmuView = inflater.inflate(R.Layout.mint_item_danmu, null, false);
        CustomDraweeView ivAvatar = (CustomDraweeView) mDanmuView.findViewById(R.Id.danmu_avatar);
        TextView tvName = (TextView) mDanmuView.findViewById(R.Id.danmu_name);
        TextView tvMessage = (TextView) mDanmuView.findViewById(R.Id.danmu_message);
        // The avatar is requested as a 32 by 32 thumbnail.
        ivAvatar.loadRounded(CustomDraweeView.buildThumbnailUrl(message.getUser().getAvatar(),32,32));
        tvName.setText(message.getUser().getNick());
        tvMessage.setText(message.getMessage());
        // The click handler is attached only if a listener is set when the item is built;
        // throttled clicks are dropped.
        if(clickListener!=null){
            mDanmuView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isThrottled= ClickThrottle.isThrottled();
                    if(!isThrottled)
                        clickListener.onDanmuClick(message);
                }
            });
        }
        int[] badgeResources = new int[]{
                R.Id.danmu_badge1,
                R.Id.danmu_badge2,
                R.Id.danmu_badge3,
                R.Id.danmu_badge4,
        };
        List<BadgeBean> badgeBeans = message.getUser().getBadgeList();
        // Four badge slots: each is hidden first and shown only if the user's badge list has an
        // entry at that index, so a null list hides all and badges past the fourth are not shown.
        for(int index = 0;index < badgeResources.length;index ++){
            CustomDraweeView mBadge = (CustomDraweeView) mDanmuView.findViewById(badgeResources[index]);
            mBadge.setVisibility(GONE);
            if(badgeBeans!=null&&index<badgeBeans.size()){
                mBadge.loadWithPlaceholder(badgeBeans.get(index).getImg(),R.ColorResId.mint_black);
                mBadge.setVisibility(VISIBLE);
            }
        }
        return mDanmuView;
    }

}
