/*
 * An overlay shown over a home-page video to ask before playing on mobile data. Tapping the tips
 * row toggles allowPlay and its check icon. Tapping the play row reports the tap; only when
 * allowPlay is set does it also save the mobile-play setting and show a toast. The play row then
 * calls onConfirmed and removes the view from its parent. A scroll listener registered at
 * construction hides the overlay once it falls below HmVideoManager's visibility threshold, and
 * stays registered until unregisterScrollListener is called.
 */
package com.netease.vopen.feature.home.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import com.netease.vopen.R
import com.netease.vopen.app.AppSettings
import com.netease.vopen.databinding.MobileNetBinding
import com.netease.vopen.feature.home.widget.HmVideoManager
import com.netease.vopen.util.ToastUtil
import com.netease.vopen.util.ViewUtils
import com.netease.vopen.util.galaxy.GalaxyReporter
import com.netease.vopen.util.galaxy.bean.ENTRYXBean
import com.netease.vopen.util.text.TextUtil

/**
 * home page - video play mobile net view
 */
class HmVideoMobileNetView : FrameLayout, ViewTreeObserver.OnScrollChangedListener {
    private var binding: MobileNetBinding? = null
    private var mobileNetListener: OnMobileNetListener? = null
    private var allowPlay = false
    private var column: String? = ""

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context!!, attrs, defStyleAttr) {
        setupViews()
    }

    private fun setupViews() {
        /* layout binding */
        val viewId = R.layout.player_mobile_net
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), viewId, this, true)

        /* event listener */
        binding?.playLayout?.setOnClickListener {
            // The tap is reported every time, before allowPlay is checked.
            trackFlowPlay()
            if (allowPlay) {
                AppSettings.setPlay2g3g(context, true)
                val msg = context.resources.getString(R.string.vopen_free_video_mobile_flow_toast)
                ToastUtil.showLongToast(msg)
            }
            // onConfirmed fires whether or not the setting was saved, and dismiss then also fires
            // onDismissed if the view has a parent.
            mobileNetListener?.onConfirmed()
            dismiss()
        }
        binding?.tipsLayout?.setOnClickListener {
            // Only the flag and the icon change here; nothing is saved until the play row is
            // tapped.
            allowPlay = !allowPlay
            updateSelectIcon(allowPlay)
        }

        /* scroll listener */
        viewTreeObserver.addOnScrollChangedListener(this)
    }

    /**
     * video size
     */
    fun setVideoSize(size: Long) {
        // A size of zero clears the label; any other size goes through TextUtil.formatMegabytes
        // and gets a suffix.
        if (size == 0L) {
            binding?.playText?.text = ""
        } else {
            binding?.playText?.text = "${TextUtil.formatMegabytes(size)}流量"
        }
    }

    /**
     * reset play permission
     */
    fun resetPlayPermission() {
        // Only clears the flag and leaves the icon as it was, so updateSelectIcon(false) is needed
        // to keep the two in step.
        allowPlay = false
    }

    fun setColumn(column: String?) {
        this.column = column
    }

    /**
     * update select icon by state
     */
    fun updateSelectIcon(selected: Boolean) {
        when (selected) {
            true -> binding?.tipsImage?.setImageResource(R.drawable.icon_playvideo_select)
            false -> binding?.tipsImage?.setImageResource(R.drawable.icon_playvideo_unselect)
        }
    }

    /**
     * dismiss from parent
     */
    fun dismiss() {
        (parent as? ViewGroup)?.let {
            // onDismissed fires only when a parent actually removed the view, so a second call, or
            // a call on a detached view, notifies nothing.
            it.removeView(this)
            mobileNetListener?.onDismissed()
        }
    }

    /**
     * unregister scroll observer
     */
    fun unregisterScrollListener() {
        viewTreeObserver.removeOnScrollChangedListener(this)
    }

    fun setOnMobileNetListener(listener: OnMobileNetListener) {
        mobileNetListener = listener
    }

    /* self scroll listener */
    override fun onScrollChanged() {
        // Skipped while the view is hidden, so the hide and onDismissed happen once per visible
        // period rather than on every scroll.
        if (visibility == View.VISIBLE) {
            val viewVisibility = ViewUtils.isViewVisible(this,
                    HmVideoManager.getVisibleThreshold())
            if (!viewVisibility) {
                visibility = View.GONE
                updateSelectIcon(false)
                // Unlike dismiss, this path hides the view but keeps it in its parent.
                mobileNetListener?.onDismissed()
            }
        }
    }

    private fun trackFlowPlay() = with(ENTRYXBean()) {
        // Qualified because inside the with block a bare column would refer to the bean's own
        // property.
        column = this@HmVideoMobileNetView.column
        tag = "流量播放"
        _pm = "自动播放卡片"
        _pt = "首页"
        GalaxyReporter.reportEntryx(this)
    }

    /* callback */
    interface OnMobileNetListener {
        fun onConfirmed()
        fun onDismissed()
    }
}
