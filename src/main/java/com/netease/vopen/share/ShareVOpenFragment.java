/*
 * Lets the user post shared content as a news item with an optional comment. start() packs a
 * request, a description and an image path into a Bundle and opens this fragment in a host
 * activity, and onCreate reads them back before the views are built. The send button copies the
 * typed text into the request and hands it to a SendNewsPresenter, whose callbacks onSendNewsSu
 * and onSendNewsErr end the flow. Each outcome goes out on EventBus as a ShareEvent with action
 * "ok", "fail" or "cancel", which ShareHelper.onEventMainThread uses to end its share. The sending
 * flag decides whether closing the screen counts as a cancel.
 */
package com.netease.vopen.share;

import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.common.activity.SigFragmentActivity;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.common.fragment.BaseFragment;
import com.netease.vopen.mycenter.listener.SendNewsPresenter;
import com.netease.vopen.mycenter.view.ISendNewsView;
import com.netease.vopen.util.ToastUtils;
import com.netease.vopen.util.image.ImageUtils;
import com.netease.vopen.image.FrescoUtil;

import de.greenrobot.event.EventBus;

public class ShareVOpenFragment extends BaseFragment implements ISendNewsView {

    /**
     * Request from the arguments; the send click sets its content and passes it to the presenter.
     */
    SendNewsPresenter.SendNewsRequest builder = null;
    SendNewsPresenter sendPresenter;

    // 发布按钮
    private TextView sendButton = null;
    private TextView cancelButton = null;
    EditText contentEdit = null;
    private SimpleDraweeView imageView = null;
    private TextView desView = null;

    private String des = null;
    private String imgPath = null;

    /**
     * Set when a send starts and never cleared; onDestroy reads it.
     */
    private boolean sending = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so des, imgPath and builder are ready when initViews and
        // loadImage use them.
        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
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

        // Stops any request still running once the views are gone; the presenter stays null until
        // the first send click.
        if (sendPresenter != null) {
            sendPresenter.cancel();
        }
    }

    @Override
    public void onDestroy() {
        // Leaving without pressing send posts "cancel", so a listener waiting for a result still
        // gets one; once a send has started, the send callbacks post the result instead.
        if (!sending) {
            EventBus.getDefault().post(new ShareEvent("internal", "cancel"));
        }
        super.onDestroy();
    }

    private void initViews(View view) {
        cancelButton = (TextView) view.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only finishes the host; the cancel event then comes from onDestroy.
                getActivity().finish();
            }
        });

        sendButton = (TextView) view.findViewById(R.id.send_button);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Created on the first click and reused by later clicks.
                if (sendPresenter == null) {
                    sendPresenter = new SendNewsPresenter(ShareVOpenFragment.this);
                }

                builder.setContent(contentEdit.getText().toString());

                sendPresenter.send(builder);
                // Sets sending, so a later onDestroy posts no "cancel".
                showSending();
            }
        });

        imageView = (SimpleDraweeView) view.findViewById(R.id.img_view);
        desView = (TextView) view.findViewById(R.id.new_des);
        desView.setText(des);

        contentEdit = (EditText) view.findViewById(R.id.content_view);
        // 设置输入的最大长度
        contentEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(500)});

        loadImage();
    }

    private void readArguments() {
        builder = (SendNewsPresenter.SendNewsRequest) getArguments().getSerializable("builder");
        des = getArguments().getString("des");
        imgPath = getArguments().getString("img_path");
    }

    /**
     * Keys "builder", "des" and "img_path" must match those readArguments reads.
     */
    public static void start(SendNewsPresenter.SendNewsRequest request, String des, String imgPath) {

        Bundle bundle = new Bundle();
        bundle.putSerializable("builder", request);
        bundle.putString("des", des);
        bundle.putString("img_path", imgPath);

        // 界面跳转
        SigFragmentActivity.start(VopenApplicationLike.context(),
                bundle, ShareVOpenFragment.class, false);
    }

    final void showSending() {
        sending = true;
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showDialogLoading("正在发布...");
        }
    }

    private void hideLoading() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).stopDialogLoading();
        }
    }

    @Override
    public void onSendNewsSu() {
        // An "ok" result makes ShareHelper end the share and report the channel.
        EventBus.getDefault().post(new ShareEvent("internal", "ok"));
        ToastUtils.showShortToast(getString(R.string.share_success));
        // The host is finished first, then the loading dialog is hidden.
        if (!getActivity().isFinishing()) {
            getActivity().finish();
            hideLoading();
        }
    }

    @Override
    public void onSendNewsErr(int code, String error) {
        EventBus.getDefault().post(new ShareEvent("internal", "fail"));
        // Code -1 shows the generic failure text, 430 opens the error page in a browser, and any
        // other code shows the message as given.
        if (code == -1) {
            ToastUtils.showShortToast(getString(R.string.share_fail));
        } else if (code == 430) {
            BrowserActivity.start(getContext(), ApiUrls.SEND_NEWS_ERROR_URL);
        } else {
            ToastUtils.showShortToast(error);
        }
        // Unlike success, the screen stays open so the user can try again.
        if (!getActivity().isFinishing()) {
            hideLoading();
        }
    }

    /**
     * 加载图片
     */
    private void loadImage() {
        // The image is loaded whatever the type; for types 23 and 24 it is then loaded again, or
        // swapped for a fixed resource URI when no path was given.
        FrescoUtil.loadAnimated(imageView, ImageUtils.buildImageUrlDefault(imgPath, 200, 200));

        // Without a request, the first load is kept.
        if (builder == null) {
            return;
        }
        switch (builder.getType()) {
        case 23:
        case 24:
            if (TextUtils.isEmpty(imgPath)) {
                imageView.setImageURI(Uri.parse("res:///2130837963"));
            } else {
                FrescoUtil.loadAnimated(imageView, ImageUtils.buildImageUrlDefault(imgPath, 200, 200));
            }
            break;
        default:

        }
    }

}
