/*
 * Lets the user pick a daily study duration from a list fetched from the server, then either joins
 * a plan with that duration or changes the current duration. onCreate reads an optional
 * PlanDetailBean from the intent, builds the list with its header, and sends request 101.
 * networkCallBack passes the parsed list to onStudyTimesLoaded, which preselects the entry
 * matching the promised duration. The save button submits the duration at selectedIndex: with a
 * plan it goes through PlanDetailLoader, without one it goes out as request 102. Both success
 * paths post a PlanEvent and finish.
 */
package com.netease.vopen.wminutes.ui.time;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.activity.BaseActivity;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.feature.newplan.event.PlanEvent;
import com.netease.vopen.storage.config.ConfigCache;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.text.StringUtils;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.wminutes.beans.PlanDetailBean;
import com.netease.vopen.wminutes.beans.StudyDrtnSettingBean;
import com.netease.vopen.wminutes.ui.plan.PlanDetailLoader;
import com.netease.vopen.wminutes.ui.wminutes.WMinutesActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StudyTimeSettingActivity extends BaseActivity implements NetworkCallback {
    private ListView listView = null;

    private StudyTimeAdapter studyTimeAdapter;

    private StudyTimeHeaderView headerView;

    protected List<StudyDrtnSettingBean> studyTimeList = new ArrayList<StudyDrtnSettingBean>();

    private TextView saveButton;

    private int selectedIndex = 0;

    private PlanDetailLoader planJoinManager;

    private PlanDetailBean planDetail;

    /**
     * Passes a null plan, so a later save takes the request-102 path instead of joining a plan.
     */
    public static final void start(Context context) {
        startWithPlan(context, null);
    }

    public static final void startWithPlan(Context context, PlanDetailBean pdb) {
        Intent in = new Intent(context, StudyTimeSettingActivity.class);
        // When pdb is null the extra holds null, readIntentData gets null back, and submitDuration
        // takes its else branch.
        in.putExtra("data", pdb);
        context.startActivity(in);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wminutes_study_time_main);
        readIntentData();
        initViews();
        loadStudyTimes();
    }

    @Override
    protected void onDestroy() {
        // The loader is only created in submitDuration when a plan is present, so it can still be
        // null here.
        if (planJoinManager != null) {
            planJoinManager.release();
        }
        super.onDestroy();
    }

    public void readIntentData() {
        planDetail = getIntent().getParcelableExtra("data");
    }

    private void initViews() {
        headerView = new StudyTimeHeaderView();
        View view = LayoutInflater.from(this).inflate(R.layout.wminutes_study_time_header, null);
        headerView.setView(view);
        listView = (ListView) findViewById(R.id.wm_learn_ListView);
        listView.addHeaderView(headerView.getView());
        studyTimeAdapter = new StudyTimeAdapter(this, planDetail);
        studyTimeAdapter.setOnItemClickListener(new StudyTimeAdapter.OnItemClickListener() {
            @Override
            public void onClick(StudyDrtnSettingBean data, int position) {
                // selectedIndex is shared by this listener, the save button and
                // onStudyTimesLoaded, so the value saved is always the row highlighted last.
                selectedIndex = position;
                studyTimeAdapter.setSelectedIndex(selectedIndex);
                studyTimeAdapter.notifyDataSetChanged();
                headerView.bindData(data);
            }
        });
        listView.setAdapter(studyTimeAdapter);

        saveButton = (TextView) findViewById(R.id.wm_study_time_save_btn);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the list loads, or after a failed load, the list is empty and index 0 is
                // not valid, so saving does nothing.
                if (studyTimeList.size() > selectedIndex) {
                    submitDuration(studyTimeList.get(selectedIndex).getDuration());
                }
            }
        });
    }

    protected void onStudyTimesLoaded(List<StudyDrtnSettingBean> list) {
        studyTimeList.clear();
        if (list != null) {
            studyTimeList.addAll(list);
            // The promised duration is read from the first entry only. The loop keeps the last
            // matching index. If nothing matches, selectedIndex keeps its earlier value, 0 at
            // first. Example: durations 10, 20, 30 with promise 20 give index 1.
            long pd = getPromiseDuration2(list);
            for (int i = 0; i < studyTimeList.size(); i++) {
                if (pd == studyTimeList.get(i).getDuration()) {
                    selectedIndex = i;
                }
            }
        }
        studyTimeAdapter.setData(studyTimeList);
        studyTimeAdapter.setSelectedIndex(selectedIndex);
        studyTimeAdapter.notifyDataSetChanged();
        // Guards the header binding when the list is empty, for example when the server returned
        // null.
        if (studyTimeList.size() > selectedIndex) {
            headerView.bindData(studyTimeList.get(selectedIndex));
        }
    }

    // 获取时长列表
    protected void loadStudyTimes() {
        String url = ApiUrls.STUDY_DRTN_SETTING_LIST;
        // Request code 101 sends the reply to the first case in networkCallBack.
        NetworkManager.getInstance().showProgress(this, 101);
        NetworkManager.getInstance().request(this, 101, null, url, null);
    }


    private long duration;

    // 去学习
    private void submitDuration(long duration) {
        this.duration = duration;
        if (planDetail != null) {
            if (planJoinManager == null) {
                planJoinManager = new PlanDetailLoader();
            }
            // Joins the plan with its id and the chosen duration, and the loader reports back
            // through the callback below.
            planJoinManager.load(planDetail.getId(),duration, new PlanDetailLoader.PlanCallback() {
                @Override
                public void onSuccess(int requestCode, Object t) {
                    EventBus.getDefault().post(new PlanEvent(PlanEvent.PlanEventType.JOIN_PLAN_EVENT, true));
                    // Only when the plan's lock status is at most 1 does the code set the
                    // study-time dialog flag and open WMinutesActivity. Otherwise it just
                    // broadcasts and closes.
                    if (planDetail.getLockStatus() <= 1) {
                        ConfigCache.setShowStudyTimeDialog();
                        WMinutesActivity.start(StudyTimeSettingActivity.this);
                    }
                    // Other components registered for this action can close themselves when the
                    // join succeeds.
                    sendFinishBroadcast();
                    finish();
                }

                @Override
                public void onFailure(int requestCode, NetResponse response) {
                    // Code -1 shows the network-error string, and any other code shows the
                    // server's message.
                    switch (response.code) {
                        case -1: {
                            ToastUtil.show(R.string.net_close_error);
                            break;
                        }
                        default: {
                            ToastUtil.show(response.message);
                            break;
                        }
                    }
                }
            });


        } else {
            Map<String, String> parmas = new HashMap<String, String>();
            // The duration is sent as a decimal string, so 30 becomes "30".
            parmas.put("duration", "" + duration);
            String url = StringUtils.buildUrl(ApiUrls.MODIFY_STUDY_DRTN,
                    parmas);
            NetworkManager.getInstance().showProgress(this, 102);
            NetworkManager.getInstance().request(this, 102, null, url, null);
        }
    }

    @Override
    public void onPreExecute(int requestCode) {

    }

    @Override
    public void networkCallBack(int requestCode, Bundle args, NetResponse response) {
        switch (requestCode) {
            case 101: {
                // On 200 the body is parsed with Gson into a bean list. On -1 a network-error
                // toast is shown, and on any other code a no-data toast.
                if (response.code == 200) {
                    List<StudyDrtnSettingBean> list = response.parse(new TypeToken<List<StudyDrtnSettingBean>>(){}.getType());
                    onStudyTimesLoaded(list);
                } else {
                    ToastUtil.show((response.code == -1) ? R.string.net_close_error : R.string.no_data_try_later);
                }
                break;
            }
            case 102: {
                if (response.code == 200) {
                    // WMinutesActivity reacts to this event by reloading its data.
                    EventBus.getDefault().post(new PlanEvent(PlanEvent.PlanEventType.CHANGE_TIME_SETTING_EVENT, null));
                    finish();
                } else {
                    if (response.code == -1) {
                        ToastUtil.show(R.string.net_close_error);
                    } else {
                        ToastUtil.show(response.message);
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onCancelled(int requestCode) {

    }

    /**
     * Returns 0 for a null or empty list. The selection loop then matches only entries whose
     * duration is 0.
     */
    public long getPromiseDuration2(List<StudyDrtnSettingBean> list) {
        if (list != null && list.size() > 0) {
            StudyDrtnSettingBean sb = list.get(0);
            return sb.getPromiseDuration();
        }
        return 0;
    }

    private void sendFinishBroadcast() {
        Intent intent = new Intent();
        intent.setAction("receive_action_finish");
        sendBroadcast(intent);
    }
}
