/*
 * Sets a string resource, fixed at construction, as the text of the content_tv TextView inside the
 * view it is given. The view's layout must contain that id.
 */
package com.netease.vopen.util;

import android.view.View;
import android.widget.TextView;

import com.netease.vopen.R;

final class RefreshToastInitializer implements ToastUtils.ToastViewInitializer {

	final int messageResId;

	RefreshToastInitializer(int messageResId) {
		this.messageResId = messageResId;
	}

	@Override
	public void initView(View view) {
		TextView contentTv = (TextView) view.findViewById(R.id.content_tv);
		contentTv.setText(messageResId);
	}
}
