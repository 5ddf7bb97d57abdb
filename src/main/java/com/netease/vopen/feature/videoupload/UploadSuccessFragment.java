/*
 * Shows the upload-success screen: it starts the background frame animation, if one is present,
 * and a done button sends the user on through the activity's back handling.
 */
package com.netease.vopen.feature.videoupload;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.common.fragment.BaseFragment;
import com.netease.vopen.util.stat.OpenEventRecorder;

public class UploadSuccessFragment extends BaseFragment {
    public static UploadSuccessFragment newInstance() {
        return new UploadSuccessFragment();
    }

    View rootView;
    View doneButton;
    ImageView successBgView;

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
                // The done button goes through the page's back handling, as the back key does,
                // rather than closing the screen directly.
                getActivity().onBackPressed();
                OpenEventRecorder.trackEvent(VopenApplicationLike.context(), "ssp_ok_click", null);
            }
        });

        // set the animation.
        successBgView = (ImageView) rootView.findViewById(R.id.video_upload_success_bg);
        // The cast assumes the layout's image is an AnimationDrawable. The null check only covers
        // an image with no drawable at all.
        AnimationDrawable anim = (AnimationDrawable) successBgView.getDrawable();
        if (anim != null) {
            anim.start();
        }
    }

}
