/*
 * Shows a feedback UI for an ad and tells one registered listener when the user rejects it. show
 * picks the path by adType: 7 builds an in-app bottom dialog from the ad's feedback list, 14 opens
 * the dislike dialog of the TTFeedAd behind the ad, and any other type or a null bean does
 * nothing. The listener is read at click time, so it can be set any time before then.
 */
package com.netease.vopen.feature.home.widget

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.GridLayoutManager
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.netease.newad.bo.AdFeedbackItem
import com.netease.vopen.R
import com.netease.vopen.ad.bean.AdItemBean
import com.netease.vopen.app.ActivityLifecycleHelper
import com.netease.vopen.core.log.UiLog
import com.netease.vopen.databinding.DialogAdBinding
import com.netease.vopen.feature.feedback.FeedbackAdapter

/**
 * 反馈管理器
 */
class FeedBackManager {

    /**
     * There is a single listener slot, so a later setListener replaces the earlier one, and while
     * it is null no one is told.
     */
    private var dislikeListener: FeedBackListener? = null

    fun show(bean: AdItemBean?, context: Context?) {
        if (bean == null) return
        if (bean.adType == 7) {
            showFeedbackDialog(bean, context)
        } else if (bean.adType == 14) {
            showDislikeDialog(bean)
        }
    }

    private fun showFeedbackDialog(bean: AdItemBean, context: Context?) {
        if (context == null) return
        val dialog = Dialog(context, R.style.ShareDialogTheme)
        val view = View.inflate(context, R.layout.dialog_ad_feedback, null)
        val binding: DialogAdBinding? = DataBindingUtil.bind(view)
        // AdFeedbackSelectionListener clears and refills this list on every item click, and the
        // submit button below reads whatever it holds at that moment.
        val selectItems = mutableListOf<AdFeedbackItem>()
        binding?.dialogAdFbBtn?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                bean.adInfo?.reportFeedback(selectItems)
                UiLog.logInfo("ADFeedBackManager", selectItems.toString())
                // Only submit notifies the listener; the close icon reports a FEEDBACK event and
                // dismisses the dialog without notifying it.
                dislikeListener?.onDislike()
                dialog.dismiss()
            }
        })
        binding?.dialogAdFbCloseIv?.setOnClickListener(AdFeedbackCloseListener(bean, dialog))
        binding?.dialogAdFbRecycler?.layoutManager = GridLayoutManager(context, 2)
        val adapter = FeedbackAdapter(context)
        adapter.setListener(AdFeedbackSelectionListener(selectItems, binding, adapter))
        binding?.dialogAdFbRecycler?.adapter = adapter
        adapter.setItems(bean.feedbackList)
        dialog.setContentView(view)
        val window = dialog.window!!
        window.setGravity(Gravity.BOTTOM)
        val attributes = window.attributes
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.attributes = attributes
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
    }

    private fun showDislikeDialog(bean: AdItemBean) {
        var activity = ActivityLifecycleHelper.getInstance().currentActivity
        // This path needs a live activity from the lifecycle helper, not the passed context;
        // nothing is shown without one, or if the ad is not a TTFeedAd, or if the SDK returns no
        // dialog.
        if (activity != null && !activity.isFinishing) {
            val thirdAd = bean.thirdAdInfo
            if (thirdAd is TTFeedAd) {
                val ttFeedAd = thirdAd as TTFeedAd
                val dislikeDialog = ttFeedAd.getDislikeDialog(activity)
                if (dislikeDialog != null) {
                    dislikeDialog.setDislikeInteractionCallback(object : TTAdDislike.DislikeInteractionCallback {
                        override fun onSelected(position: Int, value: String, enforce: Boolean) {
                            // Any chosen reason counts as a dislike; position, value and enforce
                            // are not used.
                            dislikeListener?.onDislike()
                        }

                        override fun onCancel() {}
                        override fun onShow() {}
                    })
                    dislikeDialog.showDislikeDialog()
                }
            }
        }
    }

    fun setListener(onDislikeListener: FeedBackListener) {
        dislikeListener = onDislikeListener
    }

    interface FeedBackListener {
        fun onDislike()
    }
}
