/*
 * Base fragment that logs each lifecycle step, records a numeric state code and measures how long
 * the fragment is on screen. Visibility arrives three ways: from resume and pause, from
 * setUserVisibleHint in a pager, and from onHiddenChanged. Each path either starts the timer in
 * mFragStartTime or hands the elapsed time to onFragGone and onFragHidden, which add it to fragDU.
 * Tracking data (a GalaxyBean and pt strings) comes from the arguments or from the hosting
 * BaseActivity. A shared scroll listener tells HomeActivity's mini-player which way a list last
 * moved.
 */
package com.netease.vopen.common.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.feature.audio.control.ControlListener;
import com.netease.vopen.feature.home.HomeActivity;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;

public class BaseFragment extends Fragment {
    /**
     * Total visible time in milliseconds, summed by onFragHidden and onFragGone. Nothing in this
     * class resets it.
     */
    public long fragDU;
    /**
     * Set by resume and by becoming visible, cleared by pause and by becoming hidden. It guards
     * onFragHidden, so a fragment that was not showing reports no hide.
     */
    protected boolean isShowed = false;
    /**
     * Start of the current visible interval in epoch milliseconds. 0 means no interval is running,
     * and setCurrentVisibleDU sets it back to 0 whenever it reads it.
     */
    protected long mFragStartTime;
    // whether viewpager is showing
    public boolean mIsFragmentVisible = true;
    /**
     * fragment state
     **/
    protected int mFragState = 0; // 0 : destroy 1: create 2: activity created 3: start 4: resume 5: pause 6: stop

    /**
     * Set to the current time by initGalaxyData each time the view is created.
     */
    protected long mRefreshTime;

    /**
     * Tracking data of the screen that opened this fragment. It stays null until initOuterGalaxy
     * or getFragOuterGalaxy finds one.
     */
    protected GalaxyBean mOuterGalaxy;

    /*****
     * fragment life cycle state
     *******/

    @Override
    public void onAttach(Activity activity) {
        UiLog.logInfo(getLogTag(), "onAttach to " + activity.getClass().getSimpleName());
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mFragState = 1;
        UiLog.logInfo(getLogTag(), "onCreate");
        super.onCreate(savedInstanceState);

        initOuterGalaxy();
    }

