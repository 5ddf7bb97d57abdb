/*
 * Blanks out input whose source equals the empty string; any other input gets null, which lets the
 * edit through unchanged.
 */
package com.netease.vopen.feature.searchquestions

import android.text.InputFilter
import android.text.Spanned

internal object BlankInputFilter : InputFilter {
    override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence? {
        return if (source == "") "" else null
    }
}
