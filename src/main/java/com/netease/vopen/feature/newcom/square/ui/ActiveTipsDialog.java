/*
 * Builds a dialog entirely in code from whatever ActiveTipBean was set before the dialog is
 * created. onCreate stacks an optional picture, the title, the text and two buttons in a padded
 * vertical LinearLayout. The first button dismisses the dialog and then calls the TipListener, and
 * the second only dismisses. The bean is read only in onCreate, so a bean set afterwards does not
 * change what the dialog shows.
 */
package com.netease.vopen.feature.newcom.square.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.feature.newcom.square.bean.ActiveTipBean;
import com.netease.vopen.util.device.DeviceUtil;

/**
 * Pop-up of a community activity on the square: picture, title, text, a button that opens the
 * activity and one that closes.
 */
public class ActiveTipsDialog extends Dialog {

    public interface TipListener {
        void onAction();
    }

    private final TipListener listener;
    private ActiveTipBean tipBean;

    public ActiveTipsDialog(Context context, TipListener listener) {
        super(context);
        this.listener = listener;
    }

    public void setTipBean(ActiveTipBean tipBean) {
        this.tipBean = tipBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = DeviceUtil.dpToPx(getContext(), 16);
        root.setPadding(padding, padding, padding, padding);

        // The picture row, 160 dp high, is added only when a bean with a non-empty image address
        // is set; otherwise the title becomes the first row.
        if (tipBean != null && !TextUtils.isEmpty(tipBean.getImageUrl())) {
            SimpleDraweeView image = new SimpleDraweeView(getContext());
            image.setImageURI(tipBean.getImageUrl());
            root.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtil.dpToPx(getContext(), 160)));
        }
        TextView title = new TextView(getContext());
        // With no bean, the title and text are empty strings, so the dialog still shows its two
        // buttons.
        title.setText(tipBean == null ? "" : tipBean.getTitle());
        root.addView(title);
        TextView content = new TextView(getContext());
        content.setText(tipBean == null ? "" : tipBean.getContent());
        root.addView(content);

        Button action = new Button(getContext());
        action.setText("去看看");
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before calling the listener closes the pop-up even if the listener
                // opens another screen or throws.
                dismiss();
                if (listener != null) {
                    listener.onAction();
                }
            }
        });
        root.addView(action);
        Button close = new Button(getContext());
        close.setText("关闭");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(close);
        setContentView(root);
    }
}
