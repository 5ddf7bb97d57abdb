/*
 * Turns the ViewPager's own page-change callbacks into a smaller set of listener events and logs
 * each one. One internal OnPageChangeListener is registered at construction. It forwards scroll,
 * state and selection callbacks to private notify methods, which call the optional
 * PageChangeListener. currentTabPosition is the shared state: when scrolling settles to idle on a
 * page other than it, onTabChanged fires and the position is updated. Callers can seed it with
 * setCurrentTabPosition so that the first idle does not report a false change.
 */
package com.netease.vopen.feature.audio.vopenfm.widget

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager
import com.netease.vopen.core.log.UiLog

class OpenFMViewPager(context: Context, attrs: AttributeSet) : ViewPager(context, attrs) {

    private var listener: PageChangeListener? = null
    /**
     * The last page treated as the current tab. It starts at 0 and is compared with currentItem
     * only when scrolling goes idle.
     */
    private var currentTabPosition = 0

    init {
        registerPageListener()
    }

    private fun registerPageListener() {
        addOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                notifyScrollStateChanged(state)
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                notifyPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                notifyPageSelected(position)
            }

        })
    }

    /**
     * 设置当前所在tab位置
     */
    fun setCurrentTabPosition(currentTabPosition: Int) {
        this.currentTabPosition = currentTabPosition
    }

    /**
     * 设置Tab切换监听
     */
    fun setListener(listener: PageChangeListener?) {
        this.listener = listener
    }

    private fun notifyPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        UiLog.logInfo("OpenFMViewPager", "onPageScrolled: position = $position, positionOffset = $positionOffset, positionOffsetPixels = $positionOffsetPixels")
        listener?.onPageScrolling()
    }

    private fun notifyScrollStateChanged(state: Int) {
        val currentItem = currentItem
        UiLog.logInfo("OpenFMViewPager", "onPageScrollStateChanged: currentItem = $currentItem")
        when (state) {
            SCROLL_STATE_DRAGGING -> {
                UiLog.logInfo("OpenFMViewPager", "onPageScrollStateChanged: state = SCROLL_STATE_DRAGGING")
                listener?.onDragStart()
            }
            // Settling only logs and sends no listener event.
            SCROLL_STATE_SETTLING -> {
                UiLog.logInfo("OpenFMViewPager", "onPageScrollStateChanged: state = SCROLL_STATE_SETTLING")
            }
            SCROLL_STATE_IDLE -> {
                UiLog.logInfo("OpenFMViewPager", "onPageScrollStateChanged: state = SCROLL_STATE_IDLE")
                UiLog.logInfo("OpenFMViewPager", "onPageScrollStateChanged: currentItem = $currentItem, mCurTabPosition = $currentTabPosition")
                // Example: the tab position is 0 and the user swipes to page 1. Idle gives
                // currentItem 1, so onTabChanged fires once and the position becomes 1. A later
                // idle on page 1 does not fire it again.
                if (currentTabPosition != currentItem) {
                    listener?.onTabChanged()
                    currentTabPosition = currentItem
                }
                // This fires on every idle, whether or not the tab changed, and always after
                // onTabChanged.
                listener?.onScrollIdle()
            }
        }
    }

    private fun notifyPageSelected(position: Int) {
        UiLog.logInfo("OpenFMViewPager", "onPageSelected: position = $position")
        listener?.onPageSelected2(position)
    }

    interface PageChangeListener {
        fun onTabChanged()
        fun onPageSelected2(position: Int)
        fun onPageScrolling()
        fun onDragStart()
        fun onScrollIdle()
    }

    companion object
}
