/*
 * Shows a screen where the user adds up to 500 characters of text to a prepared share item and
 * publishes it. start packs the share content, description and image path into a Bundle and opens
 * this fragment inside a SigFragmentActivity. onCreate reads those arguments back before
 * onViewCreated binds them to the views. Tapping send shows a loading indicator and hands the text
 * to a new ShareSession, with this fragment as its ISendNewsView. The session reports back through
 * onSendNewsSu or onSendNewsErr, and it is released when the view is destroyed or before a later
 * send replaces it.
 */
package com.netease.vopen.share;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.activity.BaseActivity;
import com.netease.vopen.activity.SigFragmentActivity;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.frag.BaseFragment;
import com.netease.vopen.mycenter.presenter.ShareSession;
import com.netease.vopen.mycenter.view.ISendNewsView;
import com.netease.vopen.util.ToastUtils;
import com.netease.vopen.view.LoadingImageView;

public class ShareFragment extends BaseFragment implements ISendNewsView{

    /**
     * Deserialized from the "builder" argument and passed unchanged to every ShareSession created
     * on send.
     */
    ShareSession.ShareContent shareContent = null;

    private TextView sendButton = null;
    private TextView cancelButton = null;
    EditText contentEdit = null;
    /**
     * Holds at most one live session; it stays null until the first send tap, which is why every
     * release is null-checked.
     */
    ShareSession shareSession;
    private LoadingImageView imageView = null;
    private TextView descView = null;

    private String description = null;
    private String imagePath = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read here, before onViewCreated runs initViews, so description and
        // imagePath are already set when the views are bound.
        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.news_share_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (shareSession != null) {
            shareSession.release();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initViews(View rootView) {
        cancelButton = (TextView) rootView.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel finishes the whole host activity, which closes this screen together with
                // anything else that activity shows.
                getActivity().finish();
            }
        });

        sendButton = (TextView) rootView.findViewById(R.id.send_button);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The indicator is shown before the session starts; only the two ISendNewsView
                // callbacks hide it again.
                showSendLoading();

                String content = contentEdit.getText().toString();

                // Releasing the previous session before replacing it keeps a single session alive
                // when send is tapped more than once.
                if (shareSession != null) {
                    shareSession.release();
                }
                shareSession = new ShareSession(shareContent,content);
                shareSession.dynamicShareSession(ShareFragment.this);

            }
        });

        imageView = (LoadingImageView) rootView.findViewById(R.id.img_view);
        descView = (TextView) rootView.findViewById(R.id.new_des);
        descView.setText(description);
        imageView.loadImage(imagePath, 200, 200);

        contentEdit = (EditText) rootView.findViewById(R.id.content_view);
        // LengthFilter(500) caps the text at 500 characters; typed or pasted input beyond that is
        // cut to fit.
        contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});

    }

    private void readArguments() {
        // The keys must match those written in start; if the fragment was created without
        // arguments, getArguments() returns null and this line throws.
        shareContent = (ShareSession.ShareContent)getArguments().getSerializable("builder");
        description = getArguments().getString("des");
        imagePath = getArguments().getString("img_path");
    }



    /**
     * Uses the application context, so a caller needs no activity reference to open the share
     * screen.
     */
    public static void start(ShareSession.ShareContent builder, String description, String imgUrl) {
        Bundle args = new Bundle();
        args.putSerializable("builder", builder);
        args.putString("des",description);
        args.putString("img_path",imgUrl);
        SigFragmentActivity.startFragment(VopenApp.appContext,
                args, ShareFragment.class, false);
    }

    /**
     * The instanceof check also fails when getActivity() is null, so a detached or
     * non-BaseActivity host just skips the indicator.
     */
    final void showSendLoading() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showLoading("正在发布...");
        }
    }

    private void hideSendLoading() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).stopLoading();
        }
    }

    @Override
    public void onSendNewsSu() {
        ToastUtils.showToast(getString(R.string.share_success));
        // The finishing check prevents a second finish call when the activity is already closing,
        // for example after cancel was tapped.
        if(!getActivity().isFinishing()){
            getActivity().finish();
            hideSendLoading();
        }

    }

    @Override
    public void onSendNewsErr(int err, String msg) {
        // An error code of -1 shows the generic failure string; any other code shows the msg text
        // supplied by the session.
        if (err == -1) {
            ToastUtils.showToast(getString(R.string.share_fail));
        } else {
            ToastUtils.showToast(msg);
        }
        if(!getActivity().isFinishing()){
            hideSendLoading();
        }
    }
}
