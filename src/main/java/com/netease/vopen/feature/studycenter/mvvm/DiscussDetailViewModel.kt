/*
 * Loads a discussion detail through DiscussDetailRequest into detailLive and drives a collapsible
 * section through data-binding observables. expanded holds the one piece of state: its set also
 * rewrites toggleText, while arrowIcon and detailVisibility compute their values from it and,
 * being built with expanded as a dependency, notify bound views whenever it changes. The starting
 * state is read from AppCache in init, and toggleExpanded logs the action before flipping it.
 */
package com.netease.vopen.feature.studycenter.mvvm

import android.view.View
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.netease.vopen.R
import com.netease.vopen.cache.AppCache
import com.netease.vopen.common.result.UIState
import com.netease.vopen.feature.studycenter.beans.SCDiscussDetailBean
import com.netease.vopen.util.galaxy.GalaxyReporter
import com.netease.vopen.util.galaxy.bean.ENTRYXBean

class DiscussDetailViewModel: ViewModel() {

    private var callback : DiscussDetailRequest.DiscussDetailCallback? = object: DiscussDetailRequest.DiscussDetailCallback{
        override fun onSuccess(bean: SCDiscussDetailBean) {
            detailLive.value = UIState(true, bean, "")
            // goalText is only written when recOutGroup is present, so otherwise it keeps its
            // previous value.
            if (bean.recOutGroup != null) {
                goalText.set("人已设定目标：${bean.recOutGroup.relateName}")
            }
        }

        override fun onError(pErrorCode: Int, pMessage: String?) {
            detailLive.value = UIState(false, null, pMessage)
        }
    }
    private val request: DiscussDetailRequest = DiscussDetailRequest(callback)

    val detailLive = MutableLiveData<UIState<SCDiscussDetailBean?>>()
    val goalText = ObservableField<String>()
    val toggleText = ObservableField<String?>()

    /**
     * Overriding set keeps toggleText in step with every change, including the first one made in
     * init.
     */
    val expanded = object : ObservableBoolean(){
        override fun set(value: Boolean) {
            super.set(value)
            if (value){
                toggleText.set("点击收起")
            }else{
                toggleText.set("查看福利")
            }
        }
    }
    @JvmField
    val arrowIcon = object : ObservableInt(expanded){
        override fun get(): Int {
            return if (expanded.get()){
                R.drawable.icon_arrow_up_green
            }else{
                R.drawable.icon_arrow_down_green
            }
        }
    }
    @JvmField
    val detailVisibility = object : ObservableInt(expanded){
        override fun get(): Int {
            return if (expanded.get()){
                View.VISIBLE
            }else{
                View.GONE
            }
        }
    }

    /**
     * Runs after all property initializers, so toggleText already exists when the override in
     * expanded writes it.
     */
    init {
        expanded.set(AppCache.isScTargetDiscussTipExpand())
    }

    fun toggleExpanded(){
        // The tag is chosen from the state before the flip below.
        if (expanded.get()){//收起
            logEntry("收起详情")
        }else{//展开
            logEntry("展开详情")
        }
        expanded.set(!expanded.get())

    }

    private fun logEntry(tag:String){
        val bean = ENTRYXBean()
        bean.tag = tag
        bean._pt = "计划页"
        bean._pm = "社群引导模块"
        GalaxyReporter.reportEntryx(bean)
    }

    fun loadDetail(dg:String?){
        request.requestDiscussDetail(dg)
    }

    override fun onCleared() {
        request.cancel()
        callback = null
        super.onCleared()
    }
}
