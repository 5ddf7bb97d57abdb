/*
 * A header above the plan feed. It shows either a prompt to set study directions or the user's
 * chosen directions as tags with a join count, depending on the bar data. initViews inflates the
 * data-binding layout once, at construction, and makes both title and subtitle log an entry event
 * and open the direction guide. bindBar then sets visibility and text each time new bar data
 * arrives and rebuilds the tag views.
 */
package com.netease.vopen.feature.hmplan.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import com.netease.vopen.R
import com.netease.vopen.databinding.PlanHeaderBinding
import com.netease.vopen.feature.hmplan.bean.HmPlanBean
import com.netease.vopen.util.CollectionUtils2
import com.netease.vopen.util.IntentLauncher
import com.netease.vopen.util.galaxy.GalaxyReporter
import com.netease.vopen.util.galaxy.bean.ENTRYXBean
import com.netease.vopen.util.galaxy.bean.GalaxyBean

class HmPlanHeaderView : FrameLayout {
    /**
     * Set by initViews from the constructor and always read with safe calls.
     */
    private var binding: PlanHeaderBinding? = null
    /**
     * The last value passed to bindBar. It may be null.
     */
    private var barInfo: HmPlanBean.BarBean? = null

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * The other constructors pass their context through to here. A null context throws at this
     * assertion.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context!!, attrs, defStyleAttr) {
        initViews()
    }

    private fun initViews() {
        // Attaches the inflated layout directly to this FrameLayout.
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.hm_plan_header, this, true)
        binding?.let {
            // bindBar shows only one of titleTv and subtitleTv at a time, so each click reports
            // the tag for the state on screen.
            it.titleTv?.setOnClickListener {
                reportEntry("修改方向")
                reportLearnWhat()
            }
        }
        binding?.let {
            it.subtitleTv?.setOnClickListener {
                reportEntry("设置方向")
                reportLearnWhat()
            }
        }

    }


    fun bindBar(bar: HmPlanBean.BarBean?) {
        barInfo = bar
        // Old tags are removed first, so binding again never duplicates them.
        binding?.tagFlowLayout?.removeAllViews()
        // A bar whose userTargetList is null or empty takes the same path as a null bar. The
        // subtitle shows, the icon is hidden, and both texts come from string resources.
        if (bar == null || bar.userTargetList.isNullOrEmpty()) {
            binding?.titleTv?.visibility = View.GONE
            binding?.subtitleTv?.visibility = View.VISIBLE
            binding?.iconImageView?.visibility = View.GONE
            binding?.countTv?.setText(resources.getString(R.string.hm_plan_header_title))
            binding?.moreTv?.setText(resources.getString(R.string.hm_plan_header_subtitle))
        } else {
            binding?.titleTv?.visibility = View.VISIBLE
            binding?.subtitleTv?.visibility = View.GONE
            binding?.iconImageView?.visibility = View.VISIBLE

            binding?.countTv?.setText("学习方向：")
            // With joinCount 12, the number 12 goes at the front of the literal text, not into a
            // string resource.
            binding?.moreTv?.setText("${bar.joinCount}个用户和你一起学习")
            bar.userTargetList?.let { targets ->
                targets.forEach {
                    // Null entries are skipped. A list holding only nulls shows the filled-state
                    // header with no tags.
                    if (it != null) {
                        // Each tag inflates a new view with no parent, which addView then attaches
                        // to the flow layout.
                        val tagView = View.inflate(context, R.layout.hm_plan_direction_tag, null)
                        val tagTv = tagView.findViewById<TextView>(R.id.tag_tv)
                        tagTv.text = it.name
                        binding?.tagFlowLayout?.addView(tagView)
                    }
                }
            }
        }
    }

    private fun reportLearnWhat() {
        // Opens the direction guide with a GalaxyBean whose column and _pt match the values
        // reportEntry sends.
        val bean = GalaxyBean.obtain()
        bean.column = "计划学什么"
        bean._pt = "首页"
        IntentLauncher.startSCDirectionGuide(context, false, bean)
    }

    private fun getDirection(): String? {
        barInfo?.takeIf { !it.userTargetList.isNullOrEmpty() }
                ?.let {
                    val sb = StringBuilder()
                    barInfo?.userTargetList?.let { targetList ->
                        if (!CollectionUtils2.isEmpty(targetList)) {
                            for (index in targetList.indices) {
                                val target = targetList[index]
                                sb.append(target?.targetId)
                                if (index < targetList.size - 1) {
                                    sb.append(",")
                                }
                            }
                        }
                    }
                    return sb.toString()
                }
        return null
    }

    private fun reportEntry(tag: String) {
        // Builds an entry event with fixed column and page values plus the caller's tag, then
        // passes it to GalaxyReporter.
        val bean = ENTRYXBean()
        bean.column = "计划学什么"
        bean._pt = "首页"
        bean.tag = tag
        GalaxyReporter.reportEntryx(bean)
    }
}
