package com.netease.vopen.feature.searchquestions.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Root layout that reports the soft keyboard: its height shrinking by more than a quarter means
 * the keyboard came up, growing back means it went away.
 */
class KeyboardNotifyLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    interface SoftKeyboardListener {
        fun onKeyboardShown()
        fun onKeyboardHidden()
    }

    private var listener: SoftKeyboardListener? = null
    private var keyboardShown = false

    fun setOnSoftKeyboardChangeListener(listener: SoftKeyboardListener?) {
        this.listener = listener
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (oldh == 0 || h == oldh) return
        if (oldh - h > oldh / 4 && !keyboardShown) {
            keyboardShown = true
            listener?.onKeyboardShown()
        } else if (h - oldh > h / 4 && keyboardShown) {
            keyboardShown = false
            listener?.onKeyboardHidden()
        }
    }
}
