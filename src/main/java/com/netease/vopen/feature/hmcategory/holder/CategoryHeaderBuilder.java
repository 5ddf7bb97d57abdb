/*
 * Builds in code a centered, full-width text row labeled 查看订阅号 that forwards taps to a subscribe
 * listener. init must run before getView, which returns null until then.
 */
package com.netease.vopen.feature.hmcategory.holder;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.R;

/**
 * The category page's entry to the subscription accounts ("查看订阅号"), a row of its list.
 */
public class CategoryHeaderBuilder {

    public interface OnSubscribeClickListener {
        void onSubscribeClick(View view);
    }

    private TextView view;
    private OnSubscribeClickListener listener;

    public void init(Context context) {
        view = new TextView(context);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setGravity(Gravity.CENTER);
        view.setText("查看订阅号");
        view.setTextColor(context.getResources().getColor(R.color.pay_43b478));
        // RecyclerView layout params, so the view can be added as a list row spanning the full
        // width.
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so it may be set before or after init.
                if (listener != null) {
                    listener.onSubscribeClick(v);
                }
            }
        });
    }

    public void setOnSubscribeClickListener(OnSubscribeClickListener listener) {
        this.listener = listener;
    }

    public View getView() {
        return view;
    }
}
