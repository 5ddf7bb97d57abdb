/*
 * Bottom share panel that shows a grid of share channels for one ShareBean and hands the chosen
 * one to a platform share handler. State arrives through applyBuilder, either from
 * ShareDialogBuilder.build via newInstance or from the older constructor followed by
 * show(ShareBean). onCreateDialog fills two parallel lists of title and icon resource ids from one
 * of three sources: explicit channels, a default set, or the bean's shareAllow keys; the grid
 * adapter reads them by position. A click maps the icon id to a platform, records analytics and
 * ShareEvents, starts the share and, when the bean has a plid, reports the channel to the server.
 * Dismissal unregisters the login listener and notifies the dismiss listener and the share helper.
 */
package com.netease.vopen.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.mam.agent.android.background.ApplicationStateMonitor;
import com.netease.mam.agent.android.instrumentation.Instrumented;
import com.netease.vopen.R;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.type.SharePlatform;
import com.netease.vopen.constants.ShareScene;
import com.netease.vopen.constant.ShareType;
import com.netease.vopen.feature.login.manager.LoginListener;
import com.netease.vopen.feature.login.manager.LoginManager;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.share.platform.ShareHandlerFactory;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.stats.Analytics;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Instrumented
public class ShareDialog extends DialogFragment {
    /*
    * description: 第三方分享
    */

    /**
     * 定义分析列表
     */
    private List<Integer> shareTitleResIds = new ArrayList<Integer>();
    /**
     * Runs parallel to shareTitleResIds: the same index is the same grid cell, and every fill
     * method adds to both lists in step.
     */
    private List<Integer> shareIconResIds = new ArrayList<Integer>();

    /**
     * Must be non-null by the time onCreateDialog runs; onCreate closes the panel when it is null.
     */
    private ShareBean shareBean;
    private ShareScene shareSource;
    private DialogInterface.OnDismissListener dismissListener;
    /**
     * Set after a grid pick so onDismiss skips dismissListener; onDismiss resets it for the next
     * showing.
     */
    private boolean shareClicked;
    private boolean fullScreen = false;

    /**
     * Created in onCreateDialog and cleared in onDestroy; onShareItemSelected and loginListener do
     * nothing while it is null.
     */
    private ShareHandlerFactory shareHandler = null;
    /**
     * When non-null it wins over both the default list and shareAllow.
     */
    private List<SharePlatform> channels;
    private ShareHelper shareHelper;

    /**
     * Set only by the older constructor and used only by show(ShareBean).
     */
    private FragmentManager showManager;

    public ShareDialog() {
    }

    /**
     * The older way of showing the panel: built with the host's fragment manager and scene, then
     * shown with the bean through show(ShareBean).
     */
    public ShareDialog(Activity activity, FragmentManager manager, ShareScene shareScene) {
        showManager = manager;
        shareSource = shareScene;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
    }

    /**
     * Routes the bean through applyBuilder so the scene and shareType defaults apply, using the
     * scene and dismiss listener already held.
     */
    public void show(ShareBean bean) {
        applyBuilder(new ShareDialogBuilder(shareSource).setShareBean(bean).setDismissListener(dismissListener));
        show(showManager, "share_dialog");
    }

    /**
     * The way the builder hands its fields over; build delegates here.
     */
    public static ShareDialog newInstance(ShareDialogBuilder dialogBuilder) {
        ShareDialog dialog = new ShareDialog();
        dialog.applyBuilder(dialogBuilder);
        return dialog;
    }

    /**
     * The builder must carry a non-null bean, since its shareType is read directly; a null
     * shareType is set to VIDEO on that same bean object.
     */
    public void applyBuilder(ShareDialogBuilder dialogBuilder) {
        shareSource = dialogBuilder.shareSource;
        if (shareSource == null) {
            // 假如没有指定分析源，为默认的 ShareScene.DEFAULT
            shareSource = ShareScene.DEFAULT;
        }
        shareBean = dialogBuilder.shareBean;
        if (shareBean.shareType == null) {
            // 假如没有指定分析类型，为默认视频的 ShareType.VIDEO
            shareBean.shareType = ShareType.VIDEO;
        }
        dismissListener = dialogBuilder.dismissListener;
        // Channels are replaced only when the builder has some, so channels set earlier through
        // setChannels survive a builder without them.
        if (dialogBuilder.channels != null) {
            channels = dialogBuilder.channels;
        }
        shareHelper = dialogBuilder.shareHelper;
        // Tested against the builder's own scene, so a null scene that became DEFAULT above still
        // gives a non-full-screen panel.
        fullScreen = dialogBuilder.shareSource == ShareScene.FULL_PLAY || dialogBuilder.shareSource == ShareScene.LIVE_FULL || dialogBuilder.shareSource == ShareScene.COLUMN_VIDEO_FULL;
    }

