/*
 * Sets up a publish screen in a fixed order: handleIntent, then the text limit, the layout,
 * findViews and initViews, each of which a subclass can override. initViews wires the text
 * counter, the length check before onClickSend, and the single-picture flow. The picker result is
 * copied into the cache directory and shown through showImage, and tapping the picture removes it
 * when canDelete is set. upLoadImage posts the picture on its own callback, so the activity's own
 * NetworkCallback methods stay empty for subclasses.
 */
package com.netease.vopen.feature.mycenter.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the screens that publish a text with at most one picture (reply, question, idea,
 * comment, timeline post). The layout holds the text box, its counter, the add-picture button, the
 * picture and a send button in the toolbar; a subclass tells the hint, limits and send label,
 * and sends in onClickSend, uploading the picture first with upLoadImage when hasImage().
 */
public abstract class BasePublishActivity extends BaseActivity implements NetworkCallback {

    /**
     * Called only when the upload answers with code 200; url may be null if the answer carries
     * none.
     */
    public interface UploadImageCallback {
        void onSuccess(String url);
    }

    /**
     * Request codes: one for the picker result in onActivityResult, one as the upload task id.
     */
    private static final int REQUEST_PICK_IMAGE = 7001;
    private static final int TASK_UPLOAD_IMAGE = 7002;

    /**
     * Longest text (getMaxTextCount()); the counter shows count / MAX_TEXT_SIZE.
     */
    protected int MAX_TEXT_SIZE;

    protected EditText editText;
    protected TextView countTv;
    protected TextView sendTv;
    protected View imageBtnContainer;
    protected SimpleDraweeView imgView;
    /**
     * Whether a tap on the shown picture removes it.
     */
    protected boolean canDelete = true;

    private String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent runs before getMaxTextCount and the layout, so a subclass can pick its
        // limit or layout from the intent.
        handleIntent();
        // Set before initViews, whose first setCount(0) already prints this limit.
        MAX_TEXT_SIZE = getMaxTextCount();
        setContentView(getLayoutResId());
        findViews();
        initViews();
    }

    protected int getLayoutResId() {
        return R.layout.activity_base_publish;
    }

    protected void handleIntent() {
    }

    protected void findViews() {
        editText = (EditText) findViewById(R.id.publish_edit_text);
        countTv = (TextView) findViewById(R.id.publish_count_tv);
        sendTv = (TextView) findViewById(R.id.publish_send_tv);
        imageBtnContainer = findViewById(R.id.publish_image_btn_container);
        imgView = (SimpleDraweeView) findViewById(R.id.publish_image_iv);
    }

    protected void initViews() {
        editText.setHint(getHintText());
        countTv.setVisibility(isShowCounter() ? View.VISIBLE : View.GONE);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts every character, surrounding spaces included, so the counter can read
                // higher than the length the send check uses.
                setCount(s.length());
            }
        });
        setCount(0);
        String sendText = getSendMenuText();
        if (!TextUtils.isEmpty(sendText)) {
            sendTv.setText(sendText);
        }
        sendTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int length = getText().length();
                // A limit of zero or less turns the check off. The count here is of trimmed text:
                // with a limit of 1000, 1005 characters stop the send with a toast naming 1005 and
                // 1000.
                if (MAX_TEXT_SIZE > 0 && length > MAX_TEXT_SIZE) {
                    ToastUtil.showShortToast(getString(R.string.cb_post_count, length, MAX_TEXT_SIZE));
                    return;
                }
                onClickSend();
            }
        });
        imageBtnContainer.setVisibility(isShowImageSelector() ? View.VISIBLE : View.GONE);
        imageBtnContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doClickImage();
            }
        });
        imgView.setVisibility(View.GONE);
        imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With canDelete false the picture stays; showImage sets this for each picture.
                if (canDelete) {
                    hideImage();
                }
            }
        });
    }

    protected boolean isShowCounter() {
        return true;
    }

    protected int getMaxTextCount() {
        return 1000;
    }

    protected int getMinTextCount() {
        return 0;
    }

    protected boolean isShowImageSelector() {
        return true;
    }

    protected String getHintText() {
        return "";
    }

    protected String getSendMenuText() {
        return null;
    }

    protected void setCount(int count) {
        countTv.setText(count + "/" + MAX_TEXT_SIZE);
    }

    protected abstract void onClickSend();

    /**
     * Trimmed, and empty before the views exist.
     */
    public String getText() {
        return editText == null ? "" : editText.getText().toString().trim();
    }

    public boolean hasImage() {
        return !TextUtils.isEmpty(imagePath);
    }

    public String getImagePath() {
        return imagePath;
    }

    /**
     * Opens the system picker for one picture; the chosen one is shown (and can be removed).
     */
    protected void doClickImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            String path = copyToCache(data.getData());
            if (path != null) {
                showImage(path, true);
            }
        }
    }

    private String copyToCache(Uri uri) {
        // A new timestamped file in the app cache each time; the name ends in .jpg whatever the
        // picked type.
        File file = new File(getCacheDir(), "publish_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            // A null stream means nothing can be read, so no picture is shown.
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void showImage(String path, boolean canDelete) {
        this.imagePath = path;
        this.canDelete = canDelete;
        imgView.setVisibility(View.VISIBLE);
        imgView.setImageURI(Uri.fromFile(new File(path)));
        // Only one picture at a time: the add button hides while one is shown.
        imageBtnContainer.setVisibility(View.GONE);
    }

    protected void hideImage() {
        imagePath = null;
        imgView.setVisibility(View.GONE);
        // The add button comes back only on screens that offer a picture selector.
        imageBtnContainer.setVisibility(isShowImageSelector() ? View.VISIBLE : View.GONE);
    }

    /**
     * Uploads the picture; the callback gets the address the server answers with.
     */
    public void upLoadImage(String path, final UploadImageCallback callback) {
        List<File> files = new ArrayList<>();
        files.add(new File(path));
        // The loading dialog is stopped on every answer and on cancel.
        showDialogLoading(getString(R.string.cb_qstn_reply_sending));
        NetworkManager.getInstance().request(new NetworkCallback() {
            @Override
            public void onPreExecute(int id) {
            }

            @Override
            public void networkCallBack(int id, Bundle userData, NetResponse response) {
                stopDialogLoading();
                // Success is checked as code 200 here. Code -1 shows the network-closed message
                // and any other code shows the server's message, without calling back.
                if (response.code == 200) {
                    UploadResult result = response.parseData(UploadResult.class);
                    callback.onSuccess(result == null ? null : result.url);
                } else {
                    ToastUtil.showShortToast(response.code == -1 ? getString(R.string.net_close_error) : response.message);
                }
            }

            @Override
            public void onCancelled(int id) {
                stopDialogLoading();
            }
        }, TASK_UPLOAD_IMAGE, null, ApiEndpoints.batchUploadUrl, files);
    }

    private static class UploadResult {
        String url;
    }

    /**
     * Closes the keyboard, then runs next (usually saving a draft and finishing).
     */
    protected void prepareBeforeFinish(Runnable next) {
        // Hides the keyboard first, so it is closed before next may finish the screen.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null && editText != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
        if (next != null) {
            next.run();
        }
    }

    /**
     * These are no-ops so subclasses override only what their own requests need; the picture
     * upload uses its own callback, not these.
     */
    @Override
    public void onPreExecute(int id) {
    }

    @Override
    public void networkCallBack(int id, Bundle userData, NetResponse response) {
    }

    @Override
    public void onCancelled(int id) {
    }
}
