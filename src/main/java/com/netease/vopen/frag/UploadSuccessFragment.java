/*
 * Shows the screen that follows a completed upload. It starts the frame animation of the
 * background image when one is present. The done button runs the same back handling as the back
 * key and logs an analytics event.
 */
package com.netease.vopen.frag;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.util.stats.Analytics;

public class UploadSuccessFragment extends BaseFragment {
	View rootView;
	View doneButton;
	ImageView successBackground;

	public static UploadSuccessFragment newInstance() {
		UploadSuccessFragment fragment = new UploadSuccessFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.frag_upload_video_success, container, false);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		doneButton = rootView.findViewById(R.id.video_upload_done);
		doneButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
				Analytics.onEvent(VopenApp.appContext, "ssp_ok_click", null);
			}
		});

		successBackground = (ImageView) rootView.findViewById(R.id.video_upload_success_bg);
		// The layout's image must hold an AnimationDrawable, or the cast throws; the null check
		// covers an image with no drawable at all.
		AnimationDrawable anim = (AnimationDrawable) successBackground.getDrawable();
		if (anim != null)
			anim.start();
	}

}