    /**
     * Gives six fixed cells; a seventh VOPEN cell is added only when the bean's type is non-zero.
     */
    private void fillDefaultShareItems() {
        shareTitleResIds.clear();
        shareIconResIds.clear();
        // 将数据放到dialog显示
        shareTitleResIds.add(R.string.share_weixinpy);
        shareIconResIds.add(R.drawable.share_weixinfriend_ico);

        shareTitleResIds.add(R.string.share_weixin);
        shareIconResIds.add(R.drawable.share_weixin_ico);

        shareTitleResIds.add(R.string.weibo_type_sina_name_text);
        shareIconResIds.add(R.drawable.share_sinaweibo_ico);

        shareTitleResIds.add(R.string.share_qq);
        shareIconResIds.add(R.drawable.share_qq_ico);

        shareTitleResIds.add(R.string.share_yixinpy);
        shareIconResIds.add(R.drawable.share_yixinfriend_ico);

        shareTitleResIds.add(R.string.share_yixin);
        shareIconResIds.add(R.drawable.share_yixin_ico);

        if (shareBean != null && shareBean.type != 0) {
            shareTitleResIds.add(R.string.share_vopen);
            shareIconResIds.add(R.drawable.share_vopen);
        }
    }

    /**
     * Only recognised keys add cells, in the order WeChat pair, Sina, Yixin pair, QQ, internal;
     * unknown keys are ignored and the list may end up empty.
     */
    private void fillAllowedShareItems() {
        shareTitleResIds.clear();
        shareIconResIds.clear();
        if (shareBean != null && shareBean.shareAllow != null) {
            if (shareBean.shareAllow.contains("wechat")) {
                shareTitleResIds.add(R.string.share_weixinpy);
                shareIconResIds.add(R.drawable.share_weixinfriend_ico);

                shareTitleResIds.add(R.string.share_weixin);
                shareIconResIds.add(R.drawable.share_weixin_ico);
            }

            if (shareBean.shareAllow.contains("sina")) {
                shareTitleResIds.add(R.string.weibo_type_sina_name_text);
                shareIconResIds.add(R.drawable.share_sinaweibo_ico);
            }

            if (shareBean.shareAllow.contains("yixin")) {
                shareTitleResIds.add(R.string.share_yixinpy);
                shareIconResIds.add(R.drawable.share_yixinfriend_ico);

                shareTitleResIds.add(R.string.share_yixin);
                shareIconResIds.add(R.drawable.share_yixin_ico);
            }
            if (shareBean.shareAllow.contains("qq")) {
                shareTitleResIds.add(R.string.share_qq);
                shareIconResIds.add(R.drawable.share_qq_ico);
            }

            // The internal key also needs a non-zero type, matching the rule in
            // fillDefaultShareItems.
            if (shareBean != null && shareBean.shareAllow.contains("internal") && shareBean.type != 0) {
                shareTitleResIds.add(R.string.share_vopen);
                shareIconResIds.add(R.drawable.share_vopen);
            }
        }
    }


    /**
     * A panel that brings its own channels (WeChat-only panels) sets them here.
     */
    protected void setChannels(List<SharePlatform> channels) {
        this.channels = channels;
    }

    public List<SharePlatform> getChannels() {
        return channels;
    }

