/*
 * Acts as the view for a comment presenter and supplies one shared row listener that turns taps in
 * comment rows into profile navigation, login prompts, reply screens, like and delete requests,
 * and host callbacks. The presenter is created on the first getPresenter call with the type given
 * then, and every later call returns that same instance. Most view callbacks here do nothing so
 * subclasses can override only what they need. onDeleteSuccess posts a DEL CmtEvent on the default
 * EventBus. The host receives comment clicks, deletions and picture display through the
 * CmtActionCallback it sets.
 */
package com.netease.vopen.newcmt.ui;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.activity.PictureViewActivity;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.classbreak.bean.ImageBean;
import com.netease.vopen.classbreak.community.preview.PicturePreviewActivity;
import com.netease.vopen.cmt.scmt.CmtEvent;
import com.netease.vopen.cmt.scmt.CmtReplyActivity;
import com.netease.vopen.frag.BaseFragment;
import com.netease.vopen.login.LoginActivity;
import com.netease.vopen.newcmt.adapter.CmtAdapter;
import com.netease.vopen.feature.newcmt.beans.CmtBean;
import com.netease.vopen.newcmt.beans.CmtDetailCurrentBean;
import com.netease.vopen.newcmt.beans.CmtNumBean;
import com.netease.vopen.newcmt.beans.CmtType;
import com.netease.vopen.newcmt.contract.CmtView;
import com.netease.vopen.newcmt.presenter.CmtPresenter;
import com.netease.vopen.timeline.ui.UserTimelineActivity;
import com.netease.vopen.util.dialog.DialogUtil;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.util.galaxy.bean.LoginBean;
import com.netease.vopen.video.free.ui.FreeVideoActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class BaseCmtFragment extends BaseFragment implements CmtView {
    //控制重复点击间隔
    private long lastClickTime;

    /**
     * Filled by subclasses, CmtListFragment reading it from the fragment arguments; it may be
     * null, which is why the delete reports check it before use.
     */
    protected CmtType cmtType;
    protected String contentId;
    /**
     * Set by the host; every use checks for null, so without a callback, comment clicks and image
     * clicks are simply dropped.
     */
    protected CmtActionCallback callback;

    public void setCallback(CmtActionCallback callback) {
        this.callback = callback;
    }

    // 评论Presenter
    private CmtPresenter presenter;

    /**
     * The type argument matters only on the first call; once created, the presenter keeps that
     * type even if cmtType changes later.
     */
    protected CmtPresenter getPresenter(CmtType type) {
        if (presenter == null) {
            presenter = new CmtPresenter(type, this);
        }
        return presenter;
    }

    /**
     * One listener instance is handed to both list adapters and to the current-comment detail
     * view, so the same rules apply in every section.
     */
    public CmtAdapter.CmtAdapterListener actionListener = new CmtAdapter.CmtAdapterListener() {


        @Override
        public void onUserNameClick(String userId) {
            UserTimelineActivity.start(getContext(), userId);
        }

        @Override
        public void onUserAvatarClick(String userId) {
            UserTimelineActivity.start(getContext(), userId);
        }

        @Override
        public void onCmtClick(String cmtId) {
            int id;
            try {
                // Parsing validates the id: "abc", or a value outside the int range, makes the
                // click return silently, while "007" is forwarded as "7".
                id = Integer.parseInt(cmtId);
            } catch (Exception e) {
                return;
            }
            if (BaseCmtFragment.this.callback != null) {
                BaseCmtFragment.this.callback.onCmtClick(id + "", BaseCmtFragment.this.cmtType);
            }
        }

        @Override
        public void onReplyClick(String cmtId, String s) {


            // While the picture preview screen is resumed, reply taps are ignored so the reply
            // screen cannot open over it.
            if (PicturePreviewActivity.isResumed) {
                return;
            }
            //判断是否登录
            if (!VopenApp.isLogin()) {
                // The login event is reported before the login screen starts; the like and delete
                // paths open login without reporting.
                reportLogin();
                LoginActivity.start(getContext());
                return;
            }

            // Subclasses override getReplyExtra to pass extra data to the reply screen; here it is
            // empty.
            String extra = getReplyExtra();

            // When hosted in the free video screen, the player is paused first so playback does
            // not run on behind the reply screen.
            if (getActivity() instanceof FreeVideoActivity) {
                if (((FreeVideoActivity) getActivity()).getPlayerFragment() != null) {
                    ((FreeVideoActivity) getActivity()).getPlayerFragment().pauseVideo();
                }
            }
            CmtReplyActivity.start(getActivity(), cmtId, cmtType, contentId,
                    "", s, true, "", 10002, extra);
        }

        @Override
        public void onLikeClick(String cmtId, boolean isLike) {
            //判断是否登录
            if (!VopenApp.isLogin()) {
                LoginActivity.start(getContext());
                return;
            }
            // 控制重复点击
            long step = System.currentTimeMillis();
            // Taps closer than 500 ms are dropped, for example with the last accepted tap at 1000,
            // a tap at 1400 is ignored and one at 1500 is sent.
            if (step - lastClickTime >= 500) {
                lastClickTime = step;
                getPresenter(cmtType).like(cmtId, isLike);
            }
        }

        @Override
        public void onDeleteClick(final String cmtId, final String pt) {
            //判断是否登录
            if (!VopenApp.isLogin()) {
                LoginActivity.start(getContext());
                return;
            }
            // Deletion needs confirmation in a dialog; both buttons send the same analytics event,
            // and only the OK button asks the presenter to delete.
            DialogUtil.showDialog(getActivity(), R.layout.dialog_new_cmt_del, new DialogUtil.DialogListener() {
                @Override
                public void onDialogCreated(final Dialog dialog) {
                    TextView title = (TextView) dialog.findViewById(R.id.dialog_tips);
                    title.setText(R.string.cmt_del_title);
                    View cancelBtn = dialog.findViewById(R.id.cmt_del_cancel_btn);
                    View okBtn = dialog.findViewById(R.id.cmt_del_ok_btn);
                    cancelBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ENTRYXBean entryxBean = new ENTRYXBean();
                            // With a null cmtType the event's type field is left unset rather than
                            // failing.
                            if (cmtType != null) {
                                entryxBean.type = "" + cmtType.getType();
                            }
                            entryxBean.id = contentId;
                            entryxBean._pt = pt;
                            entryxBean._pm = "";
                            entryxBean.tag = "";
                            GalaxyReporter.reportEntryx(entryxBean);
                            dialog.dismiss();
                        }
                    });
                    okBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ENTRYXBean entryxBean = new ENTRYXBean();
                            if (cmtType != null) {
                                entryxBean.type = "" + cmtType.getType();
                            }
                            entryxBean.id = contentId;
                            entryxBean._pt = pt;
                            entryxBean._pm = "";
                            entryxBean.tag = "";
                            GalaxyReporter.reportEntryx(entryxBean);
                            // The result comes back through onDeleteSuccess, which subclasses
                            // extend to update their lists.
                            getPresenter(cmtType).deleteCmt(cmtId, "");
                            dialog.dismiss();
                        }
                    });
                }
            });
        }

        @Override
        public void onImageClick(View view, int position, ImageBean image, ArrayList<ImageBean> images) {
            // Image taps go to the callback so the host can override how pictures are shown; the
            // default is CmtActionCallback.showPictures.
            if (BaseCmtFragment.this.callback != null) {
                BaseCmtFragment.this.callback.showPictures(view, position, image, images);
            }
        }
    };

    /**
     * These callbacks are intentionally empty here; CmtListFragment overrides the ones it needs.
     */
    @Override
    public void onCmtListLoaded(List<CmtBean> cmtBeans, String cursor, boolean fresh) {

    }

    @Override
    public void onHotCmtListLoaded(List<CmtBean> cmtBeans, String cursor, boolean fresh) {

    }

    @Override
    public void onCmtListError(String msg) {

    }

    @Override
    public void onHotCmtListError(String id) {

    }

    @Override
    public void onDeleteSuccess(String id) {
        // The event carries a temporary bean with only the content id set, so listeners learn
        // which content changed but not which comment was removed.
        CmtBean tempBean = new CmtBean();
        tempBean.setContentId(contentId);
        EventBus.getDefault().post(new CmtEvent(CmtEvent.Type.DEL, false, tempBean, null));
    }

    @Override
    public void onCmtNumLoaded(CmtNumBean cmtNumBean) {

    }

    @Override
    public void onCmtNumError(int count, String msg) {

    }

    @Override
    public void onCurrentCmtError(int count, String msg) {

    }

    @Override
    public void onLikeSuccess(String id, boolean follow) {

    }

    @Override
    public void showTip(String content) {

    }

    @Override
    public void onCurrentCmtLoaded(CmtDetailCurrentBean bean) {

    }


    /**
     * The host must implement the three abstract hooks, while showPictures has a default that
     * opens the image viewer.
     */
    public abstract static class CmtActionCallback {

        public abstract void onCmtDeleted(String cmtId);

        public abstract void onCmtClick(String cmtId, CmtType type);

        public abstract void onMoreHotClick(String url, CmtNumBean bean, CmtType type);

        public void showPictures(View view, int position, ImageBean image, ArrayList<ImageBean> images) {
            // The tapped image is used only for this guard: if the view, the image, its URL or the
            // list is missing or empty, nothing opens.
            if (view != null && image != null && !TextUtils.isEmpty(image.getImgUrl()) && images != null && images.size() > 0) {
                ArrayList<String> imgUrls = new ArrayList<>();
                for (ImageBean imageBean : images) {
                    imgUrls.add(imageBean.getImgUrl());

                }
                // The viewer gets the URLs of all images and the position exactly as passed in,
                // for example position 2 of three URLs opens on the third.
                PictureViewActivity.start(view.getContext(), position, imgUrls);

            }
        }

    }

    /**
     * The default is an empty string; whatever an override returns is passed as the last argument
     * when the reply screen starts.
     */
    public String getReplyExtra() {
        return "";
    }

    /**
     * 上报登录统计
     */
    private void reportLogin() {
        // The login report is sent with empty action and platform fields.
        LoginBean l = new LoginBean();
        l.action = "";
        l.plat = "";
        GalaxyReporter.reportLoginEvent(l);
    }
}
