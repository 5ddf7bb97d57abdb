/*
 * An EditText subclass that adds no behaviour. Each constructor passes its arguments to EditText
 * unchanged, so the view can be built in code or inflated from XML.
 */
package com.netease.vopen.publish.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 无特殊需求，直接继承EditText
 */

public class PLEditText extends EditText {

    public PLEditText(Context context) {
        super(context);
    }

    public PLEditText(Context context, AttributeSet set) {
        super(context, set);
    }

    public PLEditText(Context context, AttributeSet set, int defStyleAttr) {
        super(context, set, defStyleAttr);
    }

}
