package com.netease.vopen.mycenter.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.activity.BaseActivity;
import com.netease.vopen.net.callback.NetworkCallback;

/**
 * A screen with one text to enter: a title, the input box and a confirm button. The subclass
 * reads its extras, fills the title, confirm text and hint, limits the length and submits.
 */
public abstract class BaseInputActivity extends BaseActivity implements NetworkCallback {
    protected TextView titleView;
    protected EditText inputEdit;
    protected TextView confirmButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_input);
        titleView = (TextView) findViewById(R.id.input_title);
        inputEdit = (EditText) findViewById(R.id.input_edit);
        confirmButton = (TextView) findViewById(R.id.input_confirm);
        initExtras();
        applyTitle();
        applyConfirmText();
        applyHint();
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
