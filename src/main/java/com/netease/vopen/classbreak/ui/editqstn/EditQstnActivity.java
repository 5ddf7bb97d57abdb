/*
 * Composes a new question or edits an existing one passed in as QstnDetailBean. The question has a
 * title in the base editor field, an optional description, an optional image, and one or two
 * topics. Topics are picked from a horizontal list that TopicModel loads page by page. The
 * activity observes TopicModel from before super.onCreate until onDestroy, and topic pages arrive
 * through update. The selection, capped at two, drives the two topic labels and the '#'-joined
 * topicIds. Sending validates the input, uploads a newly picked image first, then posts to
 * URL_POST_QSTN with request id 1. On success it sets RESULT_OK, posts an EventBus event and
 * finishes.
 */
package com.netease.vopen.classbreak.ui.editqstn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.activity.PictureViewActivity;
import com.netease.vopen.classbreak.bean.QstnDetailBean;
import com.netease.vopen.classbreak.bean.TopicBean;
import com.netease.vopen.classbreak.ui.topic.TopicModel;
import com.netease.vopen.classbreak.ui.topicdetail.TopicDetailActivity;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.event.EventMessage;
import com.netease.vopen.mycenter.activity.BaseImageActivity;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.util.stats.Analytics;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class EditQstnActivity extends BaseImageActivity implements Observer {

    private TopicSelectAdapter topicAdapter;
    private RecyclerView topicRecycler;
    private TextView topicTv1, topicTv2;
    private EditText descEdit;
    private TopicModel topicModel = new TopicModel();
    /**
     * topics accumulates loaded pages. selectedTopics holds at most two entries in display order:
     * the first goes to topicTv1, the second to topicTv2.
     */
    private List<TopicBean> topics = new ArrayList<TopicBean>();
    private List<TopicBean> selectedTopics = new ArrayList<TopicBean>();
    /**
     * Cursor for the next topic page. When empty, the next load starts over and replaces topics,
     * and the adapter is told there is no more to load.
     */
    private String nextCursor;
    private String imagePath;
    private int timelineType;

    /**
     * Null when composing a new question. Otherwise it holds the question being edited and selects
     * the edit path in several methods.
     */
    private QstnDetailBean qstnDetail;

    public static void start(Activity context, QstnDetailBean qstnDetail, int reqCode) {
        Intent intent = new Intent(context, EditQstnActivity.class);
        intent.putExtra("QstnDetailBean", qstnDetail);
        context.startActivityForResult(intent, reqCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        topicModel.addObserver(this);
        super.onCreate(savedInstanceState);

        // imagePath is set by the handleIntent override; if that has not run by this point it is
        // null and no local image is shown.
        readIntent();

        if (!TextUtils.isEmpty(imagePath)) {
            showImage(imagePath, false);
        }

        // Runs after super.onCreate, because it writes to topicTv1, topicTv2 and descEdit, which
        // findViews assigns.
        fillFromDetail();

        loadTopics();
    }

    @Override
    protected void onDestroy() {
        topicModel.deleteObserver(this);
        super.onDestroy();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.cb_edit_qstn_layout;
    }

    private void readIntent() {
        qstnDetail = (QstnDetailBean) getIntent().getSerializableExtra("QstnDetailBean");
    }

    /**
     * Pairs topic ids and titles by index, up to two, stopping at the shorter list: 3 ids and 2
     * titles give 2 topics. The existing image is shown with canDel true.
     */
    private void fillFromDetail() {
        if (qstnDetail == null)
            return;
        if (qstnDetail.getRelateTopicIds() != null && qstnDetail.getRelateTopics() != null) {
            selectedTopics.clear();
            for (int i = 0; i < qstnDetail.getRelateTopicIds().size() && i < qstnDetail.getRelateTopics().size() && i < 2; i++) {
                TopicBean bean = new TopicBean();
                bean.setId(qstnDetail.getRelateTopicIds().get(i));
                bean.setTitle(qstnDetail.getRelateTopics().get(i));
                selectedTopics.add(bean);
            }
        }
        refreshTopicLabels();
        // The title goes into the base class editor, and the caret is moved to the end of any
        // prefilled text.
        editText.setText(qstnDetail.getTitle());
        if (!TextUtils.isEmpty(editText.getText()))
            editText.setSelection(editText.getText().length());
        descEdit.setText(qstnDetail.getDescription());
        if (!TextUtils.isEmpty(descEdit.getText()))
            descEdit.setSelection(descEdit.getText().length());

        if (!TextUtils.isEmpty(qstnDetail.getImageUrl())) {
            displayImage(qstnDetail.getImageUrl(), true);
        }
    }

    @Override
    protected void findViews() {
        super.findViews();

        topicTv1 = (TextView) findViewById(R.id.classbreak_select_topic_tv01);
        // Both labels stay hidden until refreshTopicLabels fills them from the selection.
        topicTv1.setVisibility(View.INVISIBLE);
        topicTv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 进入专题详情

                if (selectedTopics.size() > 0) {
                    TopicDetailActivity.start(EditQstnActivity.this, selectedTopics.get(0).getId(), selectedTopics.get(0).getTitle());
                }

            }
        });
        topicTv2 = (TextView) findViewById(R.id.classbreak_select_topic_tv02);
        topicTv2.setVisibility(View.INVISIBLE);
        topicTv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 进入专题详情

                if (selectedTopics.size() > 1) {
                    TopicDetailActivity.start(EditQstnActivity.this, selectedTopics.get(1).getId(), selectedTopics.get(1).getTitle());
                }
            }
        });

        descEdit = (EditText) findViewById(R.id.classbreak_quetion_desc_edit_text);

        topicRecycler = (RecyclerView) findViewById(R.id.classbreak_topic_RecyclerView);
        topicRecycler.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Topics scroll horizontally; each tap is passed to onTopicClicked with the adapter
        // position.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        topicRecycler.setLayoutManager(layoutManager);
        topicAdapter = new TopicSelectAdapter();
        topicRecycler.setAdapter(topicAdapter);
        topicAdapter.setOnItemClickListener(new TopicSelectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                onTopicClicked(position);
            }
        });

    }

    @Override
    protected void handleIntent() {
        super.handleIntent();
        // A locally picked image path and a timeline type can come in as intent extras.
        imagePath = getIntent().getStringExtra("image_path");
        timelineType = getIntent().getIntExtra("timeline_type", 0);
    }

    @Override
    protected String getHintText() {
        return getString(R.string.cb_post_default_hint);
    }

    @Override
    protected String getSendMenuText() {
        return getString(R.string.cb_post_qstn);
    }

    @Override
    protected boolean isShowImageSelector() {
        return true;
    }

    @Override
    protected boolean isShowCounter() {
        return true;
    }

    @Override
    protected int getMinTextCount() {
        return 0;
    }

    @Override
    protected int getMaxTextCount() {
        return 50;
    }

    @Override
    protected void setCount(int count) {
        // Counter text is built from the current count and the base class MAX_TEXT_SIZE.
        countTv.setText(getString(R.string.cb_post_count, count, MAX_TEXT_SIZE));
    }

    /**
     * Requires a title of at least 2 characters ("H" is rejected, "Hi" passes) and at least one
     * topic. A newly picked image is uploaded first and its URL is posted. Otherwise an edited
     * question keeps its existing image URL, and a new one posts with no image.
     */
    @Override
    protected void onClickSend() {
        Analytics.onEvent(this, "qip_Qinput_click", null);
        String text = getText();
        String topicIds = getTopicIds();
        if (text.length() < 2) {
            ToastUtil.show(R.string.cmt_text_size);
        } else if (TextUtils.isEmpty(topicIds)) {
            ToastUtil.show(R.string.cb_post_qst_topic_tip);
        } else {
            if (hasImage()) {
                upLoadImage(getImagePath(), new UploadCallback() {
                    @Override
                    public void onSuccess(String url) {
                        postQuestion(url);
                    }
                });
            } else {
                if (qstnDetail != null && !TextUtils.isEmpty(qstnDetail.getImageUrl())) {
                    postQuestion(qstnDetail.getImageUrl());
                } else {
                    postQuestion((String) null);
                }
            }
        }
    }

    @Override
    public void onPreExecute(int what) {
        super.onPreExecute(what);
        // Only the post request shows the cancellable sending dialog.
        if (what == 1) {
            showLoadingCancelable(getString(R.string.cb_post_qstn_sending));
        }
    }

    @Override
    public void networkCallBack(int what, Bundle bn, NetResponse nr) {
        super.networkCallBack(what, bn, nr);
        switch (what) {
            case 1: /* 发送 */
                // The dialog is dismissed for every outcome of the post request.
                stopLoading();
                switch (nr.code) {
                    case -1:
                        ToastUtil.show(R.string.network_error);
                        break;
                    case 200:
                        int id = (int) nr.data;
                        ToastUtil.show(R.string.send_cmt_su);
                        setResult(RESULT_OK);
                        // An edit is told apart from a new question by whether a QstnDetailBean
                        // was passed in.
                        if (qstnDetail == null)
                            EventBus.getDefault().post(new EventMessage(EventMessage.EventType.NEW_QSTN_EVENT, null));
                        else
                            EventBus.getDefault().post(new EventMessage(EventMessage.EventType.EDIT_QSTN_EVENT, null));
                        finish();
                        break;
                    // Code 430 opens the verification page and leaves this screen open, so the
                    // user can send again afterwards.
                    case 430:
                        BrowserActivity.start(this, ApiUrls.URL_POST_VERIFY);
                        break;
                    default:
                        ToastUtil.show(nr.message);
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCancelled(int what) {
        super.onCancelled(what);

    }

    @Override
    public void update(Observable observable, Object data) {

        // Only TopicEvent notifications with type 1001 are handled; their data is cast to
        // NetResponse.
        if (data != null && data instanceof TopicModel.TopicEvent) {

            TopicModel.TopicEvent e = (TopicModel.TopicEvent) data;

            int type = e.type;
            NetResponse response = (NetResponse) e.data;
            switch (type) {
                case 1001:
                    onTopicsLoaded(response);
                    break;
                default:
                    break;
            }
        }

    }

    private void loadTopics() {
        topicModel.loadTopics(nextCursor);
    }

    /**
     * nextCursor is tested before it is overwritten. An empty value means this response is a first
     * page, so it replaces topics; otherwise it is appended. On failure, code -1 shows the
     * network-closed message and other codes show the server message.
     */
    private void onTopicsLoaded(NetResponse response) {
        switch (response.code) {
            case 200:
                List<TopicBean> m = (List<TopicBean>) response.data;
                if (TextUtils.isEmpty(nextCursor))
                    topics.clear();
                topics.addAll(m);

                nextCursor = response.getNextCursor();

                refreshTopicAdapter();

                break;

            default:
                String err;
                if (response.code == -1) {
                    err = getResources().getString(R.string.net_close_error);
                } else {
                    err = response.message;
                }
                ToastUtil.show(err);
                break;
        }
    }

    /**
     * Hides both labels, then shows one per selected topic in the form "#title#", e.g. "Math"
     * becomes "#Math#".
     */
    private void refreshTopicLabels() {
        topicTv1.setVisibility(View.INVISIBLE);
        topicTv2.setVisibility(View.INVISIBLE);
        for (int i = 0; i < Math.min(selectedTopics.size(), 2); i++) {
            TopicBean bean = selectedTopics.get(i);
            StringBuffer name = new StringBuffer();
            name.append("#").append(bean.getTitle()).append("#");
            if (i == 0) {
                topicTv1.setText(name.toString());
                topicTv1.setVisibility(View.VISIBLE);
            } else if (i == 1) {
                topicTv2.setText(name.toString());
                topicTv2.setVisibility(View.VISIBLE);
            }
        }
    }

    private void refreshTopicAdapter() {
        // The third argument tells the adapter whether more topic pages remain.
        topicAdapter.setData(topics, selectedTopics, !TextUtils.isEmpty(nextCursor));
        topicAdapter.notifyDataSetChanged();
    }

    /**
     * Re-checks the input before posting; the 2-character rule is skipped when an image URL is
     * present. The qstnId default of -1 omits the "id" parameter, so the request creates a
     * question, while a positive id updates it. Description and imageUrl are sent only when
     * non-empty.
     */
    private void postQuestion(String imgUrl) {
        String qText = getText();
        String desc = descEdit.getText().toString();
        String topicIds = getTopicIds();

        int qstnId = -1;
        if (qstnDetail != null)
            qstnId = qstnDetail.getId();

        if (TextUtils.isEmpty(imgUrl) && qText.length() < 2) {
            ToastUtil.show(R.string.cmt_text_size);
        } else if (TextUtils.isEmpty(topicIds)) {
            ToastUtil.show(R.string.cb_post_qst_topic_tip);
        } else {
            HashMap<String, String> parmMap = new HashMap<String, String>();
            parmMap.put("title", qText);
            parmMap.put("topicIds", topicIds);
            if (!TextUtils.isEmpty(desc))
                parmMap.put("description", desc);
            if (!TextUtils.isEmpty(imgUrl))
                parmMap.put("imageUrl", imgUrl);

            if (qstnId > 0) {
                parmMap.put("id", String.valueOf(qstnId));
            }

            // Request id 1 routes the reply to the send case in networkCallBack.
            NetworkManager.getInstance().startPostRequest(this, 1, null, ApiUrls.URL_POST_QSTN, parmMap, null);
        }
    }

    /**
     * A position past the loaded topics loads the next page. Otherwise the tap toggles that topic.
     * Adding a third drops the oldest: [A, B] plus C gives [B, C].
     */
    public void onTopicClicked(int position) {
        if (position < topics.size()) {
            TopicBean b = topics.get(position);
            if (!selectedTopics.contains(b)) {

                if (selectedTopics.size() >= 2) {
                    selectedTopics.remove(0);
                }
                selectedTopics.add(b);

            } else {
                selectedTopics.remove(b);
            }

            refreshTopicAdapter();
            refreshTopicLabels();
        } else {
            loadTopics();
        }
    }

    /**
     * Joins the selected ids with '#': ids 12 and 34 give "12#34". With no topics selected the
     * result is empty, which blocks sending.
     */
    private String getTopicIds() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < selectedTopics.size(); i++) {
            TopicBean item = selectedTopics.get(i);
            if (i != 0) {
                sb.append("#");
            }
            sb.append(item.getId());
        }
        return sb.toString();
    }

    /**
     * Shows a remote image in place of the picker buttons; canDel is stored in canDelete for
     * doClickImage.
     */
    protected void displayImage(String url, boolean canDel) {
        if (!TextUtils.isEmpty(url)) {
            canDelete = canDel;
            imgView.setVisibility(View.VISIBLE);
            ImageLoader.load(imgView, url);
            imageBtnContainer.setVisibility(View.GONE);
        }
    }

    /**
     * A locally picked image uses the base class handling. Otherwise, when editing, the remote
     * image opens for viewing, or for a result with code 4099 when canDelete is set.
     */
    @Override
    protected void doClickImage() {
        String imgPath = getImagePath();
        if (!TextUtils.isEmpty(imgPath)) {
            super.doClickImage();
        } else
            // go to view
            if (qstnDetail != null) {
                if (!canDelete) {
                    PictureViewActivity.start(this, qstnDetail.getImageUrl());
                } else {
                    PictureViewActivity.startForResult(this, "", qstnDetail.getImageUrl(), 4099);
                }

            }
    }
}
