/*
 * Base fragment for a comment list: it receives the comment presenter's load, send, vote and
 * delete results through CmtLoadListener methods, most of which do nothing here so subclasses can
 * override them. The subclass sets cmtType and contentId, and getPresenter creates one presenter
 * that is bound to the fragment. The actionListener field handles clicks on items from
 * CmtListAdapter: it opens user pages and the reply screen, debounces votes and confirms deletes.
 * Where the host must act, as with reply lists and image previews, it passes the event to an
 * optional Callback2.
 */
package com.netease.vopen.feature.newcmt.ui;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.common.fragment.BaseFragment;
import com.netease.vopen.activity.PictureViewActivity;
import com.netease.vopen.feature.classbreak.beans.ImageBean;
import com.netease.vopen.feature.classbreak.community.preview.PicturePreviewActivity;
import com.netease.vopen.feature.cmt.scmt.CmtEvent;
import com.netease.vopen.feature.cmt.scmt.CmtReplyActivity;
import com.netease.vopen.feature.login.LoginActivity;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.feature.newcmt.contract.CmtLoadListener;
import com.netease.vopen.feature.newcmt.adapter.CmtListAdapter;
import com.netease.vopen.feature.newcmt.beans.CmtBean;
import com.netease.vopen.feature.newcmt.beans.CmtDetailCurrentBean;
import com.netease.vopen.feature.newcmt.beans.CmtNumBean;
import com.netease.vopen.feature.newcmt.beans.CmtType;
import com.netease.vopen.feature.newcmt.presenter.CmtListPresenter;
import com.netease.vopen.feature.video.free.ui.FreeVideoActivity;
import com.netease.vopen.util.IntentLauncher;
import com.netease.vopen.util.dialog.DialogTool;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;
import com.netease.vopen.util.galaxy.bean.LoginBean;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论list的基类
 */

public class BaseCmtFragment extends BaseFragment implements CmtLoadListener {

    /**
     * Created on the first getPresenter call with the cmtType given then; later calls return the
     * same instance even if they pass a different type.
     */
    private CmtListPresenter presenter;

    protected CmtType cmtType;
    /** 跟内容相关的id */
    protected String contentId;

    protected Callback2 callback;

    /**
     * Implemented by the host to handle events the fragment does not handle itself; every use of
     * callback checks it for null first.
     */
    public abstract static class Callback2 {
        /**
         * @param contentId     id
         * @param cmtType       {@link CmtType}
         */
        public abstract void onCmtClick(String contentId, CmtType cmtType);

        /**
         * 评论数量更新时回调
         * @param contentId     id
         * @param cmtNumBean    评论数量模型
         * @param cmtType       {@link CmtType}
         */
        public abstract void onNumUpdate(String contentId, CmtNumBean cmtNumBean, CmtType cmtType);

        public abstract void onTextClick(String topName);

        /**
         * The default preview does nothing unless src is non-null, imageBean has a non-empty URL
         * and images is non-empty. It copies the URLs in list order and passes position unchanged,
         * so with three images and position 1 the viewer opens on the second URL.
         */
        public void previewImages(View src, int position, ImageBean imageBean,
                                     ArrayList<ImageBean> images) {
            if (src != null && imageBean != null && !TextUtils.isEmpty(imageBean.getImgUrl())
                    && images != null && images.size() > 0) {
                ArrayList<String> stringList = new ArrayList<>();
                for (ImageBean imageBean2 : images) {
                    stringList.add(imageBean2.getImgUrl());
                }
                PictureViewActivity.startPreviewList(src.getContext(), position, stringList);
            }
        }
    }

    public void setCallback(Callback2 callback) {
        this.callback = callback;
    }

    @Override
    public void showDetailCurrent(CmtDetailCurrentBean detailCurrentBean) {}

    @Override
    public void onLoadError(String message) {}

