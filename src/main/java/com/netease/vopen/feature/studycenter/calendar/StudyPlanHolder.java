/*
 * Binds one recommended study plan into a card: image, title, a subtitle built from audience
 * labels and learner count, knowledge tags and an optional corner label. Binding also queues an
 * exposure event, and tapping the card reports a recommendation click before opening the plan,
 * either as a plan content page or through the generic action dispatcher. The source id passed to
 * bind is kept in a field so the exposure event can carry it.
 */
package com.netease.vopen.feature.studycenter.calendar;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.databinding.StudyCenterHeaderRecommendItemBaseBinding;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.feature.newplan.wminutes.ui.content.PlanContentActivity;
import com.netease.vopen.feature.studycenter.beans.Knowledge;
import com.netease.vopen.feature.studycenter.beans.PlanBean;
import com.netease.vopen.feature.video.free.VActionManager;
import com.netease.vopen.util.ActionBeanFactory;
import com.netease.vopen.util.galaxy.EVManager;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.EVBean;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;
import com.netease.vopen.util.galaxy.bean.RCCBean;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.util.text.TextUtil;

public class StudyPlanHolder {

    private final Activity activity;
    private final StudyCenterHeaderRecommendItemBaseBinding binding;
    /**
     * Set on every bind and read by trackPlanExposure as the event id.
     */
    private long sourceId;

    public StudyPlanHolder(Activity activity, StudyCenterHeaderRecommendItemBaseBinding binding) {
        this.activity = activity;
        this.binding = binding;
    }

    public void bind(final PlanBean plan, final int position, final long sourceId) {
        // A null plan leaves whatever the card showed before untouched.
        if (plan == null) return;
        this.sourceId = sourceId;
        ImageLoader.loadImage(binding.itemIv, plan.image);
        binding.titleTv.setText(plan.name);
        StringBuilder descBuilder = new StringBuilder();
        if (plan.applicable != null) {
            // At most the first two applicable labels are shown, joined by the vertical-line
            // string resource.
            for (int i = 0; i < 2 && i < plan.applicable.size(); i++) {
                if (i > 0) descBuilder.append(activity.getResources().getString(R.string.vopen_sc_vertical_line));
                descBuilder.append(plan.applicable.get(i));
            }
        }
        if (plan.joinCount > 0) {
            // The dot separator is only added when some label precedes the count.
            if (plan.applicable != null && plan.applicable.size() > 0) {
                descBuilder.append(activity.getResources().getString(R.string.vopen_sc_dot));
            }
            final String count;
            // Counts of ten thousand or more are shown in units of 万: 25000 becomes 2.5 before
            // half-up formatting; smaller counts such as 800 are printed as is, giving 800人在学.
            if (plan.joinCount >= 10000) {
                count = TextUtil.formatDecimalHalfUp(plan.joinCount / 10000.0) + "万";
            } else {
                count = plan.joinCount + "";
            }
            descBuilder.append(count);
            descBuilder.append("人在学");
        }
        binding.subtitleTv.setText(descBuilder.toString());
        // The card can be rebound, so old tags are removed first; otherwise tags from earlier
        // plans would pile up.
        binding.itemLl.removeAllViews();
        if (plan.knowledge != null) {
            for (Knowledge knowledge : plan.knowledge) {
                View labelView = LayoutInflater.from(activity).inflate(R.layout.study_tag_item_view, binding.itemLl, false);
                TextView tagTv = labelView.findViewById(R.id.tag_name);
                tagTv.setText(knowledge.word);
                binding.itemLl.addView(tagTv);
            }
        }
        binding.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The recommendation click event is sent before navigation, for both plan types.
                trackRecommendExposure(plan, position);
                if (plan.planType == 3) {
                    // Type 3 plans carry a numeric id in typeInfo; if it does not parse as an int
                    // the exception is printed and nothing is opened.
                    try {
                        PlanContentActivity.gotoPlanContentActivity(activity, Integer.parseInt(plan.typeInfo), plan.name);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    GalaxyBean galaxyBean = GalaxyBean.obtain();
                    galaxyBean.column =  "学习中心";
                    // Every other plan type goes through the action dispatcher as action 6 with
                    // the plan itself.
                    VActionManager.dispatchAction(activity, ActionBeanFactory.create(6, plan, galaxyBean));
                }
            }
        });
        // Visibility is set in both branches so a rebound card never keeps a previous plan's
        // corner label.
        if (TextUtil.isEmpty(plan.leftCornerTag)) {
            binding.cornerTv.setVisibility(View.GONE);
        } else {
            binding.cornerTv.setVisibility(View.VISIBLE);
            binding.cornerTv.setText(plan.leftCornerTag);
        }
        // Every bind queues one exposure event, so rebinding the same plan queues another.
        trackPlanExposure(plan, position);
    }

    private void trackPlanExposure(PlanBean bean, int position) {
        if (bean != null) {
            EVBean evBean = new EVBean();
            evBean.id = sourceId + "";
            evBean.ids = bean.planKey;
            evBean.offsets = String.valueOf(position);
            evBean.types = "253";
            evBean.layout_types = "S";
            evBean._pt = "学习中心";
            // Login state picks the page module and column, so events separate logged-in and
            // logged-out recommendations.
            if (LoginHelper.isLogin()) {
                evBean._pm = "正在学习推荐计划";
                evBean.column = "学习中心::计划";
            } else {
                evBean._pm = "未登录态推荐计划";
                evBean.column = "学习中心";
            }
            EVManager.getInstance().addEvent(evBean);
        }
    }

    /**
     * Reports right away instead of queueing like the exposure event; bean must not be null, and
     * rid is the current time in milliseconds as text.
     */
    public void trackRecommendExposure(PlanBean bean, int position) {
        RCCBean rccBean = new RCCBean();
        rccBean.rid = System.currentTimeMillis() + "";
        rccBean.id = bean.planKey;
        rccBean.offset = String.valueOf(position);
        rccBean.type = "253";
        rccBean.layout_type = "S";
        rccBean._pt = "学习中心";
        if (LoginHelper.isLogin()) {
            rccBean._pm = "正在学习推荐计划";
            rccBean.column = "学习中心::计划";
        } else {
            rccBean._pm = "未登录态推荐计划";
            rccBean.column = "学习中心";
        }
        GalaxyReporter.reportRcc(rccBean);
    }

}
