/*
 * Builds a bottom-anchored dialog with a two-column grid of selectable feedback items and a
 * free-text field, and sends the combined choice as feedback when the submit view is tapped. The
 * constructor inflates the layout and creates the dialog and adapter once. showDialog can then run
 * many times: each call replaces the items, clears the text, rebinds the submit handler and shows
 * the window at 90% of the screen width. On submit, the checked titles and the trimmed text are
 * joined with commas and passed to NosModel. A success toast is then shown and the dialog is
 * dismissed.
 */
package com.netease.vopen.feature.feedback;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;

import com.netease.vopen.R;
import com.netease.vopen.databinding.FeedbackDialogBinding;
import com.netease.vopen.feature.feedback.adapter.FeedbackDialogAdapter;
import com.netease.vopen.feature.feedback.beans.FeedBackDialogBean;
import com.netease.vopen.feature.feedback.nos.NosModel;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.util.text.TextUtil;

import java.util.List;

public class FeedbackDialog {

    /**
     * Stays null only when the constructor got a null context; showDialog checks this before use.
     */
    private FeedbackDialogBinding binding;

    private final Context context;

    private AlertDialog dialog;

    /**
     * Read once at construction, so the dialog keeps this width even if the display changes later.
     * The window width is 90% of it, e.g. 1080 px gives 972 px.
     */
    private final int screenWidth;

    private FeedbackDialogAdapter tagAdapter;

    /**
     * Passed to NosModel as the last argument. It is separate from showDialog's contentId
     * parameter, which is put in front of the message text instead.
     */
    private final String contentId;

    public FeedbackDialog(Context context, String contentId) {
        this.context = context;
        this.contentId = contentId;
        screenWidth = DeviceUtil.getDisplayWidth(context);

        setupDialog();
    }

    /**
     * With a null context, no binding, dialog or adapter is created, and later calls to showDialog
     * do nothing.
     */
    private void setupDialog() {
        if (context == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.ShareDialogTheme);
        binding =
                (FeedbackDialogBinding)
                        DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.dialog_feedback, null, false);
        // The dialog is assigned only after this listener is set, so the null check covers that
        // gap.
        binding.cancelLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
        dialog =
                builder.setCancelable(true)
                        .setView(binding.getRoot())
                        .create();
        dialog.setOnDismissListener(
                new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                });
        // Two columns, so items fill each row left to right, e.g. five items take three rows.
        binding.feedbackRecycler.setLayoutManager(new GridLayoutManager(context,2));
        tagAdapter = new FeedbackDialogAdapter(context);
        binding.feedbackRecycler.setAdapter(tagAdapter);
    }

    /**
     * The submit listener is replaced on every call, so it always uses this call's contentId and
     * classifyCode rather than those of an earlier showing.
     */
    public void showDialog(List<FeedBackDialogBean> data,String contentId,String classifyCode) {

        if (context == null || binding == null || tagAdapter == null) {
            return;
        }
        tagAdapter.setData(data);
        // Clears text left over from the last time the dialog was shown.
        binding.feedbackEt.setText(null);
        binding.submitTv.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click is reported before anything else, even when no feedback is
                        // sent.
                        logSubmitClick();
                        if (tagAdapter != null) {
                            StringBuilder stringBuilder = new StringBuilder();
                            List<FeedBackDialogBean> data = tagAdapter.getData();
                            // Example: A checked, B unchecked, C checked and text " slow " gives
                            // "A,C,slow". With no item checked but text typed, the result starts
                            // with a comma: ",slow". With nothing chosen it is empty.
                            for (FeedBackDialogBean feedBackItemBean: data) {
                                if (feedBackItemBean.isCheck()) {
                                    if (stringBuilder.length() > 0) {
                                        stringBuilder.append(",");
                                    }
                                    stringBuilder.append(feedBackItemBean.getTitle());
                                }
                            }
                            if (!TextUtil.isEmpty(binding.feedbackEt.getText())) {
                                stringBuilder.append(",");
                                stringBuilder.append(binding.feedbackEt.getText().toString().trim());
                            }
                            // The showDialog contentId is joined straight onto the message with no
                            // separator, e.g. "42" and "A,C" give "42A,C". The toast follows at
                            // once; no result is checked here.
                            NosModel.sendFeedBackAlone(contentId+ "" + stringBuilder.toString(), classifyCode,FeedbackDialog.this.contentId);
                            ToastUtil.showShortToast(R.string.error_feedback_success);
                        }
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
        // Window attributes are set after show(). Any exception from showing or sizing is only
        // printed, so the caller is not told about it.
        try {
            dialog.show();
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lpWin = window.getAttributes();
            lpWin.width = (int) (screenWidth * 0.9);
            lpWin.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lpWin.alpha = 1.0f;
            // Enter and exit animations come from the ShareDialogAnim style.
            lpWin.windowAnimations = R.style.ShareDialogAnim; // 添加动画
            window.setAttributes(lpWin);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Needs the constructor to have had a non-null context, because binding is not checked here.
     */
    public void setHint(String hint) {
        binding.feedbackEt.setHint(hint);
    }

    /**
     * Reports a click entry through GalaxyReporter; only the bean's tag field is set.
     */
    private void logSubmitClick() {
        ENTRYXBean entryXBean = new ENTRYXBean();
        entryXBean.tag = "";
        GalaxyReporter.reportEntryx(entryXBean);
    }
}
