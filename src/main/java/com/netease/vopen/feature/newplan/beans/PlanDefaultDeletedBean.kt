/*
 * Identifies an item removed from a default plan by directory, content type and its two ids.
 * equals and hashCode use exactly these four fields, so duplicates merge in hash-based sets.
 */
package com.netease.vopen.feature.newplan.beans

import android.text.TextUtils

/**
 * 默认学习计划中删除的单元
 */

class PlanDefaultDeletedBean {
    var directoryId: Int = 0
    var plid: String? = null
    var rid: String? = null
    var contentType: Int = 0

    /**
     * Same formula as PlanDefaultBean: directoryId 1, contentType 2 and null ids give 961+62=1023.
     */
    override fun hashCode(): Int {
        var fixLength = 31 * 31
        var hashContent = 0
        if (plid != null) {
            hashContent += plid.hashCode()
        }
        if (rid != null) {
            hashContent += rid.hashCode()
        }
        return directoryId * fixLength + contentType * 31 + hashContent
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        }
        if (other is PlanDefaultDeletedBean) {
            var bean = other
            return (bean.directoryId == directoryId) && (bean.contentType == contentType) &&
                    (TextUtils.equals(bean.plid, plid)) && (TextUtils.equals(bean.rid, rid))
        }
        return false
    }
}
