/*
 * Controls a two-tab strip, subscribe and follow, inside an already inflated view: initViews looks
 * up the tabs, labels and slider and registers itself as the click handler. A tap notifies the
 * optional listener and then animates the slider under the tapped tab, while setSubscribeBtnSelect
 * and setFollowBtnSelect let callers select a tab with or without animation. moveSlider resets
 * both labels to 14sp grey and then enlarges and colours the chosen one, so at most one tab is
 * highlighted. initViews must run first; before it the select methods do nothing.
 */
package com.netease.vopen.mycenter.view;

import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.util.display.DensityUtil;
import com.netease.vopen.widget.SliderViewOnDraw;

public class MyFollowLayoutVH implements View.OnClickListener {

    private View mRootView;

    private RelativeLayout mRlMySubscribe;
    private RelativeLayout mRlMyFollow;
    public SliderViewOnDraw mSliderView;
    public TextView mTvMyFollow;
    public TextView mTvMySubscribe;
    /**
     * Optional; taps still move the slider when it is null.
     */
    private OnTabClickListener mListener;

    public void initViews(View view) {
        mRootView = view;

        mSliderView = (SliderViewOnDraw) view.findViewById(R.id.follow_tab_slider);
        mRlMySubscribe = (RelativeLayout) view.findViewById(R.id.rl_my_sbuscribe);
        mRlMyFollow = (RelativeLayout) view.findViewById(R.id.rl_my_follow);

        // Both tab containers share this handler, which tells them apart by view id in onClick.
        mRlMySubscribe.setOnClickListener(this);
        mRlMyFollow.setOnClickListener(this);

        mTvMyFollow = (TextView) view.findViewById(R.id.tv_my_follow);
        mTvMySubscribe = (TextView) view.findViewById(R.id.tv_my_subscribe);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_my_sbuscribe:
                // The listener is called before the slider moves, and the tab is highlighted
                // whether or not a listener is set.
                if (mListener != null)
                    mListener.onMySubscribe(v);
                setSubscribeBtnSelect(true);
                break;

            case R.id.rl_my_follow:
                if (mListener != null)
                    mListener.onMyFollow(v);
                setFollowBtnSelect(true);
                break;
        }
    }

    public View getRootView() {
        return mRootView;
    }

    public interface OnTabClickListener {
        void onMySubscribe(View view);

        void onMyFollow(View view);
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        mListener = listener;
    }

    public void setSubscribeBtnSelect(boolean animate) {
        // The null check turns the call into a no-op before initViews has run.
        if (mRlMySubscribe != null) {
            moveSlider(mRlMySubscribe, animate);
        }
    }

    public void setFollowBtnSelect(boolean animate) {
        if (mRlMyFollow != null) {
            moveSlider(mRlMyFollow, animate);
        }
    }

    private void moveSlider(View toView, boolean animate) {
        // The same 60dp value is passed as both w and -w; only the mode argument differs between
        // the animated and immediate calls.
        int w = DensityUtil.dpToPx(mRootView.getContext(), 60);
        if (animate)
            mSliderView.slideTo(toView, 0, R.color.login_green, w, -w);
        else
            mSliderView.slideTo(toView, 2, R.color.login_green, w, -w);
        // Both labels are reset first so the previous selection loses its highlight; if toView
        // matches neither tab, both stay reset.
        mTvMySubscribe.setTextColor(mRootView.getResources().getColor(R.color.pay_666666));
        mTvMySubscribe.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        mTvMyFollow.setTextColor(mRootView.getResources().getColor(R.color.pay_666666));
        mTvMyFollow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        if (toView == mRlMySubscribe) {
            mTvMySubscribe.setTextColor(mRootView.getResources().getColor(R.color.login_green));
            mTvMySubscribe.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        } else if (toView == mRlMyFollow) {
            mTvMyFollow.setTextColor(mRootView.getResources().getColor(R.color.login_green));
            mTvMyFollow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }
    }
}
