/*
 * Renders search results as a RecyclerView list of numbered questions whose answers are shown only
 * to logged-in users. Each row is a ResultViewHolder that uses one fixed layout, stores the bound
 * item and its position in bindData, and forwards taps to the adapter's listener. A tap on the row
 * calls onAnswerClick, and a tap on the not-logged-in hint calls onNoLoginClick. The click
 * handlers are set once in init and read the holder's current bean, so they follow rebinding
 * without being attached again.
 */
package com.netease.vopen.feature.searchquestions.result

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.netease.vopen.R
import com.netease.vopen.common.baseptr.kotlin.BaseRecyclerAdapter
import com.netease.vopen.feature.login.helper.LoginHelper
import com.netease.vopen.feature.searchquestions.beans.SqOnlineBeanArray

class SearchResultAdapter(context: Context): BaseRecyclerAdapter<SqOnlineBeanArray.SqOnlineBean>(context) {

    /**
     * Set by the host; while it is null, taps on rows do nothing.
     */
    var listener: ResultListener? = null

    override fun getItemLayoutId(viewType: Int): Int {
        return R.layout.frag_sq_online_result_item
    }

    override fun createViewHolder(viewType: Int, rootView: View): RecyclerView.ViewHolder {
        return ResultViewHolder(rootView)
    }

    inner class ResultViewHolder(view: View): BaseRecyclerAdapter.ItemViewHolder<SqOnlineBeanArray.SqOnlineBean>(view) {

        private val resultLayout = view.findViewById<View>(R.id.sq_result_layout)
        private val titleView = view.findViewById<TextView>(R.id.sq_result_title)
        private val contentView = view.findViewById<TextView>(R.id.sq_result_content)
        private val answerView = view.findViewById<TextView>(R.id.sq_result_answer)
        private val noLoginView= view.findViewById<TextView>(R.id.sq_result_no_login)

        private var bean: SqOnlineBeanArray.SqOnlineBean? = null
        private var position: Int = 0

        init {
            resultLayout?.setOnClickListener {
                // Does nothing before the first bindData, since bean starts null; a null answer is
                // sent as an empty string.
                bean?.let { bean ->
                    listener?.onAnswerClick(bean.answer ?: "", bean, position)
                }
            }
            noLoginView?.setOnClickListener {
                bean?.let { bean ->
                    listener?.onNoLoginClick(bean)
                }
            }
        }

        override fun bindData(position: Int, data: SqOnlineBeanArray.SqOnlineBean) {
            if(data != null && data is SqOnlineBeanArray.SqOnlineBean) {
                bean = data
                this.position = position
                // Numbering starts at 1: position 0 shows 题目1, and position 4 shows 题目5.
                titleView?.text = "题目${position + 1}"
                contentView?.text =  data.question

                answerView?.text = "答案: ${data.answer ?: ""}"

                // Answers are only shown to logged-in users
                val isLogin = LoginHelper.isLoggedIn()
                // Login is checked only at bind time, so a visible row changes only when it is
                // bound again.
                answerView?.visibility = if(isLogin) View.VISIBLE else View.GONE
                noLoginView?.visibility = if(isLogin) View.GONE else View.VISIBLE
            }
        }
    }

    interface ResultListener {
        fun onAnswerClick(answer: String?, bean: SqOnlineBeanArray.SqOnlineBean, position: Int)
        fun onNoLoginClick(bean: SqOnlineBeanArray.SqOnlineBean)
    }

}