    /**
     * Prefers the GalaxyBean passed in the arguments under key_galaxy_bean and falls back to the
     * hosting BaseActivity's bean. Any exception is printed and leaves the field as it was,
     * possibly null.
     */
    protected void initOuterGalaxy() {
        try {
            if (getArguments() != null) {
                mOuterGalaxy = (GalaxyBean) getArguments().getParcelable("key_galaxy_bean");
            }
            if (mOuterGalaxy == null && getActivity() instanceof BaseActivity) {
                mOuterGalaxy = ((BaseActivity) getActivity()).getActOuterGalaxy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取父界面的Galaxy打点数据
     *
     * @return GalaxyBean
     */
    public GalaxyBean getFragOuterGalaxy() {
        try {
            // While the field is still null, each call retries the activity fallback, so a bean
            // becomes available once the fragment sits in a BaseActivity that has one.
            if (mOuterGalaxy == null && getActivity() instanceof BaseActivity) {
                mOuterGalaxy = ((BaseActivity) getActivity()).getActOuterGalaxy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mOuterGalaxy;
    }

    /**
     * 获取父界面Galaxy打点column参数
     *
     * @return column值
     */
    public String getFragOuterColumn() {
        try {
            // Returns an empty string when no bean is found or the lookup throws.
            return getFragOuterGalaxy() != null ? getFragOuterGalaxy().getColumn() : "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取父界面Galaxy打点pt参数
     *
     * @return pt值
     */
    public String getFragOuterPT() {
        try {
            return getFragOuterGalaxy() != null ? getFragOuterGalaxy().getPt() : "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取最新的用户点击按钮pt参数
     */
    public String getFragCurrentPt() {
        try {
            // getActivity() is null before attach and after detach, and instanceof is false for
            // null. In those states the pt accessors return an empty string or do nothing.
            if (getActivity() instanceof BaseActivity) {
                return ((BaseActivity) getActivity()).getActCurrentPt();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 设置最新的用户点击按钮pt入参
     */
    public void setFragCurrentPt(String pt) {
        try {
            if (getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).setActCurrentPt(pt);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取最新的用户点击按钮的前一个pt参数
     */
    public String getFragPrePt() {
        try {
            if (getActivity() instanceof BaseActivity) {
                return ((BaseActivity) getActivity()).getActPrePt();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        mFragState = 2;
        UiLog.logInfo(getLogTag(), "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        UiLog.logInfo(getLogTag(), "onCreateView");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        UiLog.logInfo(getLogTag(), "onViewCreated");

        initGalaxyData();
    }

    @Override
    public void onStart() {
        mFragState = 3;
        UiLog.logInfo(getLogTag(), "onStart");
        super.onStart();
    }

    @Override
    public void onResume() {
        mFragState = 4;
        UiLog.logInfo(getLogTag(), "onResume");
        isShowed = true;

        // The timer starts only when the pager or hide state marks the fragment visible, so
        // resuming behind another page adds no time. isShowed is set either way.
        if (mIsFragmentVisible) {
            mFragStartTime = System.currentTimeMillis();
        }
        super.onResume();
        onFragShow();
    }

    @Override
    public void onPause() {
        mFragState = 5;
        UiLog.logInfo(getLogTag(), "onPause");
        // Hands the elapsed visible time to onFragHidden, which also resets the timer, before the
        // showing flag is cleared.
        if (isShowed) {
            onFragHidden(setCurrentVisibleDU());
        }

        isShowed = false;
        super.onPause();
    }

    @Override
    public void onStop() {
        mFragState = 6;
        UiLog.logInfo(getLogTag(), "onStop");
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        mFragState = 1;
        super.onDestroyView();
        UiLog.logInfo(getLogTag(), "onDestroyView");
    }

    @Override
    public void onDestroy() {
        mFragState = 0;
        UiLog.logInfo(getLogTag(), "onDestroy");
        super.onDestroy();
        // Fragments that are also NetworkCallbacks, such as the pull-to-refresh list base, have
        // their outstanding requests cancelled here as they are destroyed.
        if (this instanceof NetworkCallback) {
            NetworkManager.getInstance().cancelRequests((NetworkCallback) this);
        }

    }

    @Override
    public void onDetach() {
        UiLog.logInfo(getLogTag(), "onDetach from " + getActivity().getClass().getSimpleName());
        super.onDetach();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        UiLog.logInfo(getLogTag(), "---setUserVisibleHint---: " + isVisibleToUser);

        // onFragGone runs before mIsFragmentVisible is updated, because its guard reads the old
        // value. setCurrentVisibleDU zeroes the start time, so the onFragHidden that follows
        // receives 0 and the interval counts once. Example: visible at 1000 ms and hidden at 6000
        // ms gives onFragGone 5000 and onFragHidden 0, adding 5000 to fragDU.
        if (isVisibleToUser) {
            onFragVisible();
            mFragStartTime = System.currentTimeMillis();
        } else {
            if (mIsFragmentVisible) {
                onFragGone(setCurrentVisibleDU());
            }
        }

        mIsFragmentVisible = isVisibleToUser;

        if (isVisibleToUser) {
            onFragShow();
        } else {
            if (isShowed) {
                onFragHidden(setCurrentVisibleDU());
            }
        }

        isShowed = isVisibleToUser;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        UiLog.logInfo(getLogTag(), "---onHiddenChanged---: " + hidden);

        // Mirrors setUserVisibleHint with the flag inverted. Here the timer restarts after
        // mIsFragmentVisible is updated, just before onFragShow.
        if (!hidden) {
            onFragVisible();
        } else {
            if (mIsFragmentVisible) {
                onFragGone(setCurrentVisibleDU());
            }
        }

        mIsFragmentVisible = !hidden;

        if (!hidden) {
            mFragStartTime = System.currentTimeMillis();
            onFragShow();
        } else {
            if (isShowed) {
                onFragHidden(setCurrentVisibleDU());
            }
        }

        isShowed = !hidden;
    }

    /**
     * Activity为空时返回Application的context
     */
    @Override
    public Context getContext() {
        // The host activity is itself a ContextWrapper. While the fragment is detached,
        // getActivity() is null and the application context from VopenApplicationLike is returned
        // instead.
        ContextWrapper activity = getActivity();
        return activity == null ? VopenApplicationLike.context() : activity;
    }

    protected void finish() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }


    /**
     * 需要结合子类的打点需求实现初始化galaxy数据
     */
    protected void initGalaxyData() {
        // Called from onViewCreated, so it runs again whenever the view is recreated. Overrides
        // that skip super leave mRefreshTime unchanged.
        mRefreshTime = System.currentTimeMillis();
    }

    /**
     * 子类可以重写
     */
    protected void onFragHidden(long du) {
        UiLog.logInfo(getLogTag(), "---onFragHidden--- " + du);
        // du can be 0 when no interval was running or when onFragGone has already consumed it.
        fragDU += du;
    }

    /**
     * 子类可以重写
     */
    protected void onFragShow() {
        UiLog.logInfo(getLogTag(), "---onFragShow---");
    }

    /**
     * 子类可以重写
     */
    protected void onFragGone(long du) {
        UiLog.logInfo(getLogTag(), "---onFragGone---");
        fragDU += du;
    }

    /**
     * 子类可以重写
     */
    protected void onFragVisible() {
        UiLog.logInfo(getLogTag(), "---onFragVisible---");
    }

    public void setFragmentVisible(boolean visible) {
        // Changes only the flag: no callback fires, and the timer is neither started nor stopped.
        mIsFragmentVisible = visible;
    }

    /**
     * 透明状态栏化
     */
    protected void adapterStatusBarHeight(View view) {
        // Uses color support on, translucent status off, and keeps the old status bar color set to
        // white.
        adapterStatusBarHeight(view, true, false, true, android.R.color.white);
    }


    protected void adapterStatusBarHeight(View statusView, boolean useOldStatusBarColor, int oldStatusBarColor) {
        adapterStatusBarHeight(statusView, true, false, useOldStatusBarColor, oldStatusBarColor);
    }

    protected void adapterStatusBarHeight(View statusView, boolean isSupportColor, boolean isTranslucentStatus, boolean useOldStatusBarColor, int oldStatusBarColor) {
        // Does nothing for a null view or when the host is not a BaseActivity.
        if (statusView == null) return;
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).adapterStatusBarHeight(statusView, isSupportColor, isTranslucentStatus, useOldStatusBarColor, oldStatusBarColor, false);
        }
    }

    protected String getLogTag() {
        return getClass().getSimpleName();
    }

    /**
     * 获取Activity的停留时间打点数据
     */
    public long getDU() {
        // The hosting activity's own stay time, or 0 when the host is not a BaseActivity.
        if (getActivity() instanceof BaseActivity) {
            return ((BaseActivity) getActivity()).getDU();
        }
        return 0;
    }

    public long getFragDU() {
        return fragDU;
    }

    /**
     * Returns the milliseconds since mFragStartTime and zeroes it, so a second call in the same
     * transition returns 0. With no running interval it also returns 0.
     */
    private long setCurrentVisibleDU() {
        long du = 0;
        if (mFragStartTime > 0) {
            du = System.currentTimeMillis() - mFragStartTime;
            mFragStartTime = 0;
        }
        return du;
    }

    /**
     * Activity 按下返回键运行子类逻辑
     */
    public boolean onBackPressed(){
        return false;
    }

    public void daBeforePause(){}

    /**
     * One listener instance per fragment. Attaching it to several RecyclerViews makes them share
     * lastScrollDy.
     */
    public RecyclerView.OnScrollListener mMiniPlayerScrollListener = new RecyclerView.OnScrollListener() {

        // Last dy seen in onScrolled. It is never reset, so a later settle with no new scrolling
        // repeats the previous direction. A value of 0 notifies nothing.
        int lastScrollDy = 0;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // only react while this fragment is showing
            if (!isShowed) {
                return;
            }

            // drag scroll: no need hide or show, no conflict with #onScrolled
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                return;
            }
            // scroll settled: notify according to the last scroll direction

            if (getActivity() instanceof HomeActivity) {
                // Acts only inside HomeActivity and only when its hmFragScrollListener is set.
                // Otherwise neither that listener nor onMiniPlayerScrolled is called.
                ControlListener fragListener = ((HomeActivity) getActivity()).hmFragScrollListener;

                // A positive dy means the content moved toward its end; that calls
                // onSecondaryAction and then onMiniPlayerScrolled(true). A negative dy calls
                // onPrimaryAction and onMiniPlayerScrolled(false).
                if (lastScrollDy > 0) {
                    if (fragListener != null) {
                        fragListener.onSecondaryAction();
                        onMiniPlayerScrolled(true);
                    }
                } else if (lastScrollDy < 0) {
                    if (fragListener != null) {
                        fragListener.onPrimaryAction();
                        onMiniPlayerScrolled(false);
                    }
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Keeps only the latest delta, not a running sum, so the direction used on settle is
            // that of the final scroll step.
            lastScrollDy = dy;
        }
    };

    /**
     * 列表滚动停止后通知迷你播放器时回调，子类可以重写
     * @param isSecondary 最后一次滚动的dy是否大于0
     */
    protected void onMiniPlayerScrolled(boolean isSecondary){}
}
