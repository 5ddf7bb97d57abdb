/*
 * Builds the publish screen's bottom entry bar, with picture, sign-in and emoji icons wired to the
 * shared biz scheduler and controller. The emoji icon's selected state is the only record of
 * whether the emoji panel is open: showEmojiView sets it after a 300 ms delay, and both hide paths
 * clear it. The panel takes over the keyboard's space only after onSoftKeyBoardShow has reported a
 * nonzero keyboard height. The sign icon's selection shows or hides the scheduler's sign bar and
 * tool bar together. isInputViewShow and dismissInputView let the host close whatever is open at
 * the bottom.
 */
package com.netease.vopen.publish.zone;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.netease.vopen.R;
import com.netease.vopen.emoji.EmojiPanelConfig;
import com.netease.vopen.emoji.view.EmojiBottomLayout;
import com.netease.vopen.publish.OpenPublishFragment;
import com.netease.vopen.publish.api.bean.AbsViewZone;
import com.netease.vopen.publish.api.bean.BasePubBiz;
import com.netease.vopen.publish.api.bean.GoPublishBean;
import com.netease.vopen.publish.util.KeyBoardUtils;
import com.netease.vopen.util.ClickFilter;
import com.netease.vopen.util.device.DeviceUtil;

/**
 * 底部操作区域
 */
public class EnterZone extends AbsViewZone {

    private ImageView mEnterPicIv;
    private ImageView mEnterSignIv;
    private ImageView mEnterEmojiIv;
    private TextView mEnterArrowTv;

    private ViewGroup mPanelLayout;
    /**
     * Switches the emoji panel inside mPanelLayout on and off through setLayoutVisibility; emoji
     * input events go to the scheduler's callback passed in bindViews.
     */
    private EmojiBottomLayout mEmojiBottomLayout;

    //表情面板所在的底部布局，用于设置面板高度
    private View mBottomView;
    /**
     * Used only by the emoji icon's click handler, which returns early whenever isFiltered reports
     * the tap.
     */
    private ClickFilter mAntiShake = new ClickFilter(550L);

    /**
     * Last nonzero keyboard height from onSoftKeyBoardShow. While it is still 0, showEmojiView
     * neither resizes the bottom view nor hides the keyboard.
     */
    private int mKeyBoardHeight = 0;

    public EnterZone(BasePubBiz biz) {
        super(biz);
    }

    @Override
    public int getLayoutId() {
        return R.layout.publish_enter_layout;
    }

