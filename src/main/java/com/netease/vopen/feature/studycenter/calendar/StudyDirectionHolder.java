/*
 * Shows the user's chosen study directions on a bound header and opens the direction guide when
 * its button is tapped. The constructor wires the button once, and showTargets can then be called
 * any number of times to refresh the texts and the stored target list.
 */
package com.netease.vopen.feature.studycenter.calendar;

import android.content.Context;
import android.view.View;

import com.netease.vopen.databinding.DirectionBinding;
import com.netease.vopen.feature.studycenter.beans.SCUserInfoBean;
import com.netease.vopen.util.IntentLauncher;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;

import java.util.List;

public class StudyDirectionHolder {

    private final Context context;
    private final DirectionBinding binding;
    private List<SCUserInfoBean.TargetInfoBean> targets;

    public StudyDirectionHolder(Context context, DirectionBinding binding) {
        this.context = context;
        this.binding = binding;
        // Each tap first reports an entry click tagged with the button's label, then launches the
        // guide with a fresh analytics bean scoped to the study center page.
        binding.directionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackTagClick("找计划");
                GalaxyBean galaxyBean = GalaxyBean.obtain();
                galaxyBean.column =  "学习中心";
                galaxyBean._pt = "学习中心";
                IntentLauncher.startSCDirectionGuide(StudyDirectionHolder.this.context, false, galaxyBean);
            }
        });
    }

    /**
     * Expects a non-null list. Any non-empty list switches the title, but the direction text and
     * stored targets change only when the first element is a target bean; names of non-null
     * targets are joined with a slash, so names A, null, B give A/B.
     */
    public void showTargets(List list) {
        if (list.size() > 0) {
            binding.titleTv.setText("我的方向：");
            if (list.get(0) instanceof SCUserInfoBean.TargetInfoBean) {
                targets = list;
                StringBuilder sBuilder = new StringBuilder();
                for (int i = 0; i < targets.size(); i++) {
                    SCUserInfoBean.TargetInfoBean target = targets.get(i);
                    if (target != null) {
                        if (sBuilder.length() > 0) sBuilder.append("/");
                        sBuilder.append(target.name);
                    }
                }
                binding.directionTv.setText(sBuilder.toString());
            }
        } else {
            // An empty list clears both the stored targets and the direction text.
            targets = null;
            binding.titleTv.setText("选个方向吧，推荐更适合的内容哦～");
            binding.directionTv.setText("");
        }
    }

    private void trackTagClick(String tag) {
        ENTRYXBean entryxBean = new ENTRYXBean();
        entryxBean.column =  "学习中心";
        entryxBean._pt = "学习中心";
        entryxBean.tag = tag;
        GalaxyReporter.reportEntryx(entryxBean);
    }
}
