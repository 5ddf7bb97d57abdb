/*
 * Shows one SqOnlineFragment in a full-screen activity, built from intent extras for course id,
 * course name, keywords and source. It also measures a visit duration: onResume stamps the
 * inherited mRefreshTime when it is zero, and doDUEvent reports the elapsed time and resets it to
 * zero. That report runs on every CommonEvent received over EventBus and once more in onDestroy.
 * EventBus registration in onCreate is paired with unregistration in onDestroy. A relaunch with a
 * new intent hands the new keyword to the existing fragment, and a restart shows the keyboard
 * again.
 */
package com.netease.vopen.feature.searchquestions

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.netease.vopen.common.activity.SingleFragmentActivity
import com.netease.vopen.core.log.UiLog
import com.netease.vopen.event.CommonEvent
import com.netease.vopen.util.galaxy.GalaxyReporter
import de.greenrobot.event.EventBus

class SqOnlineActivity : SingleFragmentActivity() {

    /**
     * Assigned only in createFragment, so the safe calls in onRestart and onNewIntent do nothing
     * until the fragment exists.
     */
    private var fragment: SqOnlineFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // hasToolbar tells the base class a toolbar exists, but its view is hidden here.
        toolbar?.visibility = View.GONE

        try {
            EventBus.getDefault().register(this)
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun onRestart() {
        super.onRestart()
        try {
            fragment?.showKeyboard()
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: Throwable) {
            e.printStackTrace()
        }

    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent replaces the stored intent, so the getIntent call below reads the new keyword.
        // A missing extra becomes an empty string.
        setIntent(intent)
        val searchWord = getIntent().getStringExtra("PARAMS_OC_KEYWORDS") ?: ""
        try {
            fragment?.setSearchWord(searchWord)
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: Throwable) {
            e.printStackTrace()
        }

    }

    override fun hasToolbar(): Boolean {
        return true
    }

    override fun createFragment(): Fragment {
        val courseId: String = getIntent().getStringExtra("PARAMS_OC_COURSE_ID") ?: ""
        val courseName: String = getIntent().getStringExtra("PARAMS_OC_COURSE_NAME") ?: ""
        val searchWord: String = getIntent().getStringExtra("PARAMS_OC_KEYWORDS") ?: ""
        val sourceFrom: String = getIntent().getStringExtra("PARAMS_SOURCE_FROM") ?: ""
        fragment = SqOnlineFragment.newInstance(courseId, courseName, searchWord, sourceFrom)
        return fragment!!
    }

    override fun onResume() {
        super.onResume()
        // Stamps only when zero, so an earlier unreported start is kept: a resume at 1000 and
        // another at 5000 with no report in between still measure from 1000.
        if (mRefreshTime == 0L) {
            mRefreshTime = System.currentTimeMillis()
        }
    }

    @Suppress("unused")
    fun onEventMainThread(event: CommonEvent?) {
        // Any non-null CommonEvent, whatever its content, triggers a report.
        if (event != null) {
            try {
                doDUEvent()
            } catch (e: Exception) {
                e.printStackTrace()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // Reports before unregistering, so the final duration is sent even though no further
            // events will arrive.
            doDUEvent()
            EventBus.getDefault().unregister(this)
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: Throwable) {
            e.printStackTrace()
        }

    }

    fun doDUEvent() {
        try {
            // Zero means nothing is pending. With a start of 10000 and a current time of 13500,
            // 3500 is reported and the value is reset, so a second call reports nothing until the
            // next onResume.
            if (mRefreshTime > 0) {
                val dur = System.currentTimeMillis() - mRefreshTime
                GalaxyReporter.reportDu("", dur, "")
                UiLog.logInfo("SqResultActivity", "" + dur)
                mRefreshTime = 0
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, SqOnlineActivity::class.java))
        }

        /**
         * Sets no course extras, so createFragment reads the course id and name as empty strings.
         */
        fun startWithKeywords(context: Context, keyWords: String, sourceFrom: String) {
            val intent = Intent(context, SqOnlineActivity::class.java)
            intent.putExtra("PARAMS_OC_KEYWORDS", keyWords)
            intent.putExtra("PARAMS_SOURCE_FROM", sourceFrom)
            context.startActivity(intent)
        }

        /**
         * Sets no source extra. Null courseId or courseName values are read back as empty strings.
         */
        fun startWithCourse(context: Context, courseId: String?, courseName: String?, keyWords: String) {
            val intent = Intent(context, SqOnlineActivity::class.java)
            intent.putExtra("PARAMS_OC_COURSE_ID", courseId)
            intent.putExtra("PARAMS_OC_COURSE_NAME", courseName)
            intent.putExtra("PARAMS_OC_KEYWORDS", keyWords)
            context.startActivity(intent)
        }
    }
}
