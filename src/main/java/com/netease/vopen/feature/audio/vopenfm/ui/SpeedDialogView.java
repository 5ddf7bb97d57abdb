/*
 * Bottom-anchored dialog that lists five speed labels and reports a chosen row index to a
 * listener. The caller's current index marks the checked row at first. Tapping a row stores its
 * position in the shared selectedIndex, redraws the list, and closes the dialog shortly after. Any
 * dismissal, including the cancel icon, fires onSpeedSelected with whatever selectedIndex then
 * holds. A cancel therefore reports the index that was passed in.
 */
package com.netease.vopen.feature.audio.vopenfm.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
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
import com.netease.vopen.util.device.DeviceUtil;

import java.util.Arrays;
import java.util.List;

public class SpeedDialogView extends Dialog {

    private RecyclerView recyclerView;
    private SpeedAdapter adapter;

    private ImageView cancelView;

    /**
     * Index order is the contract with the listener: index 0 is "2.0倍速" and index 4 is "0.7倍速".
     */
    private final List<String> speedLabels = Arrays.asList("2.0倍速", "1.5倍速", "1.25倍速", "1.0倍速", "0.7倍速");
    /**
     * -1, or any value outside 0..4, leaves every row unchecked and is reported back unchanged if
     * the dialog closes without a tap.
     */
    private int selectedIndex = -1;
    private OnSpeedSelectedListener speedListener;

    public SpeedDialogView(Context context, int currentIndex, OnSpeedSelectedListener speedListener) {
        super(context, R.style.BottomDialog);
        this.selectedIndex = currentIndex;
        this.speedListener = speedListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.frag_fm_speed_ui);

        recyclerView = findViewById(R.id.speed_list);
        initList(getContext());

        cancelView = findViewById(R.id.speed_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // A single dismiss listener covers every close path, so the cancel icon and a delayed
        // row-tap dismiss both report through here.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (speedListener != null) {
                    speedListener.onSpeedSelected(selectedIndex);
                }
            }
        });
    }

    @Override
    public void show() {
        super.show();
        updateWindowLayout();
    }

    private void updateWindowLayout() {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL); //此处可以设置dialog显示的位置
        WindowManager.LayoutParams params = window.getAttributes();
        Display display = window.getWindowManager().getDefaultDisplay();
        // Width is 91% of the display width, truncated to an int: a 1080 px display gives 982 px.
        params.width = (int) (display.getWidth() * 0.91);//设置宽度为屏幕的百分比
        // With bottom gravity, y is the gap above the screen's bottom edge, here 16 dp converted
        // to pixels.
        params.y = DeviceUtil.dpToPx(getContext(), 16);
        window.setAttributes(params);
    }

    private void initList(Context context) {
        LinearLayoutManager manager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(manager);

        adapter = new SpeedAdapter(context, speedLabels);
        recyclerView.setAdapter(adapter);
    }

    private class SpeedAdapter extends BaseRecyclerAdapter<String> {

        public SpeedAdapter(Context context, List<String> list) {
            super(context, list);
        }

        @Override
        public int getItemLayoutId(int viewType) {
            return R.layout.frag_fm_speed_ui_item;
        }

        @Override
        public RecyclerView.ViewHolder createViewHolder(int viewType, View rootView) {
            return new SpeedViewHolder(rootView);
        }

        private class SpeedViewHolder extends BaseRecyclerAdapter.BaseViewHolder<String> {

            private ImageView checkIcon;
            private TextView speedText;
            /**
             * Set in bind and read by the click listener, so a tap reports the adapter position of
             * the row last bound to this holder.
             */
            private int position;

            public SpeedViewHolder(View rootView) {
                super(rootView);
                checkIcon = rootView.findViewById(R.id.speed_check);
                speedText = rootView.findViewById(R.id.speed_text);
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Writes the dialog's selectedIndex, which the dismiss listener later
                        // reports.
                        selectedIndex = position;
                        // Rebinds all rows so the check icon and text color move to the tapped
                        // row.
                        notifyDataSetChanged();
                        // Closing waits 100 ms, so the redrawn selection can appear before dismiss
                        // triggers the listener.
                        recyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dismiss();
                            }
                        }, 100);
                    }
                });
            }

            @Override
            public void bind(int position, String speed) {
                // An empty label skips binding entirely, leaving the holder's previous position,
                // icon and text in place.
                if (!TextUtils.isEmpty(speed)) {
                    this.position = position;
                    checkIcon.setImageResource(selectedIndex == position ? R.drawable.item_detail_checked_1 : R.drawable.item_detail_unchecked_1);
                    speedText.setText(speed);
                    int selectColor = SpeedAdapter.this.context.getResources().getColor(R.color.color_43b478);
                    int unSelectColor = SpeedAdapter.this.context.getResources().getColor(R.color.color_db000000);
                    speedText.setTextColor(selectedIndex == position ? selectColor : unSelectColor);
                }
            }
        }
    }

    public interface OnSpeedSelectedListener {
        void onSpeedSelected(int position);
    }
}
