/*
 * Builds the publish screen from pluggable zones. The GroupPubBiz created in onCreate supplies
 * Register entries, each pairing a container id with an AbsViewZone, and setupViews inflates each
 * zone into its container. Every later lifecycle callback and onActivityResult is then fanned out
 * to the collected zones. The inner Controller is the biz's handle back into the fragment for
 * enabling the publish button and reaching the activity. Cancel and publish taps ask the biz about
 * content and publishing, report analytics and finish the host activity, and checkGuideMask shows
 * a one-time overlay around the group and input zones.
 */
package com.netease.vopen.publish;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.netease.guidemasker.util.NotchUtils;
import com.netease.vopen.R;
import com.netease.vopen.cache.AppCache;
import com.netease.vopen.common.fragment.BaseFragment;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.feature.newplan.entrance.mask.HollowingOutRectView;
import com.netease.vopen.publish.api.bean.AbsViewZone;
import com.netease.vopen.publish.api.bean.BasePubBiz;
import com.netease.vopen.publish.api.bean.GoPublishBean;
import com.netease.vopen.publish.api.bean.Register;
import com.netease.vopen.publish.api.interfaces.IController;
import com.netease.vopen.publish.biz.GroupPubBiz;
import com.netease.vopen.publish.media.utils.MediaCache;
import com.netease.vopen.publish.util.KeyBoardUtils;
import com.netease.vopen.publish.view.PubGuideMask;
import com.netease.vopen.publish.zone.CenterZone;
import com.netease.vopen.publish.zone.EnterZone;
import com.netease.vopen.publish.zone.GroupZone;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ACTIVEPOSTBean;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.view.ObservableScrollView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 *  说明: 发布页面主Fragment
 */

public class OpenPublishFragment extends BaseFragment {

    public static final String TAG = "OpenPublishFragment";

    /**
     * Sent as the _pt page name in both analytics events below.
     */
    public static final String PT = "发布页";

    private GoPublishBean mGoBean;
    private BasePubBiz mPubBiz;

    private TextView mTvCancel;
    private TextView mTvPublish;
    private ViewGroup mGroupContainer;  //圈子选择框架
    private ViewGroup mTitleContainer;
    private ViewGroup mToolContainer;   //工具条

    private ViewGroup mEnterContainer;  //底部输入框、emoji框框架

    private ViewGroup mTopicContainer;  //话题推荐框架
    private View mBottomLayout, mContentLayout;
    private ObservableScrollView mScrollView;

    /**
     * Maps container view ids to containers; setupViews looks each one up with
     * Register.getRegisterId(). The initial capacity of 1 only sizes the first allocation, and the
     * array grows as the ids are put.
     */
    private SparseArray<ViewGroup> mViewMap = new SparseArray<ViewGroup>(1);
    /**
     * As a set, a zone registered twice still receives each callback once. HashSet iteration order
     * is unspecified, so zones get lifecycle calls in no fixed order.
     */
    private Set<AbsViewZone> mZones = new HashSet<AbsViewZone>();
    protected View mRootView;
    /**
     * Created at field initialisation so it already exists when onCreate hands it to the biz. Its
     * button method touches mTvPublish, which is only valid after findViews.
     */
    private Controller mController = new Controller();

    /**
     * Set on a publish tap and cleared only when the biz rejects the publish, so one tap is in
     * flight at a time.
     */
    private boolean mIsPublishClick = false;
    private boolean mTag;

    /**
     * Set in setupViews when an EnterZone is registered; it stays null otherwise, and the scroll
     * listener checks for that.
     */
    private EnterZone mEnterZone;
    //引导遮罩使用
    View topMaskView;
    /**
     * These three are filled by checkGuideMask from the zones and then read by showMask in the
     * posted runnable.
     */
    View bottomMaskView;
    EditText mEditTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        for (AbsViewZone zone : mZones) {
            if (zone != null) {
                zone.onCreate(savedInstanceState);
            }
        }

