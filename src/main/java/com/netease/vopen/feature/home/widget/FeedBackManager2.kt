/*
 * Drives the recommendation feedback flow for one feed item at a time, acting as the view for a
 * lazily built FeedbackPresenter. showFeedback asks the presenter for tags and marks the item as
 * loading; the presenter answers through onTagsLoaded or onTagsError, which clear that flag and,
 * on a non-null result, open a bottom dialog of tag lists. Submitting the dialog sends the checked
 * tags, reports an RFC event and marks the item as fed back, while markNotInterested sends a
 * classify request and clears that mark. Every change to the item's flags is followed by
 * onFeedBackUpdated so the owner can redraw it.
 */
package com.netease.vopen.feature.home.widget

import android.app.Dialog
import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.netease.vopen.R
import com.netease.vopen.beans.DoubleFeedBean
import com.netease.vopen.feature.feedback.FeedbackPresenter
import com.netease.vopen.feature.feedback.FeedbackTagAdapter
import com.netease.vopen.feature.feedback.FeedbackView
import com.netease.vopen.feature.feedback.beans.IMainFeedBackTag
import com.netease.vopen.feature.feedback.beans.MainFeedBackBean
import com.netease.vopen.util.ToastUtil
import com.netease.vopen.util.galaxy.GalaxyReporter
import com.netease.vopen.util.galaxy.bean.RFCBean

class FeedBackManager2(val context: Context) : FeedbackView {

    private var presenter: FeedbackPresenter? = null
    /**
     * Only the most recent item passed to showFeedback or markNotInterested is tracked, so a
     * presenter callback whose contentId no longer matches leaves every flag alone.
     */
    private var doubleFeedBean: DoubleFeedBean? = null
    private var listener: FeedBackListener? = null

    /**
     * The presenter is built on first use with this manager as its view, then reused for later
     * requests.
     */
    private fun getPresenter(): FeedbackPresenter? {
        if (presenter == null) presenter = FeedbackPresenter(this)
        return presenter
    }

    /**
     * 请求用户反馈
     */
    fun showFeedback(doubleFeedBean: DoubleFeedBean?) {
        this.doubleFeedBean = doubleFeedBean
        // A null argument still replaces the tracked item, so callbacks for the earlier item no
        // longer update it.
        if (doubleFeedBean == null) return
        getPresenter()?.loadTags(doubleFeedBean.contentId)
        // This flag is cleared again in onTagsLoaded or onTagsError when the presenter answers for
        // this contentId.
        doubleFeedBean.isFeedBackLoading = true
        listener?.onFeedBackUpdated()
    }

    /**
     * 不感兴趣
     */
    fun markNotInterested(doubleFeedBean: DoubleFeedBean?) {
        this.doubleFeedBean = doubleFeedBean
        if (doubleFeedBean == null) return
        // The flag is cleared right after the request is sent, not when onClassifySuccess arrives.
        getPresenter()?.submitClassify(doubleFeedBean.contentId, 1)
        doubleFeedBean.isFeedBack = false
        listener?.onFeedBackUpdated()
    }

    override fun onTagsLoaded(contentId: String?, feedBean: MainFeedBackBean?) {
        // Loading is cleared only when the answer is for the tracked item, but the dialog below
        // still opens for any non-null result.
        if (doubleFeedBean?.contentId == contentId) {
            doubleFeedBean?.isFeedBackLoading = false
            listener?.onFeedBackUpdated()
        }
        if (feedBean == null) return
        if (contentId == null) return
        showFeedbackDialog(contentId, feedBean)
    }

    override fun onTagsError(contentId: String?, code: Int, msg: String?) {
        if (doubleFeedBean?.contentId == contentId) {
            doubleFeedBean?.isFeedBackLoading = false
            listener?.onFeedBackUpdated()
        }
        // The message is shown even when the error is for an item that is no longer tracked.
        ToastUtil.showShortToast(msg)
    }

    /**
     * The outcomes of submit and classify requests change nothing, because the item's flags are
     * set when each request is sent.
     */
    override fun onSubmitSuccess() {
    }

    override fun onSubmitError(code: Int, msg: String?) {
    }

    override fun onClassifySuccess() {
    }

    override fun onClassifyError(code: Int, msg: String?) {
    }

