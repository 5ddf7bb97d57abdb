/*
 * Shows the plans recommended for the guide's tags and lets the user pick any number of them.
 * onCreateView reads menuTag from the arguments, wires up the views and starts the first request.
 * The answer replaces the list, clears the selection and switches the loading view to content,
 * no-data or error; the error view's retry repeats the request. Confirming turns the picks, in the
 * order they were tapped, into JoinPlanBean JSON plus their summed duration for
 * StudyTimeSettingsActivity. It then posts the guide-finish event and closes the host activity.
 */
package com.netease.vopen.feature.newplan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.R;
import com.netease.vopen.common.fragment.BaseFragment;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.event.GuideEvent;
import com.netease.vopen.feature.newplan.beans.GuidePlanBean;
import com.netease.vopen.feature.newplan.beans.GuidePlanBeanList;
import com.netease.vopen.feature.newplan.beans.JoinPlanBean;
import com.netease.vopen.feature.newplan.ui.activity.StudyTimeSettingsActivity;
import com.netease.vopen.net.GsonHolder;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.view.LoadingView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 引导式创建计划: the plans recommended for the tags picked in the novice guide (menuTag, ids
 * joined by ","; empty when the guide was skipped). The picked plans go on to the study time
 * settings, which creates the plan.
 */
public class CreatePlanFragment extends BaseFragment implements NetworkCallback {
    /**
     * Argument key for menuTag: newInstance writes it and onCreateView reads it back.
     */
    private static final String KEY_MENU_TAG = "KEY_PARAMS_MENU_TAG";
    private static final int REQ_RECOMMEND = 1;

    private String menuTag;
    private LoadingView loadingView;
    private TextView okTv;
    private final List<GuidePlanBean> plans = new ArrayList<>();
    /**
     * LinkedHashSet keeps the plans in the order they were picked and drops repeats. contains and
     * remove rely on GuidePlanBean's equals and hashCode.
     */
    private final Set<GuidePlanBean> selected = new LinkedHashSet<>();
    private PlanAdapter adapter;

    /**
     * Keeping menuTag in the arguments bundle lets it survive when the system recreates the
     * fragment.
     */
    public static CreatePlanFragment newInstance(String menuTag) {
        CreatePlanFragment fragment = new CreatePlanFragment();
        Bundle args = new Bundle();
        args.putString(KEY_MENU_TAG, menuTag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments menuTag stays null, and loadPlans then sends an empty string, the same
        // as a skipped guide.
        if (getArguments() != null) {
            menuTag = getArguments().getString(KEY_MENU_TAG);
        }
        View root = inflater.inflate(R.layout.create_plan_fragment, container, false);
        loadingView = root.findViewById(R.id.loading_view);
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPlans();
            }
        });
        RecyclerView recyclerView = root.findViewById(R.id.create_plan_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new PlanAdapter();
        recyclerView.setAdapter(adapter);
        okTv = root.findViewById(R.id.create_plan_ok_tv);
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createPlan();
            }
        });
        // The request starts only after loadingView and the adapter exist, because the answer uses
        // both.
        loadPlans();
        return root;
    }

    private void loadPlans() {
        loadingView.showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("menuTag", menuTag == null ? "" : menuTag);
        NetworkManager.getInstance().startRequest(this, REQ_RECOMMEND, null, ApiEndpoints.fresherRecommendUrl, params);
    }

    private void createPlan() {
        // With nothing picked, a toast is shown and the page stays open.
        if (selected.isEmpty()) {
            ToastUtil.showShortToast("你还没有选择哦");
            return;
        }
        List<JoinPlanBean> joinPlans = new ArrayList<>();
        long totalDuration = 0;
        for (GuidePlanBean plan : selected) {
            JoinPlanBean joinPlan = new JoinPlanBean();
            joinPlan.setRefId(plan.getRefId());
            joinPlan.setPlanType(plan.getPlanType());
            joinPlans.add(joinPlan);
            // Durations are added up in whatever unit getDuration returns; for example, picks of
            // 30 and 45 give 75.
            totalDuration += plan.getDuration();
        }
        // The JSON array lists the plans in the order they were picked, following the set's
        // iteration order.
        StudyTimeSettingsActivity.start(getContext(), GsonHolder.getGson().toJson(joinPlans), totalDuration, false);
        // The guide is done: its pages close, and this one with them.
        EventBus.getDefault().post(new GuideEvent(GuideEvent.GuideEventType.GUIDE_FINISH));
        // getActivity returns null once the fragment is detached, hence the check before
        // finishing.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void networkCallBack(int id, Bundle userData, NetResponse response) {
        // Ignores other request ids and any answer that arrives before the views were created.
        if (id != REQ_RECOMMEND || loadingView == null) {
            return;
        }
        if (response.code != 200) {
            // Code -1 shows the network-closed message and any other non-200 code shows the
            // try-later one; the error view then offers retry.
            ToastUtil.showShortToast(response.code == -1 ? R.string.net_close_error : R.string.no_data_try_later);
            loadingView.showError();
            return;
        }
        GuidePlanBeanList result = response.parseData(GuidePlanBeanList.class);
        plans.clear();
        // The selection is cleared on every reload, so picks made against the old list cannot
        // carry over into the new one.
        selected.clear();
        if (result != null && result.list != null) {
            plans.addAll(result.list);
        }
        if (plans.isEmpty()) {
            loadingView.showNoData();
        } else {
            loadingView.showContent();
        }
        // The adapter is notified only after both collections have been updated, so rows bind
        // against the new state.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPreExecute(int id) {
    }

    @Override
    public void onCancelled(int id) {
    }

    /**
     * Reads the outer plans and selected collections directly. The holder is an anonymous subclass
     * because RecyclerView.ViewHolder is abstract.
     */
    private class PlanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return plans.size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.create_plan_item, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final GuidePlanBean plan = plans.get(position);
            TextView titleTv = holder.itemView.findViewById(R.id.plan_title_tv);
            TextView countTv = holder.itemView.findViewById(R.id.plan_count_tv);
            titleTv.setText(plan.getTitle());
            // The format string receives the content count first and the study count second.
            countTv.setText(getString(R.string.guide_create_plan_count, plan.getContentCount(), plan.getStudyCount()));
            // The row's selected state mirrors membership in selected, so the layout can style
            // picked rows.
            holder.itemView.setSelected(selected.contains(plan));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // remove returns false when the plan was absent, so a single tap toggles it:
                    // added if absent, removed if present.
                    if (!selected.remove(plan)) {
                        selected.add(plan);
                    }
                    // A full refresh rebinds every row, so each row's selected state is set again
                    // from the updated set.
                    notifyDataSetChanged();
                }
            });
        }
    }
}
