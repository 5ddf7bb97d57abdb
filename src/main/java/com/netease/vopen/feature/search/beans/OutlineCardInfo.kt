/*
 * Holds a card's type plus its comment, note and match counts.
 */
package com.netease.vopen.feature.search.beans

// 目录卡片信息
class OutlineCardInfo {
    var type: Int = 0

    var commentCount: Int = 0
    var noteCount: Int = 0
    var matchCount: Int = 0
}