    private fun showFeedbackDialog(contentId: String, feedBean: MainFeedBackBean) {
        val dialog = Dialog(context, R.style.ShareDialogTheme)
        val feedBackView: View = View.inflate(context, R.layout.dialog_main_recommend_feedback_layout, null)
        val reasonCountTV = feedBackView.findViewById<TextView>(R.id.feed_back_reason_num_tv)!!
        val okButton = feedBackView.findViewById<Button>(R.id.main_feedback_ok_btn)!!
        okButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Both id strings end with a comma; for checked tags 3 and 8, focus is "3,8,".
                // Tags from shitsList and loseInterestList go to focus, classifyList ids go to
                // classify, and every checked name goes to reasonNotes.
                var focus = ""
                var classify = ""
                var reasonNotes = ""
                if (feedBean != null) {
                    if (feedBean.shitsList != null) {
                        for (bean in feedBean.shitsList) {
                            if (bean != null && bean.isChecked) {
                                focus += bean.feedTagId.toString() + ","
                                reasonNotes += bean.feedTagName + ","
                            }
                        }
                    }
                    if (feedBean.loseInterestList != null) {
                        for (bean in feedBean.loseInterestList) {
                            if (bean != null && bean.isChecked) {
                                focus += bean.feedTagId.toString() + ","
                                reasonNotes += bean.feedTagName + ","
                            }
                        }
                    }
                    if (feedBean.classifyList != null) {
                        for (bean in feedBean.classifyList) {
                            if (bean != null && bean.isChecked) {
                                classify += bean.id.toString() + ","
                                reasonNotes += bean.name + ","
                            }
                        }
                    }
                }
                presenter?.submitFeedback(contentId, focus, classify, 1)

                // The RFC event is reported only if the dialog's item is still the tracked one,
                // since the event's type and column come from that item.
                var doubleFeedBean: DoubleFeedBean? = null
                if (this@FeedBackManager2.doubleFeedBean?.contentId == contentId) {
                    doubleFeedBean = this@FeedBackManager2.doubleFeedBean
                }
                if (doubleFeedBean != null) {
                    val rfcBean = RFCBean().apply {
                        id = contentId
                        type = doubleFeedBean.type.toString()
                        column = this@FeedBackManager2.doubleFeedBean?.mGalaxyBean?.column
                        action = "X"
                        reason = reasonNotes
                    }
                    GalaxyReporter.reportRfc(rfcBean)
                }

                if (this@FeedBackManager2.doubleFeedBean?.contentId == contentId) {
                    this@FeedBackManager2.doubleFeedBean?.isFeedBack = true
                    listener?.onFeedBackUpdated()
                }

                // The dialog is dismissed after submit whether or not the item was still tracked.
                dialog.dismiss()
            }
        })
        feedBackView.findViewById<View>(R.id.dismiss_feedback_dialog_iv)!!.setOnClickListener(DismissClickListener(dialog))

        // One observer is registered on both adapters, so a change in either grid recounts the
        // checked tags across all three lists. The OK button stays enabled only while that count
        // is positive.
        val observer = object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                var reasonCount = 0
                if (feedBean != null && feedBean.shitsList != null) {
                    for (bean in feedBean.shitsList) {
                        if (bean.isChecked) {
                            reasonCount++
                        }
                    }
                }
                if (feedBean != null && feedBean.loseInterestList != null) {
                    for (bean in feedBean.loseInterestList) {
                        if (bean.isChecked) {
                            reasonCount++
                        }
                    }
                }
                if (feedBean != null && feedBean.classifyList != null) {
                    for (bean in feedBean.classifyList) {
                        if (bean.isChecked) {
                            reasonCount++
                        }
                    }
                }
                if (reasonCount > 0) {
                    val sb = context.getString(R.string.main_recommend_feedback_reason_count_tip, reasonCount)
                    val ss = SpannableString(sb)
                    // The span colours the count on the assumption that it starts at index 3 of
                    // the formatted text; a count of 12 colours indices 3 and 4.
                    ss.setSpan(ForegroundColorSpan(context.resources.getColor(R.color.color_43b478)), 3, 3 + reasonCount.toString().length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    reasonCountTV.text = ss
                    okButton.isEnabled = true
                } else {
                    reasonCountTV.text = context.getString(R.string.main_recommend_feedback_reason_count_normal_tip)
                    okButton.isEnabled = false
                }
            }
        }

        val talkingRV = feedBackView.findViewById<RecyclerView>(R.id.main_feedback_talk_rv)!!
        talkingRV.layoutManager = GridLayoutManager(context, 2)
        // The first grid shows shitsList. The second shows loseInterestList followed by
        // classifyList, and a null or empty list is skipped.
        val talkingAdapter = FeedbackTagAdapter(context, feedBean.shitsList)
        talkingAdapter.registerAdapterDataObserver(observer)
        talkingRV.adapter = talkingAdapter

        val interestRV = feedBackView.findViewById<RecyclerView>(R.id.main_feedback_interest_rv)!!
        interestRV.layoutManager = GridLayoutManager(context, 2)
        val interestList = mutableListOf<IMainFeedBackTag>()
        if (feedBean.loseInterestList != null && feedBean.loseInterestList.size > 0) {
            interestList.addAll(feedBean.loseInterestList)
        }
        if (feedBean.classifyList != null && feedBean.classifyList.size > 0) {
            interestList.addAll(feedBean.classifyList)
        }
        val interestAdapter = FeedbackTagAdapter(context, interestList)
        interestAdapter.registerAdapterDataObserver(observer)
        interestRV.adapter = interestAdapter

        dialog.setContentView(feedBackView)
        val window = dialog.window!!
        // The dialog is anchored at the bottom, fills the width and wraps its content. A touch
        // outside cancels it, which neither submits nor updates the item.
        window.setGravity(Gravity.BOTTOM)
        val attributes = window.attributes
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.attributes = attributes
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
    }

    fun setListener(listener: FeedBackListener) {
        this.listener = listener
    }

    /**
     * Called after any change to the tracked item's isFeedBack or isFeedBackLoading flags.
     */
    interface FeedBackListener {
        fun onFeedBackUpdated()
    }
}
