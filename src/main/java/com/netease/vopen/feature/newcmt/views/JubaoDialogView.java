/*
 * A bottom dialog for reporting a target. It shows a fixed list of six reasons in a RecyclerView
 * with single, toggleable selection. Submit sends the chosen reason with the target id and type to
 * the report endpoint, then dismisses whether or not anything was sent; cancel only dismisses.
 * show() resizes the window to 90% of the display width, anchored at the bottom with a 16dp
 * offset.
 */
package com.netease.vopen.feature.newcmt.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.R;
import com.netease.vopen.common.baseptr.java.BaseRecyclerAdapter;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.device.DeviceUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 举报
 * 
 */
public class JubaoDialogView extends Dialog {

    /**
     * Adapter positions index this list, and the reason text itself is what gets submitted, so the
     * order only affects what is displayed.
     */
    private final List<String> reasons = Arrays.asList("违法违禁类", "广告/欺诈类", "色情/暴力类", "不实信息/谣言类",
            "辱骂、人身攻击等不友善行为", "其他");

    private int targetType;
    private int targetId;

    private RecyclerView listView;

    private ReasonAdapter adapter;

    private TextView submitView;

    private ImageView cancelView;

    public JubaoDialogView(Context context, int targetType, int targetId) {
        super(context, R.style.BottomDialog);
        this.targetType = targetType;
        this.targetId = targetId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up here, during the first show(), so they are not available straight
        // after construction.
        setContentView(R.layout.cmt_jubao_layout);
        listView = (RecyclerView) findViewById(R.id.jubao_list);
        initList(getContext());

        submitView = (TextView) findViewById(R.id.jubao_submit);
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A selected position of -1 means nothing is chosen, so no request is sent; any
                // exception is printed and the dialog still closes.
                if (adapter != null) {
                    try {
                        int selectedPosition = adapter.getSelectedPosition();
                        if (selectedPosition >= 0) {
                            String reason = reasons.get(selectedPosition);
                            // Arguments go in the order targetId, targetType to match
                            // submitReport's signature, not the constructor's order.
                            submitReport(targetId, targetType, reason);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Dismisses at once without waiting for the network reply; the toast comes later
                // from the callback.
                dismiss();
            }
        });

        cancelView = (ImageView) findViewById(R.id.jubao_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show() so the attributes are applied to a window that already exists.
        adjustWindow();
    }

    private void adjustWindow() {
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // For example, a 1080px-wide display gives a 972px-wide dialog.
        lp.width = (int) (dialogWindow.getWindowManager().getDefaultDisplay().getWidth() * 0.9);
        // With bottom gravity, y lifts the dialog this far up from the screen's bottom edge.
        lp.y = DeviceUtil.dpToPx(getContext(), 16);
        dialogWindow.setAttributes(lp);
    }

    private void initList(Context context) {
        LinearLayoutManager manager = new LinearLayoutManager(context);
        listView.setLayoutManager(manager);

        adapter = new ReasonAdapter(context, reasons);
        listView.setAdapter(adapter);
    }

    /**
     * Values are sent as strings under the keys targetId, targetType and content, with request
     * mark 100. The success toast shows whenever networkCallBack runs, and the response is not
     * read.
     */
    private void submitReport(int targetId, int targetType, String reason) {
        Map<String, String> params = new HashMap<>();
        params.put("targetId", "" + targetId);
        params.put("targetType", "" + targetType);
        params.put("content", reason);
        String url = ApiEndpoints.URL_CMT_REPORT;
        NetworkManager.getInstance().sendRequest(new NetworkCallback() {

            @Override
            public void onPreExecute(int mark) {

            }

            @Override
            public void networkCallBack(int mark, Bundle bundle, NetResponse response) {
                ToastUtil.showShortToast("提交成功");
            }

            @Override
            public void onCancelled(int mark) {

            }
        }, 100, null, url, params, null);
    }

    private class ReasonAdapter extends BaseRecyclerAdapter<String> {

        /**
         * -1 means no selection; it is shared by all view holders, and at most one position is
         * selected at a time.
         */
        private int selectedPosition = -1;

        public ReasonAdapter(Context context, List<String> reasons) {
            super(context, reasons);
        }

        @Override
        public RecyclerView.ViewHolder createViewHolder(int viewType, View view) {
            return new ReasonViewHolder(view);
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        @Override
        public int getItemLayoutId(int position) {
            return R.layout.cmt_jubao_item;
        }

        private class ReasonViewHolder extends BaseViewHolder<String> {

            private ImageView checkIcon;
            private TextView textView;

            /**
             * Saved by bind so the click listener, created once in the constructor, knows which
             * row it now shows.
             */
            private int position;
            private String text;

            public ReasonViewHolder(View itemView) {
                super(itemView);
                checkIcon = (ImageView) itemView.findViewById(R.id.jubao_check);
                textView = (TextView) itemView.findViewById(R.id.jubao_text);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the selected row clears it, and tapping another moves the
                        // selection; for example, from 2, tapping 2 gives -1 and tapping 4 gives
                        // 4. notifyDataSetChanged rebinds every row so only one check icon stays
                        // on.
                        selectedPosition = selectedPosition == position ? -1 : position;
                        notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void bind(int position, String data) {
                // An empty string skips the bind and leaves the holder's earlier position, icon
                // and text in place.
                if (!TextUtils.isEmpty(data)) {
                    this.position = position;
                    this.text = data;
                    checkIcon.setImageResource(selectedPosition == position
                            ? R.drawable.item_detail_checked_1 : R.drawable.item_detail_unchecked_1);
                    textView.setText(text);
                }
            }
        }
    }
}
