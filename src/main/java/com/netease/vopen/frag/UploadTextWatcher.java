/*
 * Watches an upload text field, shows its character count and cuts the text to 50 characters. It
 * enables the upload button only when both the title and the description hold non-blank text.
 */
package com.netease.vopen.frag;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.netease.vopen.R;

class UploadTextWatcher implements TextWatcher {

    final UploadPreviewFragment f;

    UploadTextWatcher(UploadPreviewFragment f) {
        this.f = f;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        int length = s.toString().length();
        // The count uses the length before cutting. The delete re-triggers this watcher, so typing
        // to 53 characters ends with 50 shown in red.
        f.countView.setText(f.getString(R.string.video_write_count, length));
        if (length >= 50) {
            s.delete(50, length);
            f.countView.setTextColor(f.getResources().getColor(R.color.red));
        } else {
            f.countView.setTextColor(f.getResources().getColor(R.color.content_color));
        }
        // Text made only of whitespace counts as empty, and the enabled flag changes only when it
        // differs from the current one.
        if(TextUtils.isEmpty(f.titleEdit.getText().toString().trim()) ||
                TextUtils.isEmpty(f.descriptionEdit.getText().toString().trim())) {
            if (f.uploadButton.isEnabled()) {
                f.uploadButton.setEnabled(false);
            }
        } else {
            if(!f.uploadButton.isEnabled()) {
                f.uploadButton.setEnabled(true);
            }
        }
    }
}
