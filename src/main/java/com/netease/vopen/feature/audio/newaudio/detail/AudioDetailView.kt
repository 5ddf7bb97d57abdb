/*
 * Every callback has an empty default body, so an implementer overrides only the results it cares
 * about.
 */
package com.netease.vopen.feature.audio.newaudio.detail

import com.netease.vopen.feature.audio.beans.AudioBean
import com.netease.vopen.feature.audio.beans.IDetailBean
import com.netease.vopen.feature.audio.beans.SubInfo

interface AudioDetailView {

    fun onAudioDetailSuc(detailBean: IDetailBean, list: List<AudioBean>, onlyUpdateDb: Boolean?){}

    fun onAudioDetailErr(code: Int, message: String){}

    fun onRelatedSubscribe(subInfo: SubInfo){}

}