    @Override
    public void bindViews(View rootView) {
        mEnterPicIv = rootView.findViewById(R.id.iv_pic_selector);
        mEnterSignIv = rootView.findViewById(R.id.iv_sign);
        mEnterEmojiIv = rootView.findViewById(R.id.iv_emoji);
        // Starts unselected. The click handler treats a selected icon as "panel open", so the
        // first tap shows the panel.
        mEnterEmojiIv.setSelected(false);
        mEnterArrowTv = rootView.findViewById(R.id.tv_arrow);

        mPanelLayout = rootView.findViewById(R.id.emoji_panel_layout);

        EmojiPanelConfig config = new EmojiPanelConfig();
        config.setEnabled(true);
        mEmojiBottomLayout = new EmojiBottomLayout(mBiz.getController().getFragmentActivity(), mPanelLayout, config,
                mBiz.getScheduler().getEmojiPanelCallback());

        mEnterPicIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picture selection is handed to the scheduler. The entry event is logged only
                // when the host fragment is an OpenPublishFragment.
                mBiz.getScheduler().gotoPicSelect();
                Fragment fragment = mBiz.getController().getFragment();

                if (fragment instanceof OpenPublishFragment) {
                    ((OpenPublishFragment) fragment).doENTRYXEvent("图片");
                }

            }
        });

        mEnterSignIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the current selection. setSignSelected also shows or hides the sign bar
                // and the tool bar to match.
                setSignSelected(!v.isSelected());

            }
        });

        mEnterEmojiIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAntiShake.isFiltered(v)) {
                    return;
                }
                // A selected icon means the panel is open, so this branch closes it and brings the
                // keyboard back. The other branch opens it.
                if (v.isSelected()) {
                    //退出
                    v.setSelected(true);
                    hideEmojiView();
                } else {
                    v.setSelected(false);
                    showEmojiView();
                    Fragment fragment = mBiz.getController().getFragment();
                    if (fragment instanceof OpenPublishFragment) {
                        ((OpenPublishFragment) fragment).doENTRYXEvent("emoji");
                    }
                }
            }
        });

        mEnterArrowTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Runs after every view has been found, because setSignSelected and setPicStatus write to
        // the icons.
        initData();

    }

    /**
     * 只隐藏 emoji 面板
     */
    public void manualHideEmojiLayout() {
        // Does nothing when the panel is closed. Unlike hideEmojiView, it does not raise the
        // keyboard.
        if (mEnterEmojiIv.isSelected()) {
            onlyHideEmojiView();
        }
    }

    /**
     * 软键盘弹出时记录软键盘高度
     *
     * @param targetY
     */
    public void onSoftKeyBoardShow(int targetY) {
        // Zero reports are ignored, so a later zero cannot erase the last known keyboard height
        // that showEmojiView depends on.
        if (targetY != 0)
            mKeyBoardHeight = targetY;
    }

    /**
     * For bizzType 1, the sign icon starts selected only when the group already has sign info.
     * Every other type starts unselected. Having either course info or a custom image hides the
     * picture entry and clears its lock.
     */
    private void initData() {

        //判断业务线 是否需要显示打卡的功能
        GoPublishBean.GroupInfo groupInfo = mBiz.getGoBean().getGroupInfo();
        int bizzType = mBiz.getGoBean().getBizzType();
        if (bizzType == 1) {
            setSignSelected(groupInfo.getSignInfo() != null);
        } else {
            setSignSelected(false);
        }

        //有课程信息或自定义图片时隐藏图片入口
        if (mBiz.getGoBean().getCourseInfo() != null) {
            setPicStatus(false, false);
        }

        if(mBiz.getGoBean().getCustomImageInfo()!=null){
            setPicStatus(false,false);
        }
    }

    /**
     * @param show 显示
     * @param lock 是否加锁
     */
    public void setPicStatus(boolean show, boolean lock) {
        // show controls only visibility. lock is stored as the icon's selected state.
        mEnterPicIv.setVisibility(show ? View.VISIBLE : View.GONE);
        mEnterPicIv.setSelected(lock);
    }

    /**
     * Besides the icon, this drives the scheduler's sign bar and tool bar. The entry event is
     * logged on each select, including the one made by initData.
     */
    public void setSignSelected(boolean select) {
        mEnterSignIv.setSelected(select);
        if (select) {
            mBiz.getScheduler().showSignBar(true);
            mBiz.getScheduler().showToolBar(true);
            Fragment fragment = mBiz.getController().getFragment();
            if (fragment instanceof OpenPublishFragment) {
                ((OpenPublishFragment) fragment).doENTRYXEvent("打卡");
            }
        } else {
            mBiz.getScheduler().showSignBar(false);
            mBiz.getScheduler().showToolBar(false);
        }
    }

    /**
     * The icon's selected state is the only place the sign choice is kept.
     */
    public boolean isSignSelected() {
        return mEnterSignIv.isSelected();
    }


    /**
     * Changes only the icon state, not the panel, so it changes how the next emoji tap is read.
     */
    public void setEmojiSelected(boolean select) {
        mEnterEmojiIv.setSelected(select);
    }

    private void showSoftKeyBoard() {
        Activity activity = mBiz.getController().getFragmentActivity();
        // Skipped when the activity is gone or finishing. The keyboard is tied to the scheduler's
        // main edit text.
        if (activity == null || activity.isFinishing()) return;
        KeyBoardUtils.showSoftInput(mBiz.getScheduler().getMainEditText());
    }

    private void hideSoftKeyBoard() {
        Activity activity = mBiz.getController().getFragmentActivity();
        if (activity == null || activity.isFinishing()) return;
        KeyBoardUtils.hideSoftInput(mBiz.getScheduler().getMainEditText());
    }

    /**
     * The sign icon serves as this zone's mask view.
     */
    public View getMaskView() {
        return mEnterSignIv;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this zone. It is
     * used only to delay showing the panel.
     */
    private Handler mHandler = new Handler();

    /**
     * 展示emoji面板
     */
    private void showEmojiView() {
        // The bottom view is stretched to keyboard height plus the fragment's bottom height, so
        // the panel fills the keyboard's space. For example, 800 + 120 gives 920 px. The keyboard
        // is then hidden.
        if (mKeyBoardHeight > 0) {
            if (mBottomView == null) {
                mBottomView = ((OpenPublishFragment) mBiz.getController().getFragment())
                        .getBottomEmojiLayout();
            }
            mBottomView.getLayoutParams().height = mKeyBoardHeight
                    + ((OpenPublishFragment) mBiz.getController().getFragment()).getBottomHeight();

            hideSoftKeyBoard();
        }
        // The panel appears, and the icon becomes selected, only 300 ms after the keyboard hide
        // request has been issued.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mEmojiBottomLayout.setLayoutVisibility(View.VISIBLE);
                mEnterEmojiIv.setSelected(true);
            }
        }, 300L);
    }

    /**
     * 只让 emoji 面板隐藏
     */
    private void onlyHideEmojiView() {
        ((OpenPublishFragment) mBiz.getController().getFragment()).getBottomEmojiLayout().getLayoutParams().height =
                ViewGroup.LayoutParams.WRAP_CONTENT;
        // With the bottom layout already reset to wrap content above, the panel is hidden and the
        // icon cleared. The keyboard is left as it is.
        mEmojiBottomLayout.setLayoutVisibility(View.GONE);
        mEnterEmojiIv.setSelected(false);
    }

    /**
     * 隐藏 emoji
     */
    private void hideEmojiView() {
        ((OpenPublishFragment) mBiz.getController().getFragment()).getBottomEmojiLayout().getLayoutParams().height =
                ViewGroup.LayoutParams.WRAP_CONTENT;
        mEmojiBottomLayout.setLayoutVisibility(View.GONE);
        // The keyboard is requested back before the icon is cleared, so the bottom area switches
        // from the panel to typing.
        showSoftKeyBoard();
        mEnterEmojiIv.setSelected(false);
    }


    public static final String TAG = "EnterZone";

    /**
     * 底部布局全部显示
     */
    public boolean isInputViewShow() {
        // Fetched lazily and cached in the same field that showEmojiView uses.
        if (mBottomView == null) {
            mBottomView = ((OpenPublishFragment) mBiz.getController().getFragment()).getBottomEmojiLayout();
        }
        int bottomTop = mBottomView.getBottom();

        //判断是否有弹出导航栏 44为底部导航栏高度
        int screenHeight = mBiz.getController().getFragmentActivity().getWindow().getDecorView().getHeight();
        // True when the bottom view's bottom edge plus 44 dp sits above the decor view's bottom.
        // Example with decor height 2340 and 44 dp = 132 px: a bottom of 1800 gives 1932 < 2340,
        // so true; a bottom of 2250 gives 2382, so false.
        return bottomTop + DeviceUtil.dpToPxApp(44) < screenHeight;
    }

    public void dismissInputView() {
        // Nothing is closed unless the bottom area is judged to be showing.
        if (!isInputViewShow()) return;

        // An open panel is closed through onlyHideEmojiView, which leaves the keyboard hidden.
        // Otherwise only the keyboard is hidden.
        if (mEnterEmojiIv.isSelected()) {
            onlyHideEmojiView();
        } else {
            hideSoftKeyBoard();
        }
    }
}