    /**
     * Rows are indexed by SharePlatform ordinal, so their order must follow the enum's declaration
     * order and every constant needs a row.
     */
    private static final int[][] CHANNEL_ITEMS = {
            // SharePlatform ordinal -> title, icon
            {R.string.share_weixinpy, R.drawable.share_weixinfriend_ico},
            {R.string.share_weixin, R.drawable.share_weixin_ico},
            {R.string.weibo_type_sina_name_text, R.drawable.share_sinaweibo_ico},
            {R.string.share_qq, R.drawable.share_qq_ico},
            {R.string.share_yixinpy, R.drawable.share_yixinfriend_ico},
            {R.string.share_yixin, R.drawable.share_yixin_ico},
            {R.string.share_vopen, R.drawable.share_vopen},
            {R.string.share_create_pic, R.drawable.icon_share_img},
            {R.string.share_save_image, R.drawable.icon_share_img},
            {R.string.share_copy_link, R.drawable.icon_for_share},
    };

    /**
     * For example, a channel whose ordinal is 3 gets the share_qq title and share_qq_ico icon; the
     * grid keeps the order of the channels list.
     */
    private void fillChannelItems() {
        shareTitleResIds.clear();
        shareIconResIds.clear();
        for (SharePlatform platform : channels) {
            shareTitleResIds.add(CHANNEL_ITEMS[platform.ordinal()][0]);
            shareIconResIds.add(CHANNEL_ITEMS[platform.ordinal()][1]);
        }
    }

