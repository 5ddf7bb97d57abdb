/*
 * Wraps text in a span that sets an absolute size in dip over its whole length.
 */
package com.netease.vopen.text;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;

public class SpannableUtil {

    public static Spannable createSizedSpannable(String text,int size){
        Spannable spannableString = new SpannableString(text);
        // INCLUSIVE_INCLUSIVE gives the same size to text later inserted at either end.
        spannableString.setSpan(new AbsoluteSizeSpan(size,true),0,text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return spannableString;
    }

}
