/*
 * Shows the state of a background publish as a one-line status bar: a pie chart with a percentage
 * while uploading, a success icon and text that hide themselves after one second, or an error with
 * a highlighted retry or edit-again action. It is a ReaderPublishListener, and most callbacks
 * first make the bar visible and then redraw the chart, result icon, text and close button. Each
 * state method sets the visibility of all of these and replaces the text's click listener, so a
 * new state never keeps an older state's action. When bizType is 260, the bar shows no error
 * states and is hidden on failure.
 */
package com.netease.vopen.publish.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.core.log.nos.bean.NOSUploadInfo;
import com.netease.vopen.publish.upload.ReaderPublishListener;
import com.netease.vopen.publish.upload.ReaderPublishManager;
import com.netease.vopen.publish.upload.bean.ReaderPublishBean;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.net.NetworkUtil2;
import com.netease.vopen.view.progressbar.ProgressPieChart;

import java.util.List;

public class PublishBarLayout extends FrameLayout implements ReaderPublishListener {
    private TextView mTvText;
    private ProgressPieChart mProgressChart;
    private ImageView mIvResult;
    private ImageView mIvClose;
    private View mRootView;

    public PublishBarLayout(Context context) {
        super(context);
        init();
    }

    public PublishBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PublishBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The layout is inflated without a parent and added as the only child. The bar then starts
     * hidden, so nothing shows until a publish callback arrives. The close icon only hides the bar
     * and does not touch the upload.
     */
    private void init() {
        mRootView = inflate(getContext(), R.layout.frag_publish_progress_layout, null);
        mProgressChart = mRootView.findViewById(R.id.iv_publish_progress);
        mIvResult = mRootView.findViewById(R.id.iv_publish_result);
        mIvClose = mRootView.findViewById(R.id.iv_publish_close);
        mIvClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setVisibility(GONE);
            }
        });
        mTvText = mRootView.findViewById(R.id.tv_progress_text);
        addView(mRootView);
        setVisibility(GONE);
    }

    @Override
    public void onStart(String bean, int bizType) {
        toggleShowed();
    }

    /**
     * A paused or stopped upload is shown with the same retryable error as a failure, keyed by the
     * bean string.
     */
    @Override
    public void onPause(String bean, int bizType) {
        toggleShowed();
        showPublishError(bean, bizType);
    }

    @Override
    public void onStop(String bean, int bizType) {
        toggleShowed();
        showPublishError(bean, bizType);
    }

    /**
     * Hides the bar without resetting the child views; the next state that shows the bar redraws
     * them.
     */
    @Override
    public void onCancle(String bean, int bizType) {
        setVisibility(GONE);
    }

    @Override
    public void updateProgress(String bean, long progress, long max, int bizType) {
        try {
            toggleShowed();
            // Float division turns bytes into a whole percentage, e.g. 512 of 1024 gives 50. A max
            // of zero throws nothing: 0/0 is NaN and casts to 0, and a positive value over 0 is
            // Infinity and casts to Integer.MAX_VALUE.
            updateProgress(bean, bizType, (int) ((float) progress / max * 100));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPublishCompleted(String itemId, int bizType) {
        toggleShowed();
        showPublishSuccess(bizType);
    }

    /**
     * Left empty; the success state is drawn by onPublishCompleted.
     */
    @Override
    public void onSuccess(String itemId, int bizType, List<NOSUploadInfo> nosUploadInfo) {

    }

    @Override
    public void onFailure(String code, String itemId, String desc, int bizType) {
        // A failure with bizType 260 only hides the bar, because the error views below would
        // return early for this type anyway.
        if (bizType == 260) {
            toggleHide();
            return;
        }

        toggleShowed();
        try {
            if (!TextUtils.isEmpty(code)) {
                // A numeric code of 412 switches to the edit-again view. A non-numeric code throws
                // NumberFormatException, is caught, and falls through to the generic error.
                switch (Integer.valueOf(code)) {
                    case 412:
                        showPublishEditAgain(itemId, bizType);
                        return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        showPublishError(itemId, bizType);
    }

    public void toggleShowed() {
        setVisibility(VISIBLE);
    }

    public void toggleHide() {
        setVisibility(GONE);
    }

    private void showPublishSuccess(int bizType) {
        mProgressChart.setVisibility(GONE);
        mIvResult.setVisibility(VISIBLE);
        mIvResult.setImageResource(R.drawable.icon_publish_bar_suc);
        if (bizType == 260) {
            mTvText.setText(getContext().getString(R.string.biz_publish_note_success));
        } else {
            mTvText.setText(getContext().getString(R.string.biz_publish_success));
        }
        mTvText.setTextColor(getContext().getResources().getColor(R.color.color_ff20d674));
        mTvText.setOnClickListener(null);
        mIvClose.setVisibility(GONE);
        // Posted on this view, so after 1000 ms the whole bar hides, unless the runnable is
        // dropped because the view detached.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setVisibility(GONE);
            }
        }, 1000);
    }

    private void updateProgress(String bean, int bizType, int progress) {
        mProgressChart.setVisibility(VISIBLE);
        mIvResult.setVisibility(GONE);
        // only the displayed text is clamped, the chart gets the raw value
        String swapString = (progress < 0 ? 1 : progress > 100 ? 100 : progress) + "";
        mProgressChart.setPercent(progress);
        int stringId = bizType == 260 ? R.string
                .biz_publish_note_progress : R.string.biz_publish_progress;
        // The chosen string is used as a format pattern, and the percent text such as "42%" fills
        // its single placeholder.
        mTvText.setText(String.format(getContext().getString(stringId), swapString +
                "%"));
        mTvText.setTextColor(getContext().getResources().getColor(R.color.color_ff20d674));
        mTvText.setOnClickListener(null);
        mIvClose.setVisibility(GONE);
    }

    private void showPublishError(final String fileId, int bizType) {
        if (bizType == 260) {
            return;
        }

        mIvResult.setVisibility(VISIBLE);
        mIvResult.setImageResource(R.drawable.icon_publish_bar_err);
        mProgressChart.setVisibility(GONE);
        mTvText.setTextColor(getContext().getResources().getColor(R.color.color_993c3c43));
        String hintStr = getContext().getString(R.string.biz_publish_error);
        String clickStr = getContext().getString(R.string.biz_publish_error_highlight);
        SpannableString string = new SpannableString(hintStr);
        int color = getContext().getResources().getColor(R.color.color_ff127ffd);
        // Finds where the highlight text sits inside the hint, so only that substring is
        // recolored.
        int start = hintStr.indexOf(clickStr);
        int end = start + clickStr.length();
        string.setSpan(new ForegroundColorSpan(color), start, end, Spannable
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvText.setText(string);
        mTvText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a network, the bar stays visible with a toast so the user can retry
                // later.
                if (!NetworkUtil2.isNetworkAvailable()) {
                    ToastUtil.showShortToast(R.string.network_error);
                    return;
                }
                setVisibility(GONE);
                ReaderPublishManager manager = ReaderPublishManager.getInstance();
                if (manager.getPublishBeans() != null) {
                    // The failed bean is looked up by fileId in the manager's publish beans and
                    // restarted; the bar hides before the restart's own callbacks show it again.
                    manager.restart(manager.getPublishBeans().get(fileId));
                }
            }
        });
        mIvClose.setVisibility(VISIBLE);
    }

    /**
     * Used for failure code 412: the highlight action opens the editor for the bean instead of
     * restarting it.
     */
    private void showPublishEditAgain(final String fileId, int bizType) {

        if (bizType == 260) {
            return;
        }

        mIvResult.setVisibility(VISIBLE);
        mIvResult.setImageResource(R.drawable.icon_publish_bar_err);
        mProgressChart.setVisibility(GONE);
        mTvText.setTextColor(getContext().getResources().getColor(R.color.color_993c3c43));
        String hintStr = getContext().getString(R.string.biz_publish_error_1);
        String clickStr = getContext().getString(R.string.biz_publish_error_1_highlight);
        SpannableString string = new SpannableString(hintStr);
        int color = getContext().getResources().getColor(R.color.color_ff127ffd);
        int start = hintStr.indexOf(clickStr);
        int end = start + clickStr.length();
        string.setSpan(new ForegroundColorSpan(color), start, end, Spannable
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvText.setText(string);
        mTvText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ReaderPublishManager manager = ReaderPublishManager.getInstance();
                // The bar hides even when the manager holds no beans, so a click always dismisses
                // the error.
                setVisibility(GONE);
                if (manager.getPublishBeans() == null) {
                    return;
                }

                ReaderPublishBean publishBean = manager.getPublishBeans().get(fileId);
                manager.editAgain(view.getContext(), publishBean);
            }
        });
        mIvClose.setVisibility(VISIBLE);
    }

}
