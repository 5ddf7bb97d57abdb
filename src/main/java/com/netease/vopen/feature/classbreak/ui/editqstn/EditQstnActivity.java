/*
 * Screen for writing a new question or editing an existing one: a title, an optional description,
 * an optional image and up to two topics picked from a paged topic list. onCreate reads the
 * QstnDetailBean extra. When it is present the screen edits that question and is prefilled from
 * it; otherwise the cached draft is restored. Topic pages arrive through the TopicNetwork observer
 * callback and feed both the adapter and the two tag labels, which share selectedTopics. Sending
 * checks the input, uploads a new local image first if there is one, then posts the form as action
 * 1, whose result networkCallBack handles. The draft is saved on back, toolbar navigation and
 * state save, in create mode only.
 */
package com.netease.vopen.feature.classbreak.ui.editqstn;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.R;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.dialog.tip.PushSwitchHelper;
import com.netease.vopen.event.EventMessage;
import com.netease.vopen.activity.PictureViewActivity;
import com.netease.vopen.feature.classbreak.beans.BaseImageBean;
import com.netease.vopen.feature.classbreak.beans.ImageBean;
import com.netease.vopen.feature.classbreak.beans.QstnDetailBean;
import com.netease.vopen.feature.classbreak.beans.TopicBean;
import com.netease.vopen.feature.classbreak.community.draft.UnsentContentCache;
import com.netease.vopen.feature.classbreak.community.ideadtl.dynamic.CommunityDynamicSender;
import com.netease.vopen.feature.classbreak.ui.topic.TopicNetwork;
import com.netease.vopen.feature.classbreak.ui.topicdetail.TopicDetailActivity;
import com.netease.vopen.feature.mycenter.activity.BasePublishActivity;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.GsonHolder;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.util.stat.OpenEventRecorder;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class EditQstnActivity extends BasePublishActivity implements Observer {

    private EditText descEditText;
    private RecyclerView topicRecyclerView;
    private EditQstnTopicAdapter topicAdapter;

    /**
     * Results of requests made here come back through update(); the observer is added in onCreate
     * and removed in onDestroy.
     */
    private TopicNetwork topicDataSource = new TopicNetwork();

    /**
     * A null or empty cursor means the first page: onTopicsLoaded then replaces topicList instead
     * of appending. A non-empty cursor after a load makes the adapter show the trailing "other"
     * item that fetches the next page.
     */
    private String nextCursor;
    private List<TopicBean> topicList = new ArrayList<>();
    /**
     * Holds at most two topics on every path shown: both fill methods copy no more than two, and
     * onTopicItemClick drops the oldest before adding a third. The adapter is given this same list
     * instance.
     */
    private List<TopicBean> selectedTopics = new ArrayList<>();

    private TextView topicTv01;
    private TextView topicTv02;

    /****************
     * 传输变量
     ***************/
    private String imagePath;  //选取的本地图片path
    private int timelineType;  //时间轴类型

    /**
     * 入口方法
     */
    public static void startForResult(Activity activity, QstnDetailBean qstnDetail, int requestCode) {
        // Passing a null qstnDetail opens the screen in create mode, which restores and saves the
        // draft.
        Intent intent = new Intent(activity, EditQstnActivity.class);
        intent.putExtra("QstnDetailBean", qstnDetail);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.cb_edit_qstn_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before loadTopics runs below, so the first page's result reaches update().
        topicDataSource.addObserver(this);
        super.onCreate(savedInstanceState);

        // Must run before the fill methods, which both branch on qstnDetail: fillEditedContent
        // works only when it is set and fillUnsavedContent only when it is null, so at most one of
        // them fills the fields.
        initQstnFromIntent();
        if (!TextUtils.isEmpty(imagePath)){
            showImage(imagePath, false);
        }
        fillEditedContent();
        fillUnsavedContent();
        loadTopics();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Toolbar back saves the draft before finishing, the same as onBackPressed. The save and
        // finish run inside the callback handed to prepareBeforeFinish.
        toolbar.setNavigationOnClickListener(v -> {
            prepareBeforeFinish(() -> {
                saveUnCommpledContent(false);
                finish();
            });
        });
    }

    @Override
    protected void onDestroy() {
        topicDataSource.deleteObserver(this);
        super.onDestroy();
    }

    /**
     * Null means create mode. Non-null means edit mode: it supplies the id sent with the post, the
     * prefilled fields and the current remote image URL, which hideImage clears.
     */
    private QstnDetailBean qstnDetail;

    /***
     * 通过活动传递进来的详情bean
     ***/
    private void initQstnFromIntent() {
        qstnDetail = (QstnDetailBean) getIntent().getSerializableExtra("QstnDetailBean");
    }

    /**
     * 更新内容
     */
    private void fillEditedContent() {
        if (qstnDetail == null) {
            return;
        }

        // Ids and titles are paired by index, stopping at the shorter list or at two. Example: ids
        // [7, 9, 12] with titles [A, B] give the topics (7, A) and (9, B).
        if (qstnDetail.getRelateTopicIds() != null && qstnDetail.getRelateTopics() != null) {
            selectedTopics.clear();
            for (int i = 0; i < qstnDetail.getRelateTopicIds().size() && i < qstnDetail.getRelateTopics().size() && i < 2; i++) {
                TopicBean topicBean = new TopicBean();
                topicBean.setId(qstnDetail.getRelateTopicIds().get(i));
                topicBean.setTitle(qstnDetail.getRelateTopics().get(i));
                selectedTopics.add(topicBean);
            }
        }
        // Runs even when no topics were copied, which leaves both labels hidden.
        refreshTopicTags();

        editText.setText(qstnDetail.getTitle());
        // The cursor is moved to the end only when there is text to move past.
        if (!TextUtils.isEmpty(editText.getText())) {
            editText.setSelection(editText.getText().length());
        }
        descEditText.setText(qstnDetail.getDescription());
        if (!TextUtils.isEmpty(descEditText.getText())) {
            descEditText.setSelection(descEditText.getText().length());
        }

        if (!TextUtils.isEmpty(qstnDetail.getImageUrl())) {
            // canDelete true makes a tap on the image open the preview for result (request 4099)
            // instead of a read-only preview.
            showRemoteImage(qstnDetail.getImageUrl(), true);
        }
    }

    /**
     * 加载临时保存的内容
     */
    private void fillUnsavedContent() {
        // The draft is restored in create mode only; edit mode is filled from qstnDetail instead.
        if (qstnDetail != null) {
            return;
        }
        UnsentContentCache.UnsentContent unsentContent = getUnCommpledContent();
        if (unsentContent == null) {
            return;
        }

        String loadText = unsentContent.text;
        String loadDec = unsentContent.description;
        List<TopicBean> topics = unsentContent.topics;

        editText.setText(loadText);
        if (!TextUtils.isEmpty(loadText)) {
            editText.setSelection(editText.getText().length());
        }
        descEditText.setText(loadDec);
        if (!TextUtils.isEmpty(loadDec)) {
            descEditText.setSelection(descEditText.getText().length());
        }
        // With no saved topics it returns before refreshTopicTags, so the labels stay as findViews
        // left them, invisible.
        if (topics == null || topics.size() == 0) {
            return;
        }

        selectedTopics.clear();
        // Copies new beans holding only the id and title of the first two saved topics.
        for (int i = 0; i < topics.size() && i < 2; i++) {
            TopicBean topicBean = new TopicBean();
            topicBean.setId(topics.get(i).getId());
            topicBean.setTitle(topics.get(i).getTitle());
            selectedTopics.add(topicBean);
        }
        refreshTopicTags();
    }

    @Override
    protected void findViews() {
        super.findViews();

        topicTv01 = findViewById(R.id.classbreak_select_topic_tv01);
        // Both labels start invisible and are shown by refreshTopicTags. Each opens the topic
        // detail for its own slot, and the size check stops a tap on an empty slot.
        topicTv01.setVisibility(View.INVISIBLE);
        topicTv01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedTopics.size() > 0) {
                    TopicDetailActivity.gotoTopicDetailActivity(EditQstnActivity.this, selectedTopics.get(0).getId(), selectedTopics.get(0).getTitle());
                }
            }
        });

        topicTv02 = findViewById(R.id.classbreak_select_topic_tv02);
        topicTv02.setVisibility(View.INVISIBLE);
        topicTv02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedTopics.size() > 1) {
                    TopicDetailActivity.gotoTopicDetailActivity(EditQstnActivity.this, selectedTopics.get(1).getId(), selectedTopics.get(1).getTitle());
                }
            }
        });

        descEditText = findViewById(R.id.classbreak_quetion_desc_edit_text);

        topicRecyclerView = findViewById(R.id.classbreak_topic_RecyclerView);
        topicRecyclerView.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        topicRecyclerView.setLayoutManager(layoutManager);
        topicAdapter = new EditQstnTopicAdapter();
        topicRecyclerView.setAdapter(topicAdapter);

        // The adapter position is passed on unchanged; a position past the end of topicList means
        // the "other" item.
        topicAdapter.setOnTopicClickListener(new EditQstnTopicAdapter.OnTopicClickListener() {
            @Override
            public void onTopicClick(View view, int position) {
                onTopicItemClick(position);
            }
        });

    }

    @Override
    protected void handleIntent() {
        super.handleIntent();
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
    protected void setCount(int length) {
        // countTv shows the current length against the inherited MAX_TEXT_SIZE.
        countTv.setText(getString(R.string.cb_post_count, length, MAX_TEXT_SIZE));
    }

    @Override
    protected void onClickSend() {
        OpenEventRecorder.trackEvent(this, "qip_Qinput_click", null);
        String content = getText();
        String topicIdsText = getTopicIdsText();

        // Titles shorter than 6 characters are rejected before any image upload is started.
        if (content.length() < 6) {
            ToastUtil.showShortToast(R.string.qstn_idea_text_size);
            return;
        }

        if (TextUtils.isEmpty(topicIdsText)) {
            ToastUtil.showShortToast(R.string.cb_post_qst_topic_tip);
            return;
        }

        // Three image cases: a new local image is uploaded and its returned URL is posted;
        // otherwise, in edit mode, the existing remote URL is reused; otherwise the question is
        // posted without an image.
        if (hasImage()) {
            upLoadImage(getImagePath(), new UploadImageCallback() {
                @Override
                public void onSuccess(String url) {
                    publishQstn(url);
                }
            });

        } else {
            if (qstnDetail != null && !TextUtils.isEmpty(qstnDetail.getImageUrl())) {
                publishQstn(qstnDetail.getImageUrl());
            } else {
                publishQstn((String) null);
            }
        }
    }

    @Override
    public void onPreExecute(int actionId) {
        super.onPreExecute(actionId);
        // Action 1 is the question post sent by publishQstn; only that action shows the cancelable
        // sending dialog.
        if (actionId == 1) { //上传正文
            showDialogLoadingCancelable(getString(R.string.comminity_publish_sending));
        }
    }

    @Override
    public void networkCallBack(int actionId, Bundle pObject, NetResponse rsp) {
        super.networkCallBack(actionId, pObject, rsp);
        if (actionId == 1) {//上传正文
            stopDialogLoading();
            switch (rsp.code) {
                case 200:
                    // Success needs code 200 and Integer data, the id of the saved question. A 200
                    // reply with other data only closes the dialog.
                    if (rsp.data instanceof Integer) {
                        int dataId = (int) rsp.data;
                        ToastUtil.showShortToast(R.string.comminity_publish_send_success);
                        setResult(RESULT_OK);

                        // Creating and editing post different event types, so listeners can tell
                        // the two apart.
                        if (qstnDetail == null) {
                            EventBus.getDefault().post(new EventMessage(EventMessage.EventType.NEW_QSTN_EVENT, null));
                        } else {
                            EventBus.getDefault().post(new EventMessage(EventMessage.EventType.EDIT_QSTN_EVENT, null));
                        }
                        PushSwitchHelper.showTip(PushSwitchHelper.TipType.TYPE_UGC);
                        // pObject is the Bundle built in publishQstn, carrying the title and the
                        // image JSON. They are sent again as a dynamic with the fixed type 31,
                        // kind 20 and the returned id.
                        if (null != pObject) {
                            //发布动态
                            CommunityDynamicSender communityDynamicSender = new CommunityDynamicSender();
                            CommunityDynamicSender.DynamicSendParams dynamicSendParams = new CommunityDynamicSender.DynamicSendParams();
                            dynamicSendParams.setType(31);
                            dynamicSendParams.setId(dataId);
                            dynamicSendParams.setKind(20);
                            dynamicSendParams.setContent(pObject.getString("content"));
                            dynamicSendParams.setImageUrl(pObject.getString("imageUrl"));
                            communityDynamicSender.send(dynamicSendParams);
                        }
                        prepareBeforeFinish(() -> {
                            // true resets the cached new-question draft to empty, so the published
                            // text is not restored next time. An edit leaves the draft alone.
                            saveUnCommpledContent(true);
                            finish();
                        });
                    }
                    break;
                case -1:
                    ToastUtil.showShortToast(R.string.network_error);
                    break;
                // Code 430 closes the dialog and shows no toast.
                case 430:
                    break;
                default:
                    ToastUtil.showShortToast(rsp.message);
                    break;
            }
        }
    }

    @Override
    public void onCancelled(int actionId) {
        super.onCancelled(actionId);
    }

    @Override
    public void update(Observable o, Object arg) {
        // Only TopicNetwork.Result values with what 1001, a topic page, are handled; any other
        // value is ignored.
        if (arg == null) {
            return;
        }
        if (arg instanceof TopicNetwork.Result) {
            TopicNetwork.Result result = (TopicNetwork.Result) arg;
            int what = result.what;
            NetResponse rsp = (NetResponse) result.data;
            switch (what) {
                case 1001:
                    onTopicsLoaded(rsp);
                    break;
            }
        }
    }

    /**
     * 加载话题列表
     */
    private void loadTopics() {
        topicDataSource.requestTopics(nextCursor);
    }

    /**
     * 处理话题列表加载结果
     */
    private void onTopicsLoaded(NetResponse rsp) {
        // Code -1 shows the local network message; other failures show the server's message, and
        // the list is left unchanged.
        if (rsp.code != 200) {
            if (rsp.code == -1) {
                ToastUtil.showShortToast(getResources().getString(R.string.net_close_error));
            } else {
                ToastUtil.showShortToast(rsp.message);
            }
        } else {
            List<TopicBean> addB = (List<TopicBean>) rsp.data;
            // Example: the first load with a null cursor clears the list and adds page one; the
            // next load, sent with the returned cursor, appends page two.
            if (TextUtils.isEmpty(nextCursor)) {
                topicList.clear();
            }
            topicList.addAll(addB);
            // The new cursor is sent with the next request and also decides whether the adapter
            // shows the "other" item.
            nextCursor = rsp.getNextCursor();

            refreshTopicAdapter();

        }
    }

    /**
     * 刷新专题标签
     */
    private void refreshTopicTags() {

        topicTv01.setVisibility(View.INVISIBLE);
        topicTv02.setVisibility(View.INVISIBLE);

        // Math.min caps the labels at two; each title is shown as #title#.
        for (int i = 0; i < Math.min(selectedTopics.size(), 2); i++) {
            TopicBean topicBean = selectedTopics.get(i);
            StringBuffer topicText = new StringBuffer();
            topicText.append("#" + topicBean.getTitle() + "#");
            if (i == 0) {
                topicTv01.setText(topicText.toString());
                topicTv01.setVisibility(View.VISIBLE);
            } else if (i == 1) {
                topicTv02.setText(topicText.toString());
                topicTv02.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 刷新专题适配器
     */
    private void refreshTopicAdapter() {

        // Passes the live lists rather than copies, so the adapter sees later changes once it is
        // notified again.
        topicAdapter.setData(topicList, selectedTopics, !TextUtils.isEmpty(nextCursor));
        topicAdapter.notifyDataSetChanged();

    }

    /**
     * 发布问题
     */
    private void publishQstn(String imageUrl) {
        String content = getText();
        String more = descEditText.getText().toString();
        String topicIdsText = getTopicIdsText();

        int dataId = -1;
        if (qstnDetail != null) {
            dataId = qstnDetail.getId();
        }

        // Checked again here before posting: with no image URL the title needs at least 2
        // characters.
        if (TextUtils.isEmpty(imageUrl) && content.length() < 2) {
            ToastUtil.showShortToast(R.string.cmt_text_size);
            return;
        }

        if (TextUtils.isEmpty(topicIdsText)) {
            ToastUtil.showShortToast(R.string.cb_post_qst_topic_tip);
            return;
        }

        HashMap<String, String> rspData = new HashMap<String, String>();
        rspData.put("title", content);
        rspData.put("topicIds", topicIdsText);

        if (!TextUtils.isEmpty(more)) {
            rspData.put("description", more);
        }

        // Holds at most one entry. For a new local image, inJustDecodeBounds makes decodeFile fill
        // only outWidth and outHeight without loading pixels. For a reused remote image, the size
        // is copied only when the question has exactly one image entry; otherwise no imageUrl
        // field is sent.
        List<BaseImageBean> imageUrls = new ArrayList<BaseImageBean>();
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (!TextUtils.isEmpty(imageUrl)) {
            if (hasImage()) {
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(getImagePath(), options);

                BaseImageBean imageBean = new BaseImageBean();
                imageBean.imgUrl = imageUrl;
                imageBean.width = options.outWidth;
                imageBean.height = options.outHeight;
                imageUrls.add(imageBean);
            } else {
                if (qstnDetail != null) {
                    List<ImageBean> qstnImages = qstnDetail.getImageUrlNewList();
                    if (qstnImages != null && qstnImages.size() == 1) {
                        BaseImageBean imageBean = new BaseImageBean();
                        imageBean.imgUrl = imageUrl;
                        imageBean.width = qstnImages.get(0).width;
                        imageBean.height = qstnImages.get(0).height;
                        imageUrls.add(imageBean);
                    }
                }
            }
        }
        String imgStr = null;
        if (imageUrls.size() > 0) {
            // The list is sent as a JSON array, which networkCallBack also reads back from
            // pObject.
            imgStr = GsonHolder.get().toJson(imageUrls);
        }

        if (!TextUtils.isEmpty(imgStr)) {
            rspData.put("imageUrl", imgStr);
        }

        // dataId stays -1 when creating, so the id field is sent only when editing a question with
        // a positive id.
        if (dataId > 0) {
            rspData.put("id", String.valueOf(dataId));
        }
        Bundle pObject = new Bundle();
        pObject.putString("content", content);
        pObject.putString("imageUrl", imgStr);
        // Sent as action 1 with pObject attached; onPreExecute and networkCallBack react to this
        // id and receive the same Bundle back.
        NetworkManager.get().request(this, 1, pObject, ApiEndpoints.classBreakAskUrl, rspData, null);
    }

    /**
     * Positions inside topicList toggle a topic; a higher position is the trailing "other" item
     * and loads the next page. Example: selected [A, B], tap C, giving [B, C]; tap B again, giving
     * [C].
     */
    public void onTopicItemClick(int position) {
        if (position < topicList.size()) {
            TopicBean topicBean = topicList.get(position);
            if (!selectedTopics.contains(topicBean)) {
                if (selectedTopics.size() >= 2) {
                    selectedTopics.remove(0);
                }
                selectedTopics.add(topicBean);
            } else {
                selectedTopics.remove(topicBean);
            }
            refreshTopicAdapter();
            refreshTopicTags();
        } else {
            //自定义点击
            loadTopics();
        }
    }

    /**
     * Joins the selected ids with '#'. Example: ids 7 and 9 give "7#9". An empty result means no
     * topic is chosen, which blocks sending.
     */
    private String getTopicIdsText() {
        StringBuffer ids = new StringBuffer();
        for (int i = 0; i < selectedTopics.size(); i++) {
            TopicBean topicBean = selectedTopics.get(i);
            if (i != 0) {
                ids.append("#");
            }
            ids.append(topicBean.getId());
        }
        return ids.toString();
    }

    /**
     * Shows a URL in the inherited image view and hides the picker buttons. canDelete decides
     * which preview doClickImage opens.
     */
    protected void showRemoteImage(String filePath, boolean canDelete) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        this.canDelete = canDelete;

        imgView.setVisibility(View.VISIBLE);
        ImageLoader.load(imgView, filePath);
        imageBtnContainer.setVisibility(View.GONE);
    }

    @Override
    protected void doClickImage() {
        // A local image uses the parent's handling. Otherwise, in edit mode, the remote image
        // opens read-only, or for result with request 4099 when it may be deleted.
        if (!TextUtils.isEmpty(getImagePath())) {
            super.doClickImage();
        } else {
            if (qstnDetail != null) {
                if (!canDelete) {
                    PictureViewActivity.startPreview(this, qstnDetail.getImageUrl());
                } else {
                    PictureViewActivity.startPreviewForResult(this, "", qstnDetail.getImageUrl(), 4099);
                }
            }
        }
    }

    @Override
    protected void hideImage() {
        super.hideImage();
        // Clearing the URL stops onClickSend from reusing the removed image.
        if (qstnDetail != null) {
            qstnDetail.setImageUrl("");
        }
    }

    @Override
    public void onBackPressed() {
        saveUnCommpledContent(false);
        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The draft is saved whenever state is saved, not only when the screen is left.
        saveUnCommpledContent(false);
    }

    /**
     * 缓存未发布内容
     *
     * @param isReset true 重置
     */
    public void saveUnCommpledContent(boolean isReset) {
        // The draft belongs to the create screen only; edit mode never writes it.
        if (qstnDetail != null) {
            return;
        }
        // false saves the current title, description and topics. The topics are cloned so later
        // changes to selectedTopics do not alter the saved draft; if cloning throws, the live list
        // itself is stored. true writes an empty draft of type 1.
        if (!isReset) {
            String loadText = getText();
            String loadDec = descEditText.getText().toString();

            List<TopicBean> topicsClone = new ArrayList<>();
            try {
                for (TopicBean topicBean : selectedTopics) {
                    topicsClone.add((TopicBean) topicBean.clone());
                }
            } catch (CloneNotSupportedException e) {
                topicsClone = selectedTopics;
                e.printStackTrace();
            }

            UnsentContentCache.UnsentContent unsentContent = new UnsentContentCache.UnsentContent();
            unsentContent.type = 1;
            unsentContent.text = loadText;
            unsentContent.description = loadDec;
            unsentContent.topics = topicsClone;
            UnsentContentCache.save(unsentContent);
        } else {
            UnsentContentCache.UnsentContent unsentContent = new UnsentContentCache.UnsentContent();
            unsentContent.type = 1;
            unsentContent.text = "";
            unsentContent.description = "";
            unsentContent.topics = new ArrayList<>();
            UnsentContentCache.save(unsentContent);
        }
    }

    /**
     * 获得未发布内容
     */
    public UnsentContentCache.UnsentContent getUnCommpledContent() {
        // May return null, which fillUnsavedContent treats as having no draft.
        return UnsentContentCache.get();
    }

}
