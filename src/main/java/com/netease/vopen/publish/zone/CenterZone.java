/*
 * Drives the middle area of the publish screen: a text box with emoji support and one attachment
 * area picked from the incoming publish bean, either a course card, a single custom image or the
 * media grid. Prefilled text and emoji picks become emoji spans built by EmojiSpanBuilder and are
 * inserted at the cursor. Each init path clears or refills the singleton MediaCache with the media
 * lists for the attachment. After text or media changes, checkPublishEnable enables the
 * controller's publish button only while there is text, a course or media.
 */
package com.netease.vopen.publish.zone;

import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.emoji.Emoji;
import com.netease.vopen.emoji.EmojiSpanBuilder;
import com.netease.vopen.emoji.view.EmojiBottomLayout;
import com.netease.vopen.feature.newcom.CourseInfo2;
import com.netease.vopen.feature.newcom.bean.PubImageInfo;
import com.netease.vopen.publish.api.bean.AbsViewZone;
import com.netease.vopen.publish.api.bean.BasePubBiz;
import com.netease.vopen.publish.api.bean.GoPublishBean;
import com.netease.vopen.publish.media.bean.MediaInfoBean;
import com.netease.vopen.publish.media.gridview.MediaPublishGridView;
import com.netease.vopen.publish.media.utils.MediaCache;
import com.netease.vopen.publish.util.KeyBoardUtils;
import com.netease.vopen.publish.view.PubCourseLayout;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CenterZone extends AbsViewZone implements EmojiBottomLayout.EmojiPanelListener {

    private EditText mEditView;

    private MediaPublishGridView mPublishGridView;
    private PubCourseLayout mCourseInfoLayout;
    private SimpleDraweeView mCustomImageView;

    Handler mHandler = new Handler(Looper.getMainLooper());

    public EditText getEditView() {
        return mEditView;
    }

    public CenterZone(BasePubBiz biz) {
        super(biz);
    }

    @Override
    public int getLayoutId() {
        return R.layout.publish_center_layout;
    }

    /**
     * The grid starts hidden and disabled and the course card hidden. initData runs last because
     * it reads the bound edit view, course card and grid.
     */
    @Override
    public void bindViews(View rootView) {
        mEditView = rootView.findViewById(R.id.publish_edit_view);
        mPublishGridView = rootView.findViewById(R.id.media_publish_recyclerview);
        mPublishGridView.setVisibility(View.GONE);
        // Called when a media pick finishes, whether the result is empty or not; the grid's
        // contents are re-read either way.
        mPublishGridView.setMediaEmptyCallback(new MediaPublishGridView.PublishMediaCallback() {
            @Override
            public void onMediaSelectDone(boolean isEmpty) {
                setPublishGridViewStatus();
            }
        });
        mCustomImageView = rootView.findViewById(R.id.custom_publish_img);
        mPublishGridView.setEnabled(false);
        mCourseInfoLayout = rootView.findViewById(R.id.course_publish_layout);
        mCourseInfoLayout.setVisibility(View.GONE);
        String hint = rootView.getContext().getString(R.string.biz_publish_des_hint);
        mEditView.setHint(hint);
        mEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Warns when text already at 1000 chars is not shrinking, or when the edit would
                // reach 1000, e.g. length 998 with 3 chars replacing 0 gives 998+3-0=1001. It only
                // shows a toast; this watcher does not trim the text.
                if (charSequence.length() >= 1000 && i1 <= i2 ||
                        (charSequence.length() + i2 - i1 >= 1000)) {
                    ToastUtil.showShortToast("最多只能输入1000个字哦");
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Re-evaluated after every edit, so clearing the last character disables
                // publishing when there is no course or media.
                checkPublishEnable();
            }
        });

        initData();
    }

    /**
     * Uses the same three checks as checkPublishEnable; the two must change together or the button
     * state and this answer will disagree.
     */
    public boolean isContentEmpty() {
        return TextUtils.isEmpty(mEditView.getText()) && mCourseInfoLayout.isEmpty() && !isHasMedia();
    }

    private void checkPublishEnable() {
        if (TextUtils.isEmpty(mEditView.getText()) && mCourseInfoLayout.isEmpty() && !isHasMedia()) {
            mBiz.getController().setPublishBtnEnabled(false);
        } else {
            mBiz.getController().setPublishBtnEnabled(true);
        }
    }

    public void onPause() {
        super.onPause();
        KeyBoardUtils.hideSoftInput(mEditView);
    }

    public void initData() {
        GoPublishBean bean = mBiz.getGoBean();
        String content = bean.getContentText();
        EditText editView = getContentEdit();
        editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击编辑框需要隐藏表情预览浮层（如果有的话）
                mBiz.getScheduler().manualHideEmojiLayout();
            }
        });
        // On a freshly bound, empty box the selection index equals the length 0, so the text is
        // appended.
        if (!TextUtils.isEmpty(content)) {
            SpannableString spannableString = EmojiSpanBuilder.create(editView.getContext(),
                    (int) editView.getTextSize(), true, content);
            if (editView != null && spannableString.length() != 0) {
                int index = editView.getSelectionStart();
                Editable editable = editView.getText();
                if (index < 0 || index >= editable.length()) {
                    editable.append(spannableString);
                } else {
                    editable.insert(index, spannableString);
                }
            }
        }

        // Course info takes precedence over a custom image, and a custom image over the media
        // list; only one branch runs.
        CourseInfo2 courseInfo2 = bean.getCourseInfo();
        if (courseInfo2 != null) {
            initCourseInfoStatus(courseInfo2);
        } else if (bean.getCustomImageInfo() != null) {
            initCustomImage(bean.getCustomImageInfo());
        } else {
            List<MediaInfoBean> mediaInfoBeans = bean.getMediaInfoBeans();
            initPublishGridViewStatus(mediaInfoBeans);
        }
    }

    private void initCourseInfoStatus(CourseInfo2 info2) {
        mCourseInfoLayout.setVisibility(View.VISIBLE);
        mCourseInfoLayout.updateUI(info2);
        // The media cache is cleared so no earlier pictures count toward this course post.
        MediaCache.getInstance().clear();
        if (mPublishGridView != null) {
            mPublishGridView.setVisibility(View.GONE);
        }
        checkPublishEnable();
    }

    private void initCustomImage(PubImageInfo pubImageInfo) {
        mCourseInfoLayout.setVisibility(View.GONE);
        if (mPublishGridView != null) {
            mPublishGridView.setVisibility(View.GONE);
        }
        mCustomImageView.setVisibility(View.VISIBLE);
        ImageLoader.loadImage(mCustomImageView, pubImageInfo.imagePath);
        MediaCache.getInstance().clear();
        // After clearing, the cache is filled with a one-item list built from the image, while the
        // grid stays hidden and the image is shown in its own view.
        MediaInfoBean infoBean = MediaCache.getInstance().convert2MediaInfo(pubImageInfo);

        List<MediaInfoBean> infoBeans = new ArrayList<>();
        infoBeans.add(infoBean);

        MediaCache.getInstance().setPublishMediaInfos(infoBeans);
        MediaCache.getInstance().updateSelectType(infoBeans);
        checkPublishEnable();
    }

    private void initPublishGridViewStatus(List<MediaInfoBean> infoBeans) {
        if (mCourseInfoLayout != null) {
            mCourseInfoLayout.setVisibility(View.GONE);
        }
        // A null list becomes empty, so the cache and grid always receive a list.
        if (infoBeans == null) {
            infoBeans = new ArrayList<>();
        }
        // The same list instance is stored as both the selected and the publish media. The grid is
        // then told to reload and shown even when the list is empty.
        MediaCache.getInstance().setSelectedMediaInfos(infoBeans);
        MediaCache.getInstance().setPublishMediaInfos(infoBeans);
        MediaCache.getInstance().updateSelectType(infoBeans);
        mPublishGridView.setPublishMediaInfos();
        mPublishGridView.setVisibility(View.VISIBLE);
        checkPublishEnable();
    }

    public boolean isHasMedia() {
        // Null-safe: a missing grid or a null list both count as no media.
        return mPublishGridView != null && mPublishGridView.getPublishMediaInfos() != null &&
                mPublishGridView.getPublishMediaInfos().size() > 0;
    }

    private void setPublishGridViewStatus() {
        if (mPublishGridView == null) {
            return;
        }
        mPublishGridView.setPublishMediaInfos();
        // Both branches report the picture status as (true, false); the empty branch also asks the
        // biz to recheck its publish state and leaves the grid's visibility as it was.
        if (isHasMedia()) {
            mPublishGridView.setVisibility(View.VISIBLE);
            mBiz.getScheduler().setPicStatus(true, false);
        } else {
            setMediaEmptyStatus();
        }
        checkPublishEnable();
    }

    private void setMediaEmptyStatus() {
        if (mPublishGridView != null) {
            mBiz.getScheduler().setPicStatus(true, false);
            mBiz.checkPublishStatus();
        }
    }

    public EditText getContentEdit() {
        return mEditView;
    }

    public MediaPublishGridView getMediaGridView() {
        return mPublishGridView;
    }

    public void gotoPicSelect() {
        if (mPublishGridView == null) {
            return;
        }
        // Opens media selection through the grid's add action with position 0 and no item, then
        // hides the keyboard so the picker is not covered.
        mPublishGridView.onAddClick(0, null);
        KeyBoardUtils.hideSoftInput(mEditView);
    }

    @Override
    public void onEmojiItemClicked(Emoji emoji) {
        if (emoji == null) {
            return;
        }
        EditText editView = getContentEdit();
        SpannableString spannableString = EmojiSpanBuilder.create(editView.getContext(),
                (int) editView.getTextSize(), true, emoji);
        if (spannableString == null) {
            return;
        }
        if (editView == null || spannableString.length() == 0) {
            return;
        }
        // Inserts at the cursor, or appends when there is no valid cursor or it sits at the end.
        int index = editView.getSelectionStart();
        Editable editable = editView.getText();
        if (index < 0 || index >= editable.length()) {
            editable.append(spannableString);
        } else {
            editable.insert(index, spannableString);
        }
    }

    @Override
    public void onEmojiTabChanged(String categoryName) {

    }

    @Override
    public void onEmojiDelete() {
        EditText editView = getContentEdit();
        // A DEL key down and up pair makes the EditText delete before the cursor as a hardware
        // backspace would, so an emoji span goes like typed text.
        KeyEvent keyDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
        KeyEvent keyUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL);
        editView.onKeyDown(KeyEvent.KEYCODE_DEL, keyDown);
        editView.onKeyUp(KeyEvent.KEYCODE_DEL, keyUp);
    }

    public void onDeleteButtonTouchEvent(MotionEvent motionEvent) {

    }
}
