/*
 * Measures how long each list item stays on screen and reports that time as an event. Items
 * implementing EVTimeTracker hold a begin time, where zero means the item is not being timed. The
 * begin time is set when a row attaches or the fragment is shown. When the row detaches or the
 * fragment hides, a positive begin time becomes an EVBean from createEVBean, the bean is added to
 * EVManager, and the begin time is reset to zero. Hiding the fragment also sends the queued
 * events, and a refresh closes timers before the data swap and reopens them after it. Adapter
 * positions are converted to dataList indices because the wrapping adapter may put header rows
 * first.
 */
package com.netease.vopen.common.baseptr.kotlin

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.netease.vopen.config.ApiEndpoints
import com.netease.vopen.core.log.UiLog
import com.netease.vopen.util.galaxy.EVManager
import com.netease.vopen.util.galaxy.EVTimeTracker
import com.netease.vopen.util.galaxy.bean.EVBean
import com.netease.vopen.view.pulltorefresh.adapter.PullToRefreshAdapter

/**
 * 变现自定义 EV 统计的基类
 */
abstract class RecyclerEVFragment<T> : BaseRecyclerViewFragmentKt<T>() {

    override fun initListeners() {
        // super.initListeners assigns recyclerView inside setupRefreshView, so the attach listener
        // can only be added after that call.
        super.initListeners()

        if (isEvEnabled) {
            recyclerView?.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
                override fun onChildViewAttachedToWindow(view: View) {
                    onChildAttached(view)
                }

                override fun onChildViewDetachedFromWindow(view: View) {
                    onChildDetached(view)
                }
            })
        }
    }

    override fun onFragShow() {
        super.onFragShow()
        // Exceptions from tracking are caught and printed so that they do not escape onFragShow.
        try {
            trackOnShow()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onFragHidden(duration: Long) {
        super.onFragHidden(duration)
        try {
            // Every open timer is closed before the send, so the send includes items that are
            // still on screen.
            trackOnHidden()
            sendEvBeanList()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun isEvConditionValid(): Boolean {
        // Timing runs only while the activity exists and is not finishing, and while both
        // isEvEnabled and isEvVisibleAllowed hold.
        if (activity == null || activity?.isFinishing == true) return false
        if (!isEvEnabled) return false
        if (!isEvVisibleAllowed) return false
        return true
    }

    override fun updateData(data: List<T>?, isRefresh: Boolean) {
        // A refresh ends the running exposures of the items it replaces.
        if (isRefresh) {
            trackOnHidden()
        }
        // Each incoming tracked item is stamped with the load time before it enters the list.
        data?.let {
            for (o in data) {
                if (o is EVTimeTracker) {
                    o.setEVRefreshTime(System.currentTimeMillis())
                }
            }
        }
        super.updateData(data, isRefresh)
        // Rows reused for the new items are not attached again, so their timers start here.
        if (isRefresh && isShowed && isEvConditionValid()) {
            resetBeginInCurTab()
        }
    }

    fun onChildAttached(view: View) {
        logEv("doChildViewAttached: isShowed = $isShowed")
        if (activity == null) return
        // Rows that attach while the fragment is not shown start no timer; trackOnShow starts
        // timers for the visible rows later.
        if (isShowed) {
            try {
                val valid = isEvConditionValid()
                logEv("isConditionValid: $valid")
                if (valid) {
                    resetBeginTimeOnAttach(view)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    private fun resetBeginTimeOnAttach(view: View) {
        logEv("resetEvBeginWhenAttached: ")
        val layoutParams = view.layoutParams
        if (layoutParams is RecyclerView.LayoutParams) {

            val position = toDataPosition(layoutParams.viewLayoutPosition) // 这里需要获取到真实数据List的位置

            logEv("position: $position")

            val items = dataList
            // Header and footer rows map to -1 and fail this bounds check.
            if (items != null && position >= 0 && position < items.size) {
                val item = items[position]
                if (item is EVTimeTracker) {
                    item.setEVBeginTime(System.currentTimeMillis())
                }
            }
        }
    }

    // 真正数据的位置
    private fun toDataPosition(position: Int): Int {
        // Negative positions, such as RecyclerView.NO_POSITION, pass through unchanged.
        if (position < 0) return position

        var dataPosition = position
        /*
         * 如果 Recyclerview 添加了 headerView ，itemPosition 这里数值需要特定计算；
         * 我们这里只显示一个 headerView 和 FooterView 的特殊情况，因此其他需要适配进行调整
         */
        val adapter = recyclerView?.adapter
        if (adapter is PullToRefreshAdapter) {
            val isValid = adapter.isDataPosition(position)
            dataPosition = if (isValid) {
                // With one header, adapter position 3 becomes data index 2; positions for which
                // isDataPosition is false become -1.
                position - adapter.getHeaderCount()
            } else {
                -1
            }
        }
        return dataPosition
    }

    fun onChildDetached(view: View) {
        logEv("doChildViewDetached: ")
        if (activity == null) return
        try {
            // Unlike attach, detach does not check isShowed; an item that is not being timed has a
            // begin time of zero and so emits nothing.
            val valid = isEvConditionValid()
            logEv("isConditionValid: $valid")
            if (valid) {
                addEvBeanOnDetach(view)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun addEvBeanOnDetach(view: View) {
        logEv("addEvBeanWhenDetached: ")
        val layoutParams = view.layoutParams
        if (layoutParams is RecyclerView.LayoutParams) {

            val position = toDataPosition(layoutParams.viewLayoutPosition) // 这里需要获取到真实数据List的位置

            logEv("position: $position")

            val items = dataList
            if (items != null && position < items.size && position >= 0) {
                val item = items[position]
                if (item !is EVTimeTracker) {
                    return
                }
                // 计算统计时间
                if (item.getEVBeginTime() > 0) {
                    val evBean = createEVBean(item, position)
                    // createEVBean may return null to skip the item, and the begin time is still
                    // reset below.
                    if (evBean != null) {
                        EVManager.getInstance().addEvent(evBean)
                    }
                }
                // 重置开始时间，避免重复统计
                item.setEVBeginTime(0)
            }
        }
    }

    private fun trackOnShow() {
        logEv("onFragShowEv：")
        if (activity == null) return

        try {
            val fragmentIsShowed = isEvConditionValid()
            logEv("isConditionValid: $fragmentIsShowed")
            // When the conditions fail, all timers are zeroed, so a stale begin time cannot
            // produce an event on a later detach.
            if (fragmentIsShowed) {
                resetBeginInCurTab()
            } else {
                resetBeginNotCurTab()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    private fun resetBeginInCurTab() {
        logEv("resetEvBeginInCurTab:")
        try {
            val layoutManager = recyclerView?.layoutManager
            if (layoutManager != null && layoutManager is LinearLayoutManager) {
                // Only a LinearLayoutManager exposes visible positions here; with any other layout
                // manager, no timers start on show or on refresh.
                val firstPosition = layoutManager.findFirstVisibleItemPosition()
                val lastPosition = layoutManager.findLastVisibleItemPosition()

                val first = toDataPosition(firstPosition)
                val last = toDataPosition(lastPosition)

                logEv("visible item: first = $first  last = $last")
                // 刷新数据，刷新数据刷新失败，firstPosition 和 lastPosition 有可能是 -1
                if (firstPosition < 0 || lastPosition < 0) return
                // Visible header or footer rows map to -1 and are skipped.
                val items = dataList
                if (items != null) {
                    // Iterates raw adapter positions and maps each one, because first and last may
                    // themselves be header or footer rows.
                    for (p in firstPosition..lastPosition) {
                        val i = toDataPosition(p)
                        if (i < 0 || i >= items.size) continue
                        val item = items[i]
                        if (item is EVTimeTracker) {
                            item.setEVBeginTime(System.currentTimeMillis())
                        }
                    }
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun resetBeginNotCurTab() {
        logEv("resetEvBeginNotCurTab:")
        try {
            val items = dataList
            if (items != null) {
                val len = items.size
                for (i in 0 until len) {
                    val item = items[i]
                    if (item is EVTimeTracker) {
                        item.setEVBeginTime(0)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    private fun trackOnHidden() {
        logEv("onFragHiddenEv：")

        try {
            var isContainsEVBean = false
            val items = dataList
            if (items != null) {
                val len = items.size
                // Walks the whole list rather than only the visible rows, because any item in the
                // list can hold an open timer.
                for (i in 0 until len) {
                    val item = items[i]
                    if (item !is EVTimeTracker) continue
                    if (item.getEVBeginTime() > 0) {
                        isContainsEVBean = true
                        val evBean = createEVBean(item, i)
                        if (evBean != null) {
                            EVManager.getInstance().addEvent(evBean)
                        }
                        item.setEVBeginTime(0)
                    }
                }
            }

            logEv("onFragHiddenEv：Current Page has " + (if (isContainsEVBean) "YES" else "NO") + " EVBeans")
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun sendEvBeanList() {
        logEv("sendEvBeanList：")
        try {
            // Sends everything EVManager has queued, including events added by earlier detaches.
            EVManager.getInstance().sendToGalaxy()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun logEv(log: String) {
        try {
            // Logs only in debug mode, and exceptions from logging are swallowed.
            if (ApiEndpoints.API_DEBUG_MODE) {
                UiLog.logInfo(logTag + "_EVManager", log)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * evTag is appended so that logs from different subclasses can be told apart.
     */
    override fun getLogTag(): String = "RecyclerEVFragment_$evTag"

    /**
     * When false, no attach listener is registered and isEvConditionValid fails, so no timing
     * happens.
     */
    protected open val isEvEnabled: Boolean
        get() = true

    protected open val evTag: String
        get() = ""

    /**
     * Returning false blocks all timing and event creation through isEvConditionValid.
     */
    protected open val isEvVisibleAllowed: Boolean
        get() = true

    /**
     * Create evBean need to send, or null to skip the item
     */
    protected abstract fun createEVBean(item: T, position: Int): EVBean?

}
