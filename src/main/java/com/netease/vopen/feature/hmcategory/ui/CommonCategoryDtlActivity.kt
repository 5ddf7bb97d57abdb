/*
 * Shows one category detail fragment that adds a module level on top of a classify id. onCreate
 * tags the page, titles it from "key_name", and adds a fragment only when the container holds
 * none. Source 1 comes from startWithModule and carries classify id, name, type, nav id, module id
 * and module name into CommonCategoryDtlFragment.newInstance. Source 2 comes from startFlagged or
 * startFlaggedWithGalaxy and carries name, classify id, flag, module id and module name into
 * newSortInstance. Each start method writes the extra keys that its branch of createFragment
 * reads, so a renamed key must change on both sides. startFlaggedWithGalaxy also attaches a
 * GalaxyBean as a Parcelable extra. On destroy, an exit event goes to GalaxyReporter.
 */
package com.netease.vopen.feature.hmcategory.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.netease.vopen.R
import com.netease.vopen.common.activity.BaseActivity
import com.netease.vopen.util.galaxy.GalaxyReporter
import com.netease.vopen.util.galaxy.bean.BVXBean
import com.netease.vopen.util.galaxy.bean.GalaxyBean

class CommonCategoryDtlActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setActCurrentPt(TAG_PT)
        setContentView(R.layout.activity_common_category_dtl)
        val name = intent.getStringExtra("key_name")
        findViewById<TextView>(R.id.ted_title)?.let {
            // A null or empty name shows as "全部".
            it.text = if (TextUtils.isEmpty(name)) "全部" else name
        }
        findViewById<ImageView>(R.id.ted_back)?.let {
            it.setOnClickListener { finish() }
        }
        val fm = supportFragmentManager
        // A recreated activity already holds its restored fragment here, so only a first launch
        // builds and adds one; adding again would stack two fragments.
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
        // The source defaults to 1 when the extra is missing.
        val categorySrc = intent.getIntExtra("key_category_src", 1)
        when (categorySrc) {
            1 -> {
                val classifyId = intent.getStringExtra("key_classifyId")
                val name = intent.getStringExtra("key_name")
                val type = intent.getIntExtra("key_type", 1)
                val navId = intent.getIntExtra("key_nav_id", 0)
                // In source 1 the module id defaults to 0 and the module name may stay null,
                // unlike source 2.
                val moduleId = intent.getIntExtra("key_module_id", 0)
                val moduleName = intent.getStringExtra("key_module_name")
                ret = CommonCategoryDtlFragment.newInstance(
                    classifyId, name, type, navId,
                    moduleId, moduleName
                )
            }
            2 -> {
                val classifyId = intent.getStringExtra("key_classifyId")
                val name = intent.getStringExtra("key_name")
                // The flag defaults to 2 when the extra is missing.
                val flag = intent.getIntExtra("key_flag", 2)
                val moduleId = intent.getIntExtra("key_module_id", 0)
                var moduleName = intent.getStringExtra("key_module_name")
                // Only source 2 replaces a null module name. For example, startFlagged(ctx, "x",
                // "7", 2, 0, null) gives newSortInstance the name "全部", while the same null
                // through startWithModule reaches newInstance unchanged.
                moduleName = moduleName ?: "全部"
                ret = CommonCategoryDtlFragment.newSortInstance(
                    name, classifyId,
                    flag, moduleId, moduleName
                )
            }
            else -> {
                // Any unrecognised source value gets a blank Fragment under the title bar.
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
        bvx._rec_pt = actPrePt
        // id, column and _pt are set only when mOuterGalaxy is non-null; otherwise the event
        // carries just _rec_pt and du.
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
        /**
         * This tag serves as the current page tag in onCreate and as _pt in the exit event.
         */
        const val TAG_PT = "三级分类页"

        /**
         * Writes source 1 and the six keys read by createFragment's first branch. A null
         * moduleName is passed through to the fragment as null.
         */
        fun startWithModule(
            context: Context,
            classifyId: String?,
            name: String?,
            type: Int,
            navId: Int,
            moduleId: Int,
            moduleName: String?
        ) {
            val tIntent = Intent(context, CommonCategoryDtlActivity::class.java)
            tIntent.putExtra("key_category_src", 1)
            tIntent.putExtra("key_classifyId", classifyId)
            tIntent.putExtra("key_name", name)
            tIntent.putExtra("key_type", type)
            tIntent.putExtra("key_nav_id", navId)
            tIntent.putExtra("key_module_id", moduleId)
            tIntent.putExtra("key_module_name", moduleName)
            context.startActivity(tIntent)
        }

        /**
         * Writes source 2 and the five keys read by the second branch. moduleName may be null,
         * since that branch turns it into "全部".
         */
        fun startFlagged(
            context: Context,
            name: String?,
            classifyId: String?,
            flag: Int,
            moduleId: Int,
            moduleName: String?
        ) {
            val tIntent = Intent(context, CommonCategoryDtlActivity::class.java)
            tIntent.putExtra("key_category_src", 2)
            tIntent.putExtra("key_name", name)
            tIntent.putExtra("key_classifyId", classifyId)
            tIntent.putExtra("key_flag", flag)
            tIntent.putExtra("key_module_id", moduleId)
            tIntent.putExtra("key_module_name", moduleName)
            context.startActivity(tIntent)
        }

        /**
         * Writes the same extras as startFlagged, plus the GalaxyBean under "key_galaxy_bean".
         */
        fun startFlaggedWithGalaxy(
            context: Context,
            name: String?,
            classifyId: String?,
            flag: Int,
            moduleId: Int,
            moduleName: String?,
            bean: GalaxyBean?
        ) {
            val tIntent = Intent(context, CommonCategoryDtlActivity::class.java)
            tIntent.putExtra("key_category_src", 2)
            tIntent.putExtra("key_name", name)
            tIntent.putExtra("key_classifyId", classifyId)
            tIntent.putExtra("key_flag", flag)
            tIntent.putExtra("key_module_id", moduleId)
            tIntent.putExtra("key_module_name", moduleName)
            // The cast selects the Parcelable overload of putExtra. A null bean passes through the
            // nullable cast, but a non-null bean that is not Parcelable throws ClassCastException.
            tIntent.putExtra("key_galaxy_bean", bean as Parcelable?)
            context.startActivity(tIntent)
        }
    }
}
