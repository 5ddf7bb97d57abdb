/*
 * Sign-in page built from three independent loads started in onCreate: sign info (card, push
 * switch, rewards and the result popup), the task lists, and the exchange list. Each callback
 * fills only its own part, so they may return in any order. Sign info is kept in a field, and the
 * buttons that need it do nothing until it arrives. The outer binding holds a content frame and a
 * pop frame above it, which SigninPopupManager draws into through getSigninPopFl.
 */
package com.netease.vopen.feature.signtask.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.R;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.databinding.FragmentSigninBinding;
import com.netease.vopen.databinding.SigninPopBinding;
import com.netease.vopen.feature.signtask.SigninPopupManager;
import com.netease.vopen.feature.signtask.TaskListBinder;
import com.netease.vopen.feature.signtask.adapter.SigninPrizeAdapter;
import com.netease.vopen.feature.signtask.bean.SignTaskBean;
import com.netease.vopen.feature.signtask.bean.SigninInfoBean;
import com.netease.vopen.feature.signtask.bean.SubmitTaskBean;
import com.netease.vopen.feature.signtask.bean.XuebiExchangeBean;
import com.netease.vopen.feature.signtask.request.SignTaskPresenter;
import com.netease.vopen.feature.signtask.request.SigninListener;
import com.netease.vopen.feature.signtask.request.SigninPresenter;
import com.netease.vopen.feature.signtask.request.XuebiExchangeListener;
import com.netease.vopen.feature.signtask.request.XuebiExchangePresenter;
import com.netease.vopen.util.IntentLauncher;
import com.netease.vopen.util.ToastUtil;

import java.util.List;

/**
 * 签到页: today's sign card, growth value and its rewards, the daily and one-time tasks and the
 * xuebi exchange list. The sign-in result popup is shown over everything in the pop frame.
 */
public class SigninActivity extends BaseActivity implements SigninListener,
        SignTaskPresenter.SignTaskViewCallback, XuebiExchangeListener {

    /**
     * Page name set with setActCurrentPt in onCreate.
     */
    public static final String TAG_PT = "签到页";

    private SigninPopBinding frameBinding;
    private FragmentSigninBinding binding;
    private SigninPrizeAdapter prizeAdapter;
    private ExchangePanel exchangePanel;
    private TaskListBinder taskListBinder;

    private SigninPresenter signinPresenter;
    private SignTaskPresenter signTaskPresenter;
    private XuebiExchangePresenter exchangePresenter;

    private SigninInfoBean signinInfo;

    @Override
    public boolean hasToolbar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActCurrentPt(TAG_PT);
        // The outer layout carries both frames; the page content is inflated into its content
        // frame and attached there.
        frameBinding = DataBindingUtil.setContentView(this, R.layout.activity_signin);
        binding = DataBindingUtil.inflate(LayoutInflater.from(this), R.layout.fragment_signin, frameBinding.signinFrame, true);
        // initViews must follow the inflate, since every listener is set on views of binding.
        initViews();

        // The presenters call back into this activity, so they are created before any load is
        // started.
        signinPresenter = new SigninPresenter(this);
        signTaskPresenter = new SignTaskPresenter(this);
        exchangePresenter = new XuebiExchangePresenter(this);
        signinPresenter.loadSigninInfo();
        signTaskPresenter.loadSignTask();
        exchangePresenter.loadExchangeList(0);
    }

    private void initViews() {
        binding.backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        prizeAdapter = new SigninPrizeAdapter(this);
        // The reward items scroll horizontally.
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        binding.recyclerView.setAdapter(prizeAdapter);
        // The exchange list lives in the header view of the page binding.
        exchangePanel = new ExchangePanel(this, binding.headerBinding.getRoot(), getActOuterGalaxy());
        taskListBinder = new TaskListBinder(this);
        binding.pushImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before sign info loads, taps are ignored. Any switch value other than 1 counts
                // as off here, so the request asks for 1.
                if (signinInfo != null) {
                    // 签到提醒开关: 1 on, 0 off.
                    signinPresenter.submitStatus(signinInfo.getPushSwitch() == 1 ? 0 : 1);
                }
            }
        });
        binding.calendarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (signinInfo != null) {
                    // The calendar button shows the same popup the load shows, passing 1 where the
                    // automatic call passes 0.
                    SigninPopupManager.getInstance().showSigninResult(SigninActivity.this, signinInfo, binding.calendarEmoImage, 1);
                }
            }
        });
        binding.shareTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (signinInfo != null) {
                    IntentLauncher.startSigninSharePicActivity(SigninActivity.this, signinInfo);
                }
            }
        });
        binding.questionTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SigninPopupManager.getInstance().showGrowthValueIntro(SigninActivity.this, true);
            }
        });
    }

    /**
     * The frame the sign-in result popup is shown in (SigninPopupManager).
     */
    public FrameLayout getSigninPopFl() {
        return frameBinding.signinPopFrame;
    }

    @Override
    public void onSigninInfoLoaded(SigninInfoBean data) {
        // Drops results that arrive while the page is finishing, and null data.
        if (isFinishing() || data == null) {
            return;
        }
        signinInfo = data;
        binding.setSigninInfo(data);
        // The switch image follows the loaded value; after that, only a successful submit changes
        // it.
        binding.pushImage.setSelected(data.getPushSwitch() == 1);
        prizeAdapter.setSigninInfo(data);
        prizeAdapter.notifyDataSetChanged();
        // The reward flag is reset on every load, before the result popup is shown.
        SigninPopupManager.getInstance().resetRewardFlag(this);
        SigninPopupManager.getInstance().showSigninResult(this, data, binding.calendarEmoImage, 0);
    }

    @Override
    public void onSigninInfoFailed(int errCode, String errMsg) {
        ToastUtil.showToast(R.string.network_error);
    }

    @Override
    public void onStatusSubmitted(int newStatus) {
        if (signinInfo != null) {
            // The stored info is updated so the next toggle flips from the new value.
            signinInfo.setPushSwitch(newStatus);
        }
        binding.pushImage.setSelected(newStatus == 1);
    }

    @Override
    public void onStatusSubmitFailed(int errCode, String errMsg) {
        ToastUtil.showToast(R.string.network_error);
    }

    @Override
    public void onSignTaskLoaded(SignTaskBean data) {
        if (isFinishing() || data == null) {
            return;
        }
        if (data.getDailyTask() != null) {
            // Daily tasks are bound with task type 0 and one-time tasks with 1; each list is bound
            // only if present.
            taskListBinder.bindTaskList(binding.taskDayLayout, data.getDailyTask(), 0);
        }
        if (data.getOneTimeTask() != null) {
            taskListBinder.bindTaskList(binding.taskMoreLayout, data.getOneTimeTask(), 1);
        }
    }

    @Override
    public void onTaskSubmitted(SubmitTaskBean data, int taskType) {
        // After any submit, the whole task list is reloaded instead of patching one row.
        signTaskPresenter.loadSignTask();
    }

    @Override
    public void onSignTaskFailed(int errCode, String errMsg) {
    }

    @Override
    public void onTaskSubmitFailed(int errCode, String errMsg) {
    }

    @Override
    public void onExchangeListLoaded(List<XuebiExchangeBean> list) {
        // The exchange panel is filled only while the page is not finishing.
        if (!isFinishing()) {
            exchangePanel.setExchangeList(list);
        }
    }

    @Override
    public void onExchangeListFailed(int errCode, String errMsg) {
        // A failed exchange load passes null to the panel, with no finishing check.
        exchangePanel.setExchangeList(null);
    }
}
