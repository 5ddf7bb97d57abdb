/*
 * Returns an EditText's text trimmed of surrounding whitespace, and derives length and emptiness
 * from that trimmed value, so input of only spaces counts as empty.
 */
package com.netease.vopen.publish.util;

import android.text.TextUtils;
import android.widget.EditText;

public class EditUtils {

    public static String getContent(EditText editText) {
        // A null view or a null Editable both give an empty string, so getLength and isEmpty never
        // see null.
        if (editText == null || editText.getText() == null) {
            return "";
        }

        String content = editText.getText().toString();
        if (!TextUtils.isEmpty(content)) {

            return content.trim();
        }
        return "";
    }

    public static int getLength(EditText editText) {
        String content = getContent(editText);
        return content.length();
    }

    public static boolean isEmpty(EditText editText) {
        return getLength(editText) == 0;
    }
}