    /**
     * Posts a DEL-type CmtEvent on the default EventBus whose bean carries only this fragment's
     * contentId; cmtId is not copied into it.
     */
    @Override
    public void onCmtSent(String cmtId) {
        CmtBean cmtBean = new CmtBean();
        cmtBean.setContentId(contentId);
        EventBus.getDefault().post(new CmtEvent(CmtEvent.Type.DEL, false, cmtBean, null));
    }

    @Override
    public void showCmtCount(CmtNumBean numBean) {}

    @Override
    public void onVoteResult(String cmtId, boolean isUp) {
    }

    @Override
    public void onCmtsLoaded(List<CmtBean> cmtList, String cursor, boolean isRefresh) {}

    @Override
    public void onCmtDeleted(String message) {
    }

    @Override
    public void onMoreCmtsLoaded(List<CmtBean> moreList, String cursor, boolean isRefresh) {
    }

    @Override
    public void onDetailFailed(int code, String msg) {}

    @Override
    public void onRequestError(String errorMsg) {
    }

    @Override
    public void onPostFailed(int code, String msg) {
    }

    /**
     * Vote and delete actions reach the presenter through here, so it is created on first use.
     */
    protected CmtListPresenter getPresenter(CmtType cmtType) {
        if (presenter == null) {
            presenter = new CmtListPresenter(cmtType, this);
        }
        return presenter;
    }

    /**
     * Sent as the column argument when the reply screen opens; subclasses return their own value.
     */
    public String getReplyColumn() {
        return "";
    }


    /**
     * Sends a login log entry whose action and plat are empty; it is called only before the reply
     * flow redirects to login.
     */
    private void reportLogin() {
        // 上报日志
        LoginBean loginBean = new LoginBean();
        loginBean.action = "";
        loginBean.plat = "";
        GalaxyReporter.reportLogin(loginBean);
    }

    /**
     * Starts at zero, so the first vote always gets past the 500 ms check; only accepted votes
     * update it.
     */
    private long lastClickTime;

