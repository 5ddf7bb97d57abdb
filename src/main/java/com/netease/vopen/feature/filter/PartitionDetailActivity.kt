/*
 * Hosts the partition detail fragment under an action bar and reports a page-exit event with the
 * partition id. On create it reuses a PartitionDetailFragment that is already in the container.
 * Only when there is none does it add a new one, passing the launching intent's "bundle" extra as
 * arguments. The fragment can call updateTitle to set the bar's title.
 */
package com.netease.vopen.feature.filter

import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.netease.vopen.R
import com.netease.vopen.common.activity.BaseActivity
import com.netease.vopen.databinding.ActionBarFragmentBinding
import com.netease.vopen.util.galaxy.GalaxyReporter
import com.netease.vopen.util.galaxy.bean.BVXBean

/**
 * @see 分区二级页面
 */
class PartitionDetailActivity : BaseActivity() {

    private var binding: ActionBarFragmentBinding? = null
    private var fragment: PartitionDetailFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_partition_detail)
        setActCurrentPt("分区二级页")
        // Checking for an existing fragment first stops a second copy from being added when the
        // fragment manager has restored the old one after recreation.
        fragment = supportFragmentManager.findFragmentById(R.id.fragment_layout) as? PartitionDetailFragment
        if (fragment == null) {
            fragment = PartitionDetailFragment()
            // A missing "bundle" extra gives the fragment null arguments.
            addFragment(fragment, intent.getBundleExtra("bundle"))
        }
        adapterStatusBarHeight(binding?.actionBarLayout, true, true)
    }

    private fun addFragment(fragment: Fragment?, bundle: Bundle?) {
        if (fragment != null) {
            try {
                fragment.arguments = bundle
            } catch (e: Exception) {
                e.printStackTrace()
            }
            supportFragmentManager.beginTransaction().add(R.id.fragment_layout, fragment).commit()
        }
    }

    /**
     * 更新标题
     */
    fun updateTitle(title: String?) {
        // A null title keeps the current text.
        if (title != null) {
            binding?.titleTv?.text = title
        }
    }

    override fun hasToolbar(): Boolean = false

    override fun isTransStatusBar(): Boolean = true

    override fun onDestroy() {
        sendPageExitStats()
        super.onDestroy()
    }

    private fun sendPageExitStats() {
        val bean = BVXBean()
        bean._pt = actCurrentPt
        bean.column = outerColumn
        // The id is null if there is no fragment or it has no partitionId.
        bean.id = fragment?.partitionId?.toString()

        GalaxyReporter.reportBvx(bean, getDU())
    }

}
