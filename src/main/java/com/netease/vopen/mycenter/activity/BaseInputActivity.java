package com.netease.vopen.mycenter.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.activity.BaseActivity;
import com.netease.vopen.util.ToastUtils;
import com.netease.vopen.net.callback.NetworkCallback;

/**
 * A screen with one text to enter: a title, the input box and a confirm button. The subclass
 * reads its extras, fills the title, confirm text and hint, limits the length and submits.
 */
public abstract class BaseInputActivity extends BaseActivity implements NetworkCallback {
    protected TextView titleView;
    protected EditText inputEdit;
    protected TextView confirmButton;
    /** The image bar, shown only on a screen that binds its buttons in bindClickListeners. */
    protected View cameraBtn;
    protected View photoBtn;
    protected ImageView imageView;
    protected View placeholderView;
    /** Local path of the attached image, or null. */
    protected String imagePath;
    /** Where the camera was told to write the photo being taken. */
    protected Uri cameraUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_input);
        titleView = (TextView) findViewById(R.id.input_title);
        inputEdit = (EditText) findViewById(R.id.input_edit);
        confirmButton = (TextView) findViewById(R.id.input_confirm);
        cameraBtn = findViewById(R.id.camera_btn);
        photoBtn = findViewById(R.id.photo_btn);
        imageView = (ImageView) findViewById(R.id.img);
        placeholderView = findViewById(R.id.img_placeholder);
        initExtras();
        applyTitle();
        applyConfirmText();
        applyHint();
        bindClickListeners();
        findViewById(R.id.input_image_bar).setVisibility(cameraBtn.hasOnClickListeners() ? View.VISIBLE : View.GONE);
        inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(getMaxLength())});
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateConfirmState();
            }
        });
        fillDefaultText();
        updateConfirmState();
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void updateConfirmState() {
        confirmButton.setEnabled(!isTextRequired() || !TextUtils.isEmpty(inputEdit.getText().toString().trim()));
    }

    protected void initExtras() {
    }

    protected void bindClickListeners() {
    }

    /** An empty text is refused with a toast. */
    protected boolean isInputValid(String content) {
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToast(R.string.msg_empty);
            return false;
        }
        return true;
    }

    protected void applyTitle() {
    }

    protected void applyConfirmText() {
    }

    protected void applyHint() {
    }

    protected boolean isTextRequired() {
        return false;
    }

    protected void fillDefaultText() {
        inputEdit.setText("");
    }

    public int getMaxLength() {
        return 400;
    }

    protected abstract void submit();

    @Override
    public void onPreExecute(int reqCode) {
    }

    @Override
    public void onCancelled(int reqCode) {
        stopLoading();
    }
}