    public CmtListAdapter.CmtItemListener actionListener = new CmtListAdapter.CmtItemListener() {
        @Override
        public void onNameClicked(String userId) {
            GalaxyBean bean = GalaxyBean.obtain();
            bean.setColumn(getFragOuterColumn());
            IntentLauncher.startUserHomePage(getContext(), userId, bean);
        }

        @Override
        public void onAvatarClicked(String userId) {
            GalaxyBean bean = GalaxyBean.obtain();
            bean.setColumn(getFragOuterColumn());
            IntentLauncher.startUserHomePage(getContext(), userId, bean);
        }

        @Override
        public void onReplyListClicked(String detailId) {
            // A null, non-numeric or out-of-int-range id throws, and the click is dropped
            // silently. Because the number is turned back into a string, "007" reaches the
            // callback as "7".
            int topNum;
            try {
                topNum = Integer.parseInt(detailId);
            } catch (Exception e) {
                return;
            }
            if (callback != null) {
                callback.onCmtClick(topNum + "", cmtType);
            }
        }

        @Override
        public void onReplyClicked(String cmtId, String topName) {
            // Replies are ignored while the picture preview screen is in the resumed state.
            if (PicturePreviewActivity.isPictureOnResume) {
                return;
            }
            // A user who is not logged in is logged, sent to login with phone binding and not
            // shown the reply screen.
            if (!LoginHelper.isLogin()) {
                // 上报日志
                reportLogin();
                LoginActivity.startActivityAndBindPhone(getContext(), true);
                return;
            }
            String cmtColumn = getReplyColumn();
            // Playback pauses only when the host is a FreeVideoActivity that has a player
            // fragment.
            if (getActivity() instanceof FreeVideoActivity) {
                if (((FreeVideoActivity)getActivity()).getPlayerFragment() != null) {
                    ((FreeVideoActivity)getActivity()).getPlayerFragment().pauseVideo();
                }
            }
            CmtReplyActivity.start(getActivity(), cmtId, cmtType,
                    contentId, "", topName, true, "", 10002, cmtColumn);
        }

        @Override
        public void onVoteClicked(String contentId, boolean isUp) {
            // The contentId parameter hides the field, so the vote targets the clicked item's id
            // and not the fragment's content.
            if (!LoginHelper.isLogin()) {
                LoginActivity.startActivityAndBindPhone(getContext(), true);
                return;
            }
            // 防止连续点击
            long curTime = System.currentTimeMillis();
            // Example: an accepted click at 1000 ms followed by one at 1300 ms gives a gap of 300
            // ms, which is dropped. A click at 1600 ms gives 600 ms from the last accepted one and
            // passes.
            if (curTime - lastClickTime < 500) {
                return;
            }
            lastClickTime = curTime;
            getPresenter(cmtType).voteComment(contentId, isUp);
        }

        @Override
        public void onReportClicked(String cmtId) {
            try {
                // A cmtId that cannot be parsed as an int is caught and printed, and no report
                // dialog appears.
                DialogTool.showJubaoDialog(getContext(), 2, Integer.parseInt(cmtId));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onDeleteClicked(final String cmtId, final String pageType) {
            // This path starts login without phone binding, unlike reply and vote.
            if (!LoginHelper.isLogin()) {
                LoginActivity.startActivity(getContext());
                return;
            }
            // 弹出评论删除提示弹窗
            DialogTool.showCustomDialog(getActivity(), R.layout.dialog_new_cmt_del,
                    new DialogTool.OnDialogCreatedListener() {
                        @Override
                        public void onCreated(final Dialog dialog) {
                            // The views are looked up once the dialog exists, so the layout must
                            // contain these three ids.
                            TextView tips = (TextView) dialog.findViewById(R.id.dialog_tips);
                            tips.setText(R.string.cmt_del_title);
                            View cancelBtn = dialog.findViewById(R.id.cmt_del_cancel_btn);
                            View okBtn = dialog.findViewById(R.id.cmt_del_ok_btn);
                            // Cancel logs the same entry as confirm, then closes the dialog
                            // without deleting anything.
                            cancelBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 上报日志
                                    ENTRYXBean entryxBean = new ENTRYXBean();
                                    // Type is left unset when no cmtType has been assigned.
                                    if (cmtType != null) {
                                        entryxBean.type = "" + cmtType.getType();
                                    }
                                    // This is the fragment's contentId, because onDeleteClicked
                                    // has no parameter of that name.
                                    entryxBean.id = contentId;
                                    entryxBean._pt = pageType;
                                    entryxBean._pm = "";
                                    entryxBean.tag = "";
                                    GalaxyReporter.reportEntryx(entryxBean);

                                    dialog.dismiss();
                                }
                            });
                            View.OnClickListener okClickListener = new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 上报日志
                                    ENTRYXBean entryxBean = new ENTRYXBean();
                                    if (cmtType != null) {
                                        entryxBean.type = "" + cmtType.getType();
                                    }
                                    entryxBean.id = contentId;
                                    entryxBean._pt = pageType;
                                    entryxBean._pm = "";
                                    entryxBean.tag = "";
                                    GalaxyReporter.reportEntryx(entryxBean);

                                    // The presenter reports the result through onCmtDeleted or an
                                    // error callback. The dialog closes right away and does not
                                    // wait for that result.
                                    getPresenter(cmtType).deleteComment(cmtId, "");
                                    dialog.dismiss();
                                }
                            };
                            okBtn.setOnClickListener(okClickListener);
                        }
                    });
        }

        @Override
        public void onImageClicked(View src, int position, ImageBean imageBean, ArrayList<ImageBean> images) {
            // With no callback set, image clicks do nothing, because the default preview lives in
            // Callback2.
            if (callback != null) {
                callback.previewImages(src, position, imageBean, images);
            }
        }

    };

}
