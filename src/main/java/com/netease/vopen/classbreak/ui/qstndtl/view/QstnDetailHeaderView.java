/*
 * Binds one question into the header of the answer-detail screen and forwards taps on the asker,
 * the image and the close button to a single HeaderCallback. bindView must run first. It looks up
 * the child views and installs click listeners that read the callback and question fields only at
 * tap time, so setCallback and bindData can then come in either order. bindData stores the
 * question for those listeners and refreshes every view. setExpandListener also needs bindView
 * first, because it uses the description view.
 */
package com.netease.vopen.classbreak.ui.qstndtl.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.feature.classbreak.beans.QstnDetailBean;
import com.netease.vopen.feature.classbreak.widget.ExpandableTextView;

/**
 * The question at the top of the answer-detail screen: title, description (expandable), asker
 * and image; taps on the asker, the image and the close button go to the HeaderCallback.
 */
public class QstnDetailHeaderView {

    public interface HeaderCallback {
        void onUserClick(QstnDetailBean qstn);

        void onClose(QstnDetailBean qstn);

        void onImageClick(QstnDetailBean qstn);
    }

    private View view;
    private TextView titleView;
    private ExpandableTextView descView;
    private TextView userName;
    private SimpleDraweeView imageView;
    /**
     * Set by bindData and null until then; the click listeners read it when a tap happens.
     */
    private QstnDetailBean qstn;
    private HeaderCallback callback;

    public void bindView(View view) {
        this.view = view;
        titleView = (TextView) view.findViewById(R.id.cb_qstn_detail_title_tv);
        descView = (ExpandableTextView) view.findViewById(R.id.cb_qstn_dtl_header_desc_tv);
        userName = (TextView) view.findViewById(R.id.cb_qstn_dtl_user_tv);
        imageView = (SimpleDraweeView) view.findViewById(R.id.cb_qstn_dtl_header_img);
        userName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user tap is dropped until both a callback and a question have been set.
                if (callback != null && qstn != null) {
                    callback.onUserClick(qstn);
                }
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onImageClick(qstn);
                }
            }
        });
        view.findViewById(R.id.cb_qstn_dtl_header_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onClose(qstn);
                }
            }
        });
    }

    public View getView() {
        return view;
    }

    public void setCallback(HeaderCallback callback) {
        this.callback = callback;
    }

    public void setExpandListener(ExpandableTextView.OnExpandableChangeListener listener) {
        descView.setOnExpandableChangeListener(listener);
    }

    /**
     * expanded: whether the description shows in full at once.
     */
    public void bindData(QstnDetailBean qstn, boolean expanded) {
        this.qstn = qstn;
        titleView.setText(qstn.getTitle());
        descView.setContent(qstn.getDescription());
        // Set on every bind, so each rebind takes the caller's expansion flag rather than whatever
        // the view showed before.
        descView.setExpanded(expanded);
        userName.setText(qstn.getName());
        // TextUtils.isEmpty is true for both null and "", so a missing URL hides the image with
        // GONE, which frees its space. Otherwise the view is made visible again, because an
        // earlier bind may have hidden it.
        if (TextUtils.isEmpty(qstn.getImageUrl())) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageURI(qstn.getImageUrl());
        }
    }
}
