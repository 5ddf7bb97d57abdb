/*
 * Shows one SqResultFragment in an activity whose toolbar view is hidden. The question, a
 * serialized SqOnlineBeanArray, the cursor, a home-tab flag, the source and the course id and name
 * all travel as intent extras. start writes them under the same keys that createFragment reads
 * back.
 */
package com.netease.vopen.feature.searchquestions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.netease.vopen.common.activity.SingleFragmentActivity
import com.netease.vopen.feature.searchquestions.beans.SqOnlineBeanArray
import java.io.Serializable

class SqResultActivity : SingleFragmentActivity() {

    private var fragment: SqResultFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        toolbar?.visibility = View.GONE
    }

    override fun hasToolbar(): Boolean {
        return true
    }

    override fun createFragment(): Fragment {
        // Missing string extras become empty strings, and the home-tab flag defaults to false.
        val question = intent.getStringExtra("PARAMS_QUESTION") ?: ""
        // The safe cast yields null when the extra is absent or of another type.
        val bean = intent.getSerializableExtra("PARAMS_BEAN") as? SqOnlineBeanArray
        val cursor = intent.getStringExtra("PARAMS_CURSOR") ?: ""
        val isHomeTab = intent.getBooleanExtra("PARAMS_HOME_TAB", false)
        val sourceFrom = intent.getStringExtra("PARAMS_SOURCE_FROM") ?: ""
        val ocCourseId = intent.getStringExtra("PARAMS_OC_COURSE_ID") ?: ""
        val ocCourseName = intent.getStringExtra("PARAMS_OC_COURSE_NAME") ?: ""
        fragment = SqResultFragment.newInstance(question, bean, cursor, isHomeTab, sourceFrom, ocCourseId, ocCourseName)
        return fragment!!
    }

    companion object {
        const val TAG = "SqResultActivity"

        fun start(context: Context, question: String?, bean: SqOnlineBeanArray?, cursor: String?, isHomeTab: Boolean,
                  sourceFrom: String, ocCourseId: String, ocCourseName: String) {
            val intent = Intent(context, SqResultActivity::class.java)
            intent.putExtra("PARAMS_QUESTION", question)
            // The cast picks the Serializable overload of putExtra. A null bean passes through,
            // but a non-null bean must be Serializable or the cast throws.
            intent.putExtra("PARAMS_BEAN", bean as Serializable?)
            intent.putExtra("PARAMS_CURSOR", cursor)
            intent.putExtra("PARAMS_HOME_TAB", isHomeTab)
            intent.putExtra("PARAMS_SOURCE_FROM", sourceFrom)
            intent.putExtra("PARAMS_OC_COURSE_ID", ocCourseId)
            intent.putExtra("PARAMS_OC_COURSE_NAME", ocCourseName)
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, since
            // that context has no task to join.
            if (context !is Activity)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
