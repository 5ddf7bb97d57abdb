/*
 * Shows one category fragment under a title bar with a back button. onCreate tags the page, sets
 * the title from "key_name", and builds the fragment only when the container is still empty.
 * createFragment reads "key_category_src" to choose the factory and its arguments. Source 1 passes
 * the nav id, type, classify id and name, and source 2 passes the name, classify id and flag.
 * start always writes source 2. On destroy, an exit event goes to GalaxyReporter with the previous
 * page tag.
 */
package com.netease.vopen.feature.hmcategory.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.netease.vopen.R
import com.netease.vopen.common.activity.BaseActivity
import com.netease.vopen.util.galaxy.GalaxyReporter
import com.netease.vopen.util.galaxy.bean.BVXBean

class CommonCategoryActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val tagPt = TAG_PT
        setActCurrentPt(tagPt)
        setContentView(R.layout.activity_common_category)
        val name = intent.getStringExtra("key_name")
        findViewById<TextView>(R.id.ted_title)?.let {
            // TextUtils.isEmpty treats null and "" alike, so a missing or blank name shows "全部".
            it.text = if (TextUtils.isEmpty(name)) "全部" else name
        }
        findViewById<ImageView>(R.id.ted_back)?.let {
            it.setOnClickListener { finish() }
        }

        val fm = supportFragmentManager
        // After recreation the fragment manager has already restored the earlier fragment into the
        // container, so a new one is built and added only when the lookup finds nothing; otherwise
        // a second fragment would stack on top.
        var fragment = fm.findFragmentById(R.id.id_fragment_container)
        if (fragment == null) {
            fragment = createFragment()
            fragment?.let {
                fm.beginTransaction()
                    .add(R.id.id_fragment_container, it)
                    .commit()
            }
        }

    }

    private fun createFragment(): Fragment? {
        var ret: Fragment? = null
        // An intent without this extra takes the source-1 branch; start always writes 2.
        val categorySrc = intent.getIntExtra("key_category_src", 1)
        when (categorySrc) {
            1 -> {
                val classifyId = intent.getStringExtra("key_classifyId")
                val name = intent.getStringExtra("key_name")
                // When absent, type falls back to 1 and navId to 0, while classifyId and name may
                // arrive as null.
                val type = intent.getIntExtra("key_type", 1)
                val navId = intent.getIntExtra("key_nav_id", 0)
                ret = CommonCategoryFragment.newInstance(
                    1, navId, type, classifyId, name
                )
            }
            2 -> {
                val name = intent.getStringExtra("key_name")
                val classifyId = intent.getStringExtra("key_classifyId")
                // Flag falls back to 2 when the extra is missing.
                val flag = intent.getIntExtra("key_flag", 2)
                ret = CommonCategoryFragment.newInstanceWithFlag(name, classifyId, flag)
            }
            else -> {
                // Any other source value gets a blank Fragment, so the screen still shows its
                // title bar over an empty body.
                ret = Fragment()
            }
        }
        return ret
    }

    override fun onDestroy() {
        reportExit()
        super.onDestroy()
    }

    private fun reportExit() {
        val bvx = BVXBean()
        // The previous page tag is always sent. id, column and _pt are filled only when
        // mOuterGalaxy is set, so without it the event carries just _rec_pt and du.
        bvx._rec_pt = actPrePt
        mOuterGalaxy?.let { og ->
            bvx.id = og._rec_pk
            bvx.column = og.column
            bvx._pt = TAG_PT
        }
        GalaxyReporter.reportBvx(bvx, du)
    }

    override fun isTransStatusBar(): Boolean {
        return true
    }

    override fun needAdaptStatusBarHeightForRootView(): Boolean {
        return true
    }

    override fun hasToolbar() = false

    companion object {
        const val TAG = "CommonCategoryActivity"
        /**
         * The same tag is set as the current page in onCreate and sent as _pt in the exit event.
         */
        const val TAG_PT = "二级分类页"

        /**
         * Always launches through source 2, so the flag and classify id reach newInstanceWithFlag.
         * A null name is allowed and shows as "全部".
         */
        fun start(context: Context, name: String?, classifyId: String?, flag: Int) {
            val i = Intent(context, CommonCategoryActivity::class.java)
            i.putExtra("key_category_src", 2)
            i.putExtra("key_name", name)
            i.putExtra("key_classifyId", classifyId)
            i.putExtra("key_flag", flag)
            context.startActivity(i)
        }
    }
}
