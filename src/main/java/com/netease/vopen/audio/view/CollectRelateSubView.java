/*
 * Shows one subscription account's avatar, title and follow button, and keeps the follow state in
 * step with SubscribeEvent posts on EventBus. setData stores the SubInfo and calls updateView,
 * which either hides the view or fills the widgets and picks the button icon from isFollow. A
 * click on the button calls SubscribeHelper.subscribe with the Activity given by setActivity, and
 * a click on the title or avatar opens the subscription detail screen. onEventMainThread applies a
 * matching event to the shared SubInfo and redraws.
 */
package com.netease.vopen.audio.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.feature.subscribe.SubscribeDetailActivity;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.feature.audio.bean.SubInfo;
import com.netease.vopen.event.SubscribeEvent;
import com.netease.vopen.image.BitmapUtils;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.subscribe.SubscribeHelper;
import com.netease.vopen.util.stats.Analytics;

import de.greenrobot.event.EventBus;

/**
 * 显示相关订阅号信息的控件
 */
public class CollectRelateSubView extends LinearLayout{
	private SubInfo subInfo;
	/**
	 * Passed to SubscribeHelper.subscribe on button clicks; it stays null until setActivity is
	 * called.
	 */
	private Activity activity;

	public SimpleDraweeView avatarView;
	public TextView titleView;
	public ImageView subscribeView;
	
	public CollectRelateSubView(Context context) {
		super(context);
		initViews(context);
	}

	public CollectRelateSubView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public CollectRelateSubView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	private void initViews(Context context) {
		// Inflated with attachToRoot true, so the returned view is this layout and the lookups
		// below search its children.
		View view = LayoutInflater.from(context).inflate(R.layout.collect_related_sub_layout, this, true);
		avatarView = (SimpleDraweeView)view.findViewById(R.id.avatar);
		titleView = (TextView)view.findViewById(R.id.name);
		subscribeView = (ImageView)view.findViewById(R.id.subscibe);
		subscribeView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks before setData, or after setData(null), do nothing.
				if(subInfo != null) {
					if(!subInfo.isFollow) {
						// Code 101 is sent when the account is not followed and 102 when it is;
						// this click does not change isFollow itself, and the icon only changes
						// when onEventMainThread handles a matching SubscribeEvent.
						SubscribeHelper.subscribe(activity, 101, subInfo);
						//统计订阅点击
						Analytics.onEvent(VopenApp.appContext,
								"rdp_dy_click", null);
					}else {
						SubscribeHelper.subscribe(activity, 102, subInfo);
					}
				}
			}
		});
		titleView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(subInfo != null) {
					SubscribeDetailActivity.start(getContext(), subInfo.getSubscribeId());
				}
			}
		});
		avatarView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(subInfo != null) {
					SubscribeDetailActivity.start(getContext(), subInfo.getSubscribeId());
				}
			}
		});
	}

	/**
	 * Registration happens here and again in onAttachedToWindow after each detach.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The guard skips a second register when onFinishInflate already registered this view,
		// because EventBus throws if the same subscriber registers twice.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// Pairs with the registration in onFinishInflate and onAttachedToWindow, so a detached
		// view stops receiving follow updates.
		EventBus.getDefault().unregister(this);
		
		super.onDetachedFromWindow();
	}

	/**
	 * 设置订阅号数据
	 */
	public void setData(SubInfo subInfo) {
		this.subInfo = subInfo;
		this.updateView();
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}


	private void updateView() {
		if (subInfo == null) {
			// INVISIBLE rather than GONE keeps the view's space in the layout.
			this.setVisibility(View.INVISIBLE);
		}else {
			this.setVisibility(View.VISIBLE);
			
			ImageLoader.display(BitmapUtils.buildImageUrl(subInfo.subscribeLogo, 60, 60), avatarView);
			titleView.setText(subInfo.title);
			if (subInfo.isFollow) {
				subscribeView.setImageResource(R.drawable.icon_collect_subscribed);
			} else {
				// The exposure event fires on every updateView call with a not-followed state,
				// including a redraw after an unfollow event.
				subscribeView.setImageResource(R.drawable.icon_collect_subscribe);
				//统计订阅按钮曝光
				Analytics.onEvent(VopenApp.appContext,
						"rdp_dyshow", null);
			}
		}
	}
	
	/**
	 * 订阅或取消订阅事件
	 */
	public void onEventMainThread(SubscribeEvent event) {
		// Only events for the same subscribe id apply; event.position (the follow state) is compared as 1 for followed,
		// anything else as not followed.
		if (event == null || event.subscribe == null || subInfo == null
				|| !event.subscribe.getSubscribeId().equals(subInfo.getSubscribeId())) {
			return;
		}
		boolean isFollow = subInfo.isFollow;
		// Only a change of state is applied. For example, isFollow false and event.position 1 sets
		// isFollow true and adds one to subscribers; a repeated event with position 1 then does
		// nothing, so the count is not raised twice.
		if (isFollow != (event.position == 1)) {
			if (event.position == 1) {
				subInfo.isFollow = true;
				subInfo.subscribers++;
			} else {
				subInfo.isFollow = false;
				subInfo.subscribers--;
			} 
			updateView();
		}
	}

}
