/*
 * Watches the submission text box. After each edit it refreshes the options menu, updates the
 * character count, colors the counter and hides the content error.
 */
package com.netease.vopen.frag;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.netease.vopen.R;

class SubmissionTextWatcher implements TextWatcher {
    final SubmissionFragment fragment;

    SubmissionTextWatcher(SubmissionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The menu is rebuilt on every edit so that it follows the new text.
        fragment.getActivity().supportInvalidateOptionsMenu();
        int len = s.toString().length();
        fragment.updateCount(len);
        // Only a length of exactly 200 turns the counter red; 199 or 201 keep the normal content
        // color.
        if (len == 200) {
            fragment.countView.setTextColor(fragment.getResources().getColor(R.color.red));
        } else {
            fragment.countView.setTextColor(fragment.getResources().getColor(R.color.content_color));
        }
        // Any edit hides the content error, even when the length is still 200.
        fragment.contentErr.setVisibility(View.INVISIBLE);
    }
}
