/*
 * Shows at most one operational pop-up per show call and reports to a PopCallback whether one was
 * shown. show stores the callback and requests the pop list. networkCallBack parses the list and
 * asks pickPop for the first usable entry. showDialog displays that entry's image, and a tap on
 * the image goes through openTarget by the entry's type. Each outcome goes through notifyNext,
 * which clears the callback before calling it, so one show call reaches the callback at most once;
 * the constructor's activity must still be alive when the response arrives.
 */
package com.netease.vopen.feature.homepop.operationalpop;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.feature.audio.newaudio.ui2.AudioLauncher;
import com.netease.vopen.feature.homepop.PopCallback;
import com.netease.vopen.feature.pay.ui.CourseDtlActivity;
import com.netease.vopen.feature.video.free.ui.FreeVideoActivity;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.vactivities.operationalpop.bean.OperatePopBean;

import java.util.List;

/**
 * Last step of the home pop chain: fetches the app pop-ups and shows the first one the user is
 * eligible for that has not ended. A tap opens its target by type. Calls back with false when
 * nothing is shown, with true once the pop is closed.
 */
public class OperationalPopHelper implements NetworkCallback {

    /**
     * networkCallBack matches responses against this id and ignores any response tagged with
     * another id.
     */
    private static final int REQ_POP_LIST = 1002;

    private Activity activity;
    private PopCallback callback;

    public OperationalPopHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Any earlier callback is replaced. A missing or finishing activity ends this step at once
     * with false, and no request is made.
     */
    public void show(PopCallback callback) {
        this.callback = callback;
        if (activity == null || activity.isFinishing()) {
            notifyNext(false);
            return;
        }
        NetworkManager.getInstance().startRequest(this, REQ_POP_LIST, null, ApiEndpoints.appPopUpsListUrl);
    }

    @Override
    public void networkCallBack(int requestID, Bundle bundle, NetResponse response) {
        if (requestID != REQ_POP_LIST) {
            return;
        }
        OperatePopBean pop = null;
        // Only a 200 response whose list parses yields a candidate. A parse exception is
        // swallowed, so the chain still moves on with false.
        if (response != null && response.code == 200) {
            try {
                List<OperatePopBean> list = response.parseList(new TypeToken<List<OperatePopBean>>() {
                }.getType());
                pop = pickPop(list);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The activity is checked again because it may have started finishing while the request
        // was in flight; a finishing host gets no dialog and the chain moves on.
        if (pop == null || activity == null || activity.isFinishing()) {
            notifyNext(false);
            return;
        }
        showDialog(pop);
    }

    private OperatePopBean pickPop(List<OperatePopBean> list) {
        if (list == null) {
            return null;
        }
        long now = System.currentTimeMillis();
        for (OperatePopBean bean : list) {
            // An entry passes only if it is non-null, marked eligible with 1, has a non-empty
            // background image, and has endTime 0 (no end) or an endTime still ahead. For example,
            // with now = 6000, endTime 5000 is skipped while 0 or 7000 passes. Entries are tried
            // in list order and the first pass wins.
            if (bean != null && bean.getEligible() == 1 && bean.getBgImg() != null && bean.getBgImg().length() > 0
                    && (bean.getEndTime() == 0 || bean.getEndTime() > now)) {
                return bean;
            }
        }
        return null;
    }

    /**
     * Builds a title-less dialog from home_operate_pop showing bgImg. Both the image tap and the
     * close button dismiss it, and the dismiss listener is the only place this step reports true.
     */
    private void showDialog(final OperatePopBean pop) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.home_operate_pop);
        SimpleDraweeView image = (SimpleDraweeView) dialog.findViewById(R.id.operate_pop_image);
        ImageLoader.loadImage(image, pop.getBgImg());
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target is launched before dismiss, so notifyNext(true) runs only after the
                // launch has been requested.
                openTarget(pop);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.operate_pop_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Dismissal by the close button, an image tap, the back key or an outside touch all lead
        // here, so the callback sees true however the dialog goes away.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                notifyNext(true);
            }
        });
        dialog.show();
    }

    /**
     * Dispatches on the pop type. H5 opens typeId as a browser page, a pay course parses typeId as
     * an int course id, and free video and free audio pass typeId on as it is; any other type does
     * nothing. A non-numeric pay-course id throws NumberFormatException, which is caught, so the
     * tap only dismisses the dialog.
     */
    private void openTarget(OperatePopBean pop) {
        String typeId = pop.getTypeId();
        try {
            if (pop.getType() == OperatePopBean.TYPE_H5) {
                BrowserActivity.start(activity, typeId);
            } else if (pop.getType() == OperatePopBean.TYPE_PAY_COURSE) {
                CourseDtlActivity.gotoCourseDtlActivity(activity, Integer.parseInt(typeId), "首页", null);
            } else if (pop.getType() == OperatePopBean.TYPE_FREE_VIDEO) {
                FreeVideoActivity.start(activity, typeId, null, null);
            } else if (pop.getType() == OperatePopBean.TYPE_FREE_AUDIO) {
                AudioLauncher.start(activity, typeId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The field is read and cleared before the call, so a later onCancelled or a second dismissal
     * finds null and does nothing.
     */
    private void notifyNext(boolean shown) {
        PopCallback c = callback;
        callback = null;
        if (c != null) {
            c.onNext(shown);
        }
    }

    @Override
    public void onPreExecute(int requestID) {
    }

    @Override
    public void onCancelled(int requestID) {
        // A cancelled list request ends this step as not shown.
        notifyNext(false);
    }
}