        if (getArguments() != null){
            mGoBean = getArguments().getParcelable("ARGS_GO_PUBLISH");
        }
        // Without arguments a default bean is built, so mPubBiz is never null after onCreate,
        // which cancelPublish and recommendPublish rely on. mGoBean stays null in that case, and
        // both analytics methods return early.
        if(mGoBean != null) {
            mPubBiz = new GroupPubBiz(mGoBean, mController);
        }else{
            GoPublishBean.Builder builder = new GoPublishBean.Builder();
            mPubBiz = new GroupPubBiz(builder.build(), mController);
        }
        UiLog.logInfo(TAG, "mPubBiz = " + mPubBiz);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The inflated tree is cached and onDestroyView does not drop it, so findViews, zone
        // binding and listeners run once per fragment instance even if the view is requested
        // again.
        if (mRootView == null) {
            mRootView = inflater.inflate(getLayoutResId(), container, false);
            findViews(mRootView);
            initData();
        }

        // A view can have only one parent, and the framework throws when adding a view that is
        // still attached. A reused root is therefore detached from its old container first.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }

        return mRootView;
    }

    public View getRootView() {
        return mRootView;
    }

    protected int getLayoutResId() {
        return R.layout.publish_layout;
    }

    protected void findViews(View rootView) {

        mTvCancel = (TextView) rootView.findViewById(R.id.tv_cancel);
        mTvPublish = (TextView) rootView.findViewById(R.id.tv_publish);
        mTitleContainer = (ViewGroup) rootView.findViewById(R.id.title_container);
        mGroupContainer = (ViewGroup) rootView.findViewById(R.id.group_zone_container);
        mContentLayout = rootView.findViewById(R.id.content_layout);
        mBottomLayout = rootView.findViewById(R.id.bottom_layout);
        mToolContainer = (ViewGroup) rootView.findViewById(R.id.tool_zone_container);
        mEnterContainer = (ViewGroup) rootView.findViewById(R.id.enter_zone_container);
        mTopicContainer = (ViewGroup) rootView.findViewById(R.id.topic_zone_container);
        mScrollView = (ObservableScrollView) rootView.findViewById(R.id.publish_scroll_view);

        // The button starts disabled. Only a call to setPublishBtnEnabled(true) through
        // mController turns it on, and that needs mTvPublish to be found above.
        mController.setPublishBtnEnabled(false);
        // Only these six container ids can receive a zone; a Register with any other id is skipped
        // by setupViews.
        mViewMap.put(R.id.group_zone_container, (ViewGroup) rootView.findViewById(R.id.group_zone_container));
        mViewMap.put(R.id.sign_zone_container, (ViewGroup) rootView.findViewById(R.id.sign_zone_container));
        mViewMap.put(R.id.center_zone_container, (ViewGroup) rootView.findViewById(R.id.center_zone_container));
        mViewMap.put(R.id.tool_zone_container, (ViewGroup) rootView.findViewById(R.id.tool_zone_container));
        mViewMap.put(R.id.enter_zone_container, (ViewGroup) rootView.findViewById(R.id.enter_zone_container));
        mViewMap.put(R.id.topic_zone_container, (ViewGroup) rootView.findViewById(R.id.topic_zone_container));

        // Zones are bound here, during onCreateView, so they are in mZones before onViewCreated
        // and the later lifecycle callbacks are forwarded.
        setupViews(mViewMap, mPubBiz);

        //添加监听, 处理输入框弹出后,需要收起键盘的问题
        initScrollView();
    }

    private void initScrollView() {
        mScrollView.setOnScrollListener(new ObservableScrollView.OnScrollListener() {
            @Override
            public void onScrolled(ObservableScrollView scrollView) {
                // Any scroll hides the enter zone's input view, so the keyboard or emoji panel
                // does not stay up over scrolled content.
                if (mEnterZone != null) {
                    mEnterZone.dismissInputView();
                }
            }

            @Override
            public void onReachBottom(ObservableScrollView scrollView) {
            }
        });
    }

    public View getContentLayout() {
        return mContentLayout;
    }

    public View getBottomEmojiLayout() {
        return mBottomLayout;
    }

    public View getToolContainer() {
        return mToolContainer;
    }

    public View getTopicContainer() {
        return mTopicContainer;
    }

    public int getBottomHeight() {
        // Returns 0 until the enter container has been laid out.
        return mEnterContainer.getHeight();
    }

    private void setupViews(SparseArray<ViewGroup> containerSparseArray, BasePubBiz pubBiz) {
        // For example, a Register with id center_zone_container and a CenterZone clears that
        // container, inflates the zone's layout into it, binds the zone and adds it to mZones.
        List<Register> registerList = pubBiz.getBizViews();
        if (registerList != null && !registerList.isEmpty()) {
            for (Register register : registerList) {
                if (register != null && register.getZone() != null) {
                    ViewGroup containerView = containerSparseArray.get(register.getRegisterId());
                    if (containerView == null) {
                        continue;
                    }
                    // The container then holds only this zone's view. If two registers share an
                    // id, the later one's view replaces the earlier one, but both zones stay in
                    // mZones and still receive callbacks.
                    containerView.removeAllViews();
                    AbsViewZone zone = register.getZone();
                    //这里view应该只有一个
                    View view = LayoutInflater.from(getContext()).inflate(zone.getLayoutId(), null);
                    containerView.addView(view);
                    zone.bindViews(view);

                    if (zone instanceof EnterZone){
                        // If several EnterZones are registered, the last one in the list is the
                        // one kept.
                        mEnterZone = (EnterZone) zone;
                    }

                    mZones.add(zone);
                }
            }
        }
    }

    protected void initData() {
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelPublish();
            }
        });

        mTvPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks repeated taps. The flag is cleared again when the biz rejects the publish,
                // so the user can retry.
                if (mIsPublishClick) {
                    return;
                }
                mIsPublishClick = true;
                recommendPublish();
            }
        });
    }

    /**
     * Also reached from the activity's back press. Empty content exits at once and clears the
     * media cache. Otherwise the dialog decides, and choosing to continue (isQuit false) leaves
     * the page open unchanged.
     */
    public void cancelPublish() {
        doACTIVE_POSTEnent("取消发布");
        KeyBoardUtils.hideKeyBoard(getActivity());
        if (mPubBiz.isContentEmpty()) {
            exit(true);
        }else{
            PublishExitEditDialog.OnCancelClickListener listener = new PublishExitEditDialog.OnCancelClickListener(){
                @Override
                public void isExit(boolean isQuit) {
                    if (isQuit){
                        exit(true);
                    }
                }
            };
            PublishExitEditDialog dialog = new PublishExitEditDialog(getActivity(), listener);
            dialog.show();
        }
    }

    /**
     * A true result means the biz accepted the publish, and the page closes without clearing
     * MediaCache. A false result re-arms the publish button so the user can tap again.
     */
    private void recommendPublish() {
        doACTIVE_POSTEnent("确认发布");
        if (mPubBiz.recommendPublish()){
            exit(false);
        } else {
            mIsPublishClick = false;
        };
    }

	/**
	 * isFull true also clears the shared MediaCache singleton, which only the cancel paths
	 * request. Nothing is finished if the fragment is no longer attached.
	 */
	private void exit(boolean isFull) {
		KeyBoardUtils.hideKeyBoard(getActivity());
		if (getActivity() != null) {
            if (isFull) {
                MediaCache.getInstance().clear();
            }
			getActivity().finish();
		}
	}

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        for (AbsViewZone zone : mZones) {
            if (zone != null) {
                zone.onAttach(context);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        adapterStatusBarHeight(mRootView);
        for (AbsViewZone zone : mZones) {
            if (zone != null) {
                zone.onViewCreated(view, savedInstanceState);
            }
        }
    }

    /**
     * Runs at most once per install, because AppCache records the flag before the mask is drawn.
     * If showMask later bails out on zero coordinates, the mask is still never offered again. The
     * mask needs a GroupZone, an EnterZone and a CenterZone; without any of them it logs and
     * returns.
     */
    public void checkGuideMask() {
        if(AppCache.isCommunityPubMask()){
            return;
        }

        for (AbsViewZone zone : mZones){
            if (zone instanceof GroupZone){
                GroupZone groupZone = (GroupZone) zone;
                topMaskView = groupZone.getMaskView();
            }
            else if (zone instanceof EnterZone){
                EnterZone enterZone = (EnterZone) zone;
                bottomMaskView = enterZone.getMaskView();
            }
            else if (zone instanceof CenterZone){
                CenterZone centerZone = (CenterZone) zone;
                mEditTextView = centerZone.getEditView();
            }
        }

        if (topMaskView == null || bottomMaskView == null || mEditTextView == null){
            UiLog.logInfo(TAG, "get mask view fail");
            return;
        }

        //只显示一次
        AppCache.setCommunityPubMask(true);
        // Posting to the view's queue defers the measurement until after a layout pass, when
        // screen locations and measured sizes are available.
        topMaskView.post(new Runnable() {
            @Override
            public void run() {
                showMask();
            }
        });
    }

    private void showMask() {
        //获取圈子遮罩projectView的坐标
        int[] locationTop = new int[2];
        topMaskView.getLocationOnScreen(locationTop);
        int topLeft = locationTop[0];
        int topTop = locationTop[1];
        int topRight = topLeft + topMaskView.getMeasuredWidth();
        int topBottom = topTop + topMaskView.getMeasuredHeight();

        UiLog.logInfo(TAG, "topLeft: " + topLeft + " topTop: " + topTop + " topRight: " + topRight + " topBottom: " + topBottom);

        //获取底部遮罩projectView的坐标
        int[] locationBottom = new int[2];
        bottomMaskView.getLocationOnScreen(locationBottom);
        int bottomLeft = locationBottom[0];
        int bottomTop = locationBottom[1];
        int bottomRight = bottomLeft + bottomMaskView.getMeasuredWidth();
        int bottomBottom = bottomTop + bottomMaskView.getMeasuredHeight();

        UiLog.logInfo(TAG, "bottomLeft: " + bottomLeft + " bottomTop: " + bottomTop + " bottomRight: " + bottomRight + " bottomBottom: " + bottomBottom);

        // A zero x or y is taken to mean the views are not positioned yet, and no mask is shown.
        // For example, a top view at (0, 240) aborts even though its y is valid.
        if (topLeft == 0 || topTop == 0 || bottomLeft == 0 || bottomTop == 0){
            UiLog.logInfo(TAG, "topLeft: " + topLeft + " topTop: " + topTop + " bottomLeft: " + bottomLeft + " bottomTop: " + bottomTop);
            return;
        }

        //顶部遮罩的范围
        RectF topRect = new RectF(topLeft, topTop, topRight, topBottom);
        //底部遮罩的范围
        RectF bottomRect = new RectF(bottomLeft, bottomTop - DeviceUtil.dpToPxApp(5), bottomRight + DeviceUtil.dpToPxApp(15), bottomBottom);

        //布局文件
        RelativeLayout topMaskLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_pub_mask_group, null);
        RelativeLayout bottomMaskLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_pub_mask_sign, null);

        //封装两个遮罩的数据
        HollowingOutRectView.RectWrapper topWrapper = new HollowingOutRectView.RectWrapper();
        topWrapper.setIndex(301).setRect(topRect).setParentLayout(topMaskLayout);
        HollowingOutRectView.RectWrapper bottomWrapper = new HollowingOutRectView.RectWrapper();
        bottomWrapper.setIndex(302).setRect(bottomRect).setParentLayout(bottomMaskLayout);

        List<HollowingOutRectView.RectWrapper> wrapperList = new ArrayList<>();
        wrapperList.add(topWrapper);
        wrapperList.add(bottomWrapper);

        // topOffset stacks the notch height, the title bar and the group container. For example,
        // 80 + 150 + 200 gives 430 px, which is passed with the bottom view's height to lay out
        // the mask.
        int height = bottomMaskView.getHeight();
        int topOffset = NotchUtils.getNotchHeight(getContext());
        topOffset += mTitleContainer.getHeight();
        topOffset += mGroupContainer.getHeight();

        PubGuideMask pubMask = new PubGuideMask(getContext());
        // Closing the mask moves focus to the text editor and opens the keyboard there.
        pubMask.setListener(new PubGuideMask.OnDismissListener() {
            @Override
            public void onDismiss() {
                KeyBoardUtils.showSoftInput(mEditTextView);
            }
        });
        pubMask.updateUI(wrapperList, topOffset, height);

        // The mask is only attached when the host is OpenPublishActivity; under another host it is
        // built and dropped.
        if (getActivity() instanceof OpenPublishActivity){
            OpenPublishActivity activity = (OpenPublishActivity) getActivity();
            activity.showMaskView(pubMask);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        for (AbsViewZone zone : mZones) {
            if (zone != null) {
                zone.onStart();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        for (AbsViewZone zone : mZones) {
            if (zone != null) {
                zone.onResume();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        for (AbsViewZone zone : mZones) {
            if (zone != null) {
                zone.onPause();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        for (AbsViewZone zone : mZones) {
            if (zone != null) {
                zone.onStop();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        for (AbsViewZone zone : mZones) {
            if (zone != null) {
                zone.onDestroyView();
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        for (AbsViewZone zone : mZones) {
            if (zone != null) {
                zone.onDetach();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for (AbsViewZone zone : mZones) {
            if (zone != null) {
                zone.onConfigurationChanged(newConfig);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        for (AbsViewZone zone : mZones) {
            if (zone != null) {
                zone.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        for (AbsViewZone zone : mZones) {
            if (zone != null) {
                zone.onDestroy();
            }
        }

        // After this point both analytics methods return early.
        mGoBean = null;
    }

    /**
     * Builds and reports an ACTIVE_POST event. clock is 1 while the biz scheduler reports signing
     * and 0 otherwise. group_id and topic_id are filled only when a group is set and it is not the
     * no-group choice.
     */
    private void doACTIVE_POSTEnent(String action) {
        if(mGoBean == null)
            return;

        ACTIVEPOSTBean bean = new ACTIVEPOSTBean();
        bean.column = mGoBean.getColumn();
        bean._pt = PT;
        bean._rec_pt = mGoBean.getPt();
        bean.type = String.valueOf(mGoBean.getShareMediaType());
        bean.clock = mPubBiz.getScheduler().isSigning() ? 1 : 0;
        bean.action = action;
        if(mGoBean.getGroupInfo() != null && !mGoBean.getGroupInfo().isNoGroup()) {
            bean.group_id = String.valueOf(mGoBean.getGroupInfo().getGroupId());
            bean.topic_id = String.valueOf(mGoBean.getGroupInfo().getTopicId());
        }

        GalaxyReporter.reportActivePost(bean);
    }

    /**
     * Reports an ENTRYX event carrying the given tag with the same column and page fields; it does
     * nothing when no bean arrived in the arguments.
     */
    public void doENTRYXEvent(String tag) {
        if(mGoBean == null)
            return;

        ENTRYXBean bean = new ENTRYXBean();
        bean.column = mGoBean.getColumn();
        bean._pt = PT;
        bean._rec_pt = mGoBean.getPt();
        bean.tag = tag;

        GalaxyReporter.reportEntryx(bean);
    }

    /**
     * Handed to GroupPubBiz in onCreate. It lets the biz and zones drive the publish button and
     * reach the host without holding the fragment's views themselves.
     */
    public class Controller implements IController {

        @Override
        public void setPublishBtnEnabled(boolean isEnabled) {
            // The enabled state and the background drawable are always switched together, so the
            // button's look matches whether it accepts taps.
            if (isEnabled) {
                mTvPublish.setEnabled(true);
                mTvPublish.setBackgroundResource(R.drawable.bg_round_ff20d674);
            } else {
                mTvPublish.setEnabled(false);
                mTvPublish.setBackgroundResource(R.drawable.bg_round_ffe5e5ea);
            }
        }

        @Override
        public FragmentActivity getFragmentActivity() {
            // Returns null while the fragment is not attached.
            return getActivity();
        }

        @Override
        public Fragment getFragment() {
            return OpenPublishFragment.this;
        }
    }
}