    /**
     * Reverse lookup matching both ids, since icon_share_img serves two rows and an icon alone
     * cannot tell them apart; the first match in enum order wins, and null means no row matches.
     */
    private static SharePlatform platformOf(int iconRes, int titleRes) {
        for (SharePlatform platform : SharePlatform.values()) {
            if (CHANNEL_ITEMS[platform.ordinal()][0] == titleRes && CHANNEL_ITEMS[platform.ordinal()][1] == iconRes) {
                return platform;
            }
        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (shareBean == null) {
            // Recreated by the system (a turn, a restored process) without the builder that held
            // the share: there is nothing to show, so the panel closes.
            setShowsDialog(false);
            // Turning showsDialog off first keeps onCreateDialog, which reads shareBean without a
            // null check, from running.
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Order of choice: explicit channels, then the default set when shareAllow is null or
        // empty, then the shareAllow keys.
        if (channels != null) {
            fillChannelItems();
        } else if (shareBean.shareAllow == null || shareBean.shareAllow.size() == 0) {
            fillDefaultShareItems();
        } else {
            fillAllowedShareItems();
        }

        Dialog shareDialog = new Dialog(getActivity(), R.style.ShareDialogTheme);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.share_grid, null);
        TextView videoTitle = (TextView) view.findViewById(R.id.video_title);
        TextView cancelList = (TextView) view.findViewById(R.id.tv_share_cancel);

        // The header with the invitation code appears only for WINNER_SHARE with a non-empty code.
        if (shareSource == ShareScene.WINNER_SHARE && !TextUtils.isEmpty(shareBean.invitationCode)) {
            LinearLayout header = (LinearLayout) view.findViewById(R.id.share_header);
            header.setVisibility(View.VISIBLE);
            TextView shareTitle = (TextView) header.findViewById(R.id.share_title);
            shareTitle.setText(shareBean.invitationCode);
        }

        // The layout may lack a title view, so the title is set only when one is found.
        if (videoTitle != null) {
            videoTitle.setText(shareBean.title);
        }
        GridView grid = (GridView) view.findViewById(R.id.share_grid);
        grid.setAdapter(new ShareItemAdapter(getActivity()));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The pick is handled before shareClicked is set and the panel dismissed; a WeChat
                // cell whose app is missing still closes the panel.
                onShareItemSelected(position);
                shareClicked = true;
                dismiss();
            }

        });

        ImageView cancelBtn = (ImageView) view.findViewById(R.id.share_cancel);
        if (cancelBtn != null) {
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the flag makes onDismiss call dismissListener for a cancel.
                    shareClicked = false;
                    dismiss();
                }
            });
        }

        if (cancelList != null) {
            cancelList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        shareDialog.setContentView(view);
        shareDialog.setOnDismissListener(dismissListener);
        Window window = shareDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Full-screen scenes take the whole height; others wrap the grid at the bottom.
        lp.height = fullScreen ? WindowManager.LayoutParams.MATCH_PARENT : WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        shareDialog.setCanceledOnTouchOutside(true);

        // Paired with the removal in onDismiss; the handler factory needs the activity, so it is
        // built here.
        LoginManager.getInstance().addListener(loginListener);
        shareHandler = new ShareHandlerFactory(getActivity());
        return shareDialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        LoginManager.getInstance().removeListener(loginListener);
        if (dismissListener != null && !shareClicked) {
            dismissListener.onDismiss(dialog);
        }
        if (shareHelper != null) {
            shareHelper.onPanelDismissed();
        }
        shareClicked = false;
    }

    /**
     * Reads the two parallel lists by position; getCount follows the title list.
     */
    class ShareItemAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public ShareItemAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return shareTitleResIds.size();
        }

        @Override
        public Object getItem(int position) {
            return getItemValue(position);
        }

        /**
         * Returns the position itself, not a resource id.
         */
        public Integer getItemValue(int position) {
            return (Integer) position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                // Only a new cell is inflated; a recycled view gets fresh image and text below.
                view = inflater.inflate(R.layout.share_grid_item, parent, false);
            }
            ((ImageView) view.findViewById(R.id.image)).setImageResource(shareIconResIds.get(position));
            ((TextView) view.findViewById(R.id.text)).setText(shareTitleResIds.get(position));
            return view;
        }
    }

    /**
     * place codes sent to the stat report: 1 Yixin, 2 Yixin circle, 3 WeChat, 4 WeChat moments, 5
     * Weibo, 6 QQ, 7 VOPEN, and 0 for copy link or any icon without a case.
     */
    private void onShareItemSelected(int position) {
        if (shareHandler != null) {
            int place = 0;
            Map<String, String> map = new HashMap<>();
            map.put("shareLocation", shareSource.name());

            if (!TextUtils.isEmpty(shareBean.columnId)) {
                map.put("columnId", shareBean.columnId);
            }
            if (!TextUtils.isEmpty(shareBean.contentId)) {
                map.put("contentId", shareBean.contentId);
            }

            // The helper hears of the pick before any share starts, whichever branch the switch
            // takes.
            SharePlatform picked = platformOf(shareIconResIds.get(position), shareTitleResIds.get(position));
            if (shareHelper != null && picked != null) {
                shareHelper.onChannelPicked(picked);
            }
            // Chosen by icon id; icon_share_img cells have no case, so they start no share here.
            switch (shareIconResIds.get(position)) {
                case R.drawable.icon_for_share:
                    shareHandler.create(SharePlatform.COPY_LINK).share(shareBean);
                    break;
                case R.drawable.share_qq_ico:
                    place = 6;
                    EventBus.getDefault().post(new ShareEvent("qq", ""));
                    Analytics.onEvent(getActivity(), "share2qq_click", map);
                    shareHandler.create(SharePlatform.QQ).share(shareBean);
                    break;
                case R.drawable.share_sinaweibo_ico:
                    place = 5;
                    Analytics.onEvent(getActivity(), "share2weibo_click", map);
                    shareHandler.create(SharePlatform.WEIBO).share(shareBean);
                    break;
                case R.drawable.share_vopen:
                    place = 7;
                    Analytics.onEvent(getActivity(), "share2vopen_click", map);
                    shareHandler.create(SharePlatform.VOPEN).share(shareBean);
                    break;
                case R.drawable.share_weixin_ico:
                    place = 3;
                    EventBus.getDefault().post(new ShareEvent("wechat", ""));
                    ShareManager.getInstance().init(VopenApplicationLike.context());
                    if (!ShareManager.getInstance().getWxApi().isWXAppInstalled()) {
                        ToastUtil.show(R.string.login_uninstall_weixin);
                        EventBus.getDefault().post(new ShareEvent("wechat", "fail"));
                        // With WeChat missing, the return skips analytics, the share and the stat
                        // report.
                        return;
                    } else {
                        Analytics.onEvent(getActivity(), "share2weixin_click", map);
                        shareHandler.create(SharePlatform.WX).share(shareBean);
                        break;
                    }
                case R.drawable.share_weixinfriend_ico:
                    place = 4;
                    EventBus.getDefault().post(new ShareEvent("wechat", ""));
                    ShareManager.getInstance().init(VopenApplicationLike.context());
                    if (!ShareManager.getInstance().getWxApi().isWXAppInstalled()) {
                        ToastUtil.show(R.string.login_uninstall_weixin);
                        EventBus.getDefault().post(new ShareEvent("wechat", "fail"));
                        return;
                    } else {
                        Analytics.onEvent(getActivity(), "share2weixinCircle_click", map);
                        shareHandler.create(SharePlatform.WX_CIRCLE).share(shareBean);
                        break;
                    }
                case R.drawable.share_yixin_ico:
                    place = 1;
                    EventBus.getDefault().post(new ShareEvent("yixin", ""));
                    Analytics.onEvent(getActivity(), "share2yixin_click", map);
                    shareHandler.create(SharePlatform.YX).share(shareBean);
                    break;
                case R.drawable.share_yixinfriend_ico:
                    place = 2;
                    EventBus.getDefault().post(new ShareEvent("yixin", ""));
                    Analytics.onEvent(getActivity(), "share2yixinCircle_click", map);
                    shareHandler.create(SharePlatform.YX_CIRCLE).share(shareBean);
                    break;
            }

            // 有plid时上报分享渠道
            if (!TextUtils.isEmpty(shareBean.plid)) {
                HashMap<String, String> params = new HashMap<>();
                params.put("plid", shareBean.plid);
                params.put("mid", shareBean.mid);
                params.put("place", place + "");
                NetworkManager.getInstance().post(null, 0, null, ApiUrls.SHARE_STAT_URL, params, null);
            }
        }
    }

    /**
     * A login with platform code 17 while the panel is alive runs the VOPEN share for the current
     * bean.
     */
    private LoginListener loginListener = new LoginListener() {
        @Override
        public void login(String userName, String nickName, int loginPlatform, Bundle extras) {
            if (shareHandler != null && loginPlatform == 17) {
                shareHandler.create(SharePlatform.VOPEN).share(shareBean);
            }
        }

        @Override
        public void logout() {

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so a late login callback or pick finds no handler and does nothing.
        shareHandler = null;
    }

    /**
     * Time of the last accepted show, used as a 500 ms debounce.
     */
    private long lastShowTime = 0;

    @Override
    public void show(FragmentManager manager, String tag) {
        // A second call 300 ms after a show is ignored; one 600 ms later still needs the panel not
        // to be added and no fragment held under the tag.
        if (!isAdded() && !isVisible() && !isRemoving()
                && manager.findFragmentByTag(tag) == null
                && System.currentTimeMillis() - lastShowTime > 500) {

            super.show(manager, tag);
            // Runs the transaction at once so an immediate repeat call sees isAdded and
            // findFragmentByTag.
            manager.executePendingTransactions();
            lastShowTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reports the start and, in onStop, the stop of this panel to ApplicationStateMonitor
        // under the class name.
        ApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName(), "onStart#()V", null, this);
    }

    @Override
    public void onStop() {
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName(), "onStop#()V", null, this);
    }

    /**
     * Holds what applyBuilder copies; a share bean must be set before build, and a null scene
     * falls back to DEFAULT.
     */
    public static class ShareDialogBuilder {
        private ShareBean shareBean;
        private DialogInterface.OnDismissListener dismissListener;
        private ShareScene shareSource;
        private List<SharePlatform> channels;
        private ShareHelper shareHelper;

        public ShareDialogBuilder(ShareScene shareSource) {
            this.shareSource = shareSource;
        }

        public ShareDialogBuilder setShareBean(ShareBean shareBean) {
            this.shareBean = shareBean;
            return this;
        }

        public ShareDialogBuilder setDismissListener(DialogInterface.OnDismissListener dismissListener) {
            this.dismissListener = dismissListener;
            return this;
        }

        public ShareDialogBuilder setChannels(List<SharePlatform> channels) {
            this.channels = channels;
            return this;
        }

        public ShareDialogBuilder setShareHelper(ShareHelper shareHelper) {
            this.shareHelper = shareHelper;
            return this;
        }

        public ShareDialog build() {
            return ShareDialog.newInstance(this);
        }
    }
}
