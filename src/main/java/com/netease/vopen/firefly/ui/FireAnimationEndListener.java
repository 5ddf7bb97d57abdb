/*
 * Finishes a fire collection after the big fire view fades out, then removes that view. If records
 * are still pending, the first one appears as a small fire showing its number, raises the
 * collected count and progress bar, and is dropped from the list. Collecting stays enabled only
 * while records remain, and a one-time guide follows the first successful collection.
 */
package com.netease.vopen.firefly.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.netease.vopen.R;
import com.netease.vopen.firefly.beans.FireRecordInfo;
import com.netease.vopen.firefly.view.SmallFireView;
import com.netease.vopen.cache.CacheStore;

class FireAnimationEndListener extends AnimatorListenerAdapter {
    private final FireFlyAnimationListener listener;

    FireAnimationEndListener(FireFlyAnimationListener fireAnimationListener) {
        listener = fireAnimationListener;
    }

    @Override
    public void onAnimationEnd(Animator fadeAnimation) {
        listener.view.setVisibility(View.GONE);
        // The faded view is detached from the decor view so repeated collections don't pile up
        // views.
        listener.activity.decorView.removeView(listener.view);
        // 处理单次的分批收集
        if (listener.activity.userHomeInfo != null
                && listener.activity.userHomeInfo.notCollectDetails != null
                && !listener.activity.userHomeInfo.notCollectDetails.isEmpty()) {
            // Records are taken from the front, one for each finished animation.
            FireRecordInfo fireRecordInfo = listener.activity.userHomeInfo.notCollectDetails.get(0);
            SmallFireView smallFireView = new SmallFireView(listener.activity);
            listener.activity.decorView.addView(smallFireView);
            smallFireView.setX(listener.point.x);
            // The small fire sits 50 pixels below the fire's end point.
            smallFireView.setY(listener.point.y + 50);
            smallFireView.showNum(fireRecordInfo.totalNum);
            // 动态改变总文档数和进度
            listener.activity.userHomeInfo.currentCollectCount = listener.activity.userHomeInfo.currentCollectCount
                    + fireRecordInfo.totalNum;
            listener.activity.collectCountTv
                    .setText(listener.activity.getString(R.string.firefly_plan_home_current_total_count,
                            listener.activity.userHomeInfo.currentCollectCount,
                            listener.activity.userHomeInfo.targetCollectCount));
            // Progress is a percentage; for example, 30 collected of a target of 120 gives 30 /
            // 120 * 100 = 25.
            listener.activity.collectCountProgressBar.animateProgress(listener.activity.collectCountProgressBar.getCurrentProgress(),
                    (float) listener.activity.userHomeInfo.currentCollectCount
                            / listener.activity.userHomeInfo.targetCollectCount * 100f);
            // 移除已经显示出来的
            listener.activity.userHomeInfo.notCollectDetails.remove(0);
        }
        // An empty or missing pending list disables further collecting.
        listener.activity.setCollectEnabled(listener.activity.userHomeInfo != null &&
                listener.activity.userHomeInfo.notCollectDetails != null
                && !listener.activity.userHomeInfo.notCollectDetails.isEmpty());
        // The flag is set right after the guide shows, so the guide appears only once.
        if (!CacheStore.isFireflyCollectFireSuccess()) {
            // 显示引导
            listener.activity.showCollectSucGuide();
            CacheStore.markFireflyCollectFireSuccess();
        }
    }
}
